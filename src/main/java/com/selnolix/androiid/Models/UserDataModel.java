/*
 * Wraps a user reply: a status, a single UserData object (not a list) and an app_link string. Gson
 * fills all three, and a missing data key makes getData return null.
 */
package com.selnolix.androiid.Models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class UserDataModel {
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("data")
    private UserData data;
    @Expose
    @SerializedName("app_link")
    private String app_link;

    public String getStatus() {
        return status;
    }

    public UserData getData() {
        return data;
    }

    public String getApp_link() {
        return app_link;
    }
}
