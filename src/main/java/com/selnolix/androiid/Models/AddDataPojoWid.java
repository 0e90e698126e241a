/*
 * Carries one withdrawal record that Gson reads from the server's JSON: date, time, amount,
 * status, method and number, all as strings. Only deserialisation fills the fields, and the
 * getters only read them; nothing here checks their values.
 */
package com.selnolix.androiid.Models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class AddDataPojoWid {
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("time")
    private String time;
    /**
     * The JSON key amountWithdraw, not the field name, decides what is read, so the annotation
     * must keep that key.
     */
    @Expose
    @SerializedName("amountWithdraw")
    private String amntW;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("withdrawMethod")
    private String wMethod;
    @Expose
    @SerializedName("withdrawNumber")
    private String wNumber;

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getAmntW() {
        return amntW;
    }

    public String getStatus() {
        return status;
    }

    public String getwMethod() {
        return wMethod;
    }

    public String getwNumber() {
        return wNumber;
    }
}
