/*
 * Holds a user's record as Gson reads it from the server: id, name, points, mobile and password,
 * each a string. The keys mobile and password map to mob and pass. points arrives as text, so
 * arithmetic on it needs parsing first.
 */
package com.selnolix.androiid.Models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class UserData {
    @Expose
    @SerializedName("p_id")
    private String p_id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("points")
    private String points;
    @Expose
    @SerializedName("mobile")
    private String mob;
    @Expose
    @SerializedName("password")
    private String pass;

    public String getP_id() {
        return p_id;
    }

    public String getName() {
        return name;
    }

    public String getPoints() {
        return points;
    }

    public String getMob() {
        return mob;
    }

    public String getPass() {
        return pass;
    }
}
