/*
 * Maps one bet record between JSON and Java with Gson; each field is bound to its JSON key by
 * @SerializedName, so a Java field can be renamed without changing the wire format, and every
 * value, amounts included, is held as text.
 */
package com.selnolix.androiid.Models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class BData {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("market_name")
    @Expose
    private String mName;
    @SerializedName("market_bet_type")
    @Expose
    private String mBtType;
    /**
     * A missing key leaves the field null, and a JSON number sent for a key such as bet_amount or
     * remaining_balance is read into the String as its text, so whoever uses it must parse it
     * first.
     */
    @SerializedName("bet_amount")
    @Expose
    private String bAout;
    @SerializedName("remaining_balance")
    @Expose
    private String rBalan;
    @SerializedName("bet_date")
    @Expose
    private String bDate;
    @SerializedName("play_type")
    @Expose
    private String pType;
    @SerializedName("bet_time")
    @Expose
    private String bTime;
    @SerializedName("bet_digit")
    @Expose
    private String bDigit;
    @SerializedName("bet_status")
    @Expose
    private String bStatus;
    @SerializedName("betting_user")
    @Expose
    private String btUser;
    @SerializedName("user_uniId")
    @Expose
    private String userUniqueId;
    @Expose
    @SerializedName("user_name")
    private String userName;
    /**
     * The accessors do no checks or conversion and accept null; Gson writes the fields directly,
     * so they are not called during decoding.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmBtType() {
        return mBtType;
    }

    public void setmBtType(String mBtType) {
        this.mBtType = mBtType;
    }

    public String getbAout() {
        return bAout;
    }

    public void setbAout(String bAout) {
        this.bAout = bAout;
    }

    public String getrBalan() {
        return rBalan;
    }

    public void setrBalan(String rBalan) {
        this.rBalan = rBalan;
    }

    public String getbDate() {
        return bDate;
    }

    public void setbDate(String bDate) {
        this.bDate = bDate;
    }

    public String getpType() {
        return pType;
    }

    public void setpType(String pType) {
        this.pType = pType;
    }

    public String getbTime() {
        return bTime;
    }

    public void setbTime(String bTime) {
        this.bTime = bTime;
    }

    public String getbDigit() {
        return bDigit;
    }

    public void setbDigit(String bDigit) {
        this.bDigit = bDigit;
    }

    public String getbStatus() {
        return bStatus;
    }

    public void setbStatus(String bStatus) {
        this.bStatus = bStatus;
    }

    public String getBtUser() {
        return btUser;
    }

    public void setBtUser(String btUser) {
        this.btUser = btUser;
    }

    public String getUserUniqueId() {
        return userUniqueId;
    }

    public void setUserUniqueId(String userUniqueId) {
        this.userUniqueId = userUniqueId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
