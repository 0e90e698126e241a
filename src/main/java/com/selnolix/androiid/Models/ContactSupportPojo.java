/*
 * Carries the support and payment settings that getSupport in ApiCalls returns, decoded by Gson
 * from a single JSON object whose keys are named in the @SerializedName annotations.
 */
package com.selnolix.androiid.Models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Every value is a String, including minimum_deposit, minimum_withdrawal and app_version, so
 * comparing against an amount or the installed version needs the caller to parse the text first;
 * absent keys stay null.
 */
@Keep
public class ContactSupportPojo {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("supportNumber")
    private String supportNumber;
    @Expose
    @SerializedName("upi_id")
    private String upiId;
    @Expose
    @SerializedName("minimum_deposit")
    private String minimumDeposit;
    @Expose
    @SerializedName("minimum_withdrawal")
    private String minimumWithdrawal;
    @Expose
    @SerializedName("app_version")
    private String appVersion;

    /**
     * Gson sets the fields directly, so these setters only matter to code that builds or edits an
     * instance by hand.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSupportNumber() {
        return supportNumber;
    }

    public void setSupportNumber(String supportNumber) {
        this.supportNumber = supportNumber;
    }

    public String getUpiId() {
        return upiId;
    }

    public void setUpiId(String upiId) {
        this.upiId = upiId;
    }

    public String getMinimumDeposit() {
        return minimumDeposit;
    }

    public void setMinimumDeposit(String minimumDeposit) {
        this.minimumDeposit = minimumDeposit;
    }

    public String getMinimumWithdrawal() {
        return minimumWithdrawal;
    }

    public void setMinimumWithdrawal(String minimumWithdrawal) {
        this.minimumWithdrawal = minimumWithdrawal;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Gson binds fields by annotation and not by position, so these two, declared after the
     * accessors, are filled the same way as the ones above.
     */
    @Expose
    @SerializedName("withdraw_timing")
    private String withdraw_timing;
    public String getWithdraw_timing() {
        return withdraw_timing;
    }

    public void setWithdraw_timing(String withdraw_timing) {
        this.withdraw_timing = withdraw_timing;
    }
    @Expose
    @SerializedName("deposit_msg")
    private String deposit_msg;
    public String getDeposit_msg() {
        return deposit_msg;
    }

    public void setDeposit_msg(String deposit_msg) {
        this.deposit_msg = deposit_msg;
    }
}
