/*
 * Holds one history record that Gson reads from JSON: a date, a time, an amount and a status, each
 * kept as a string.
 */
package com.selnolix.androiid.Models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class GetAddData {
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("time")
    private String time;
    /**
     * The JSON key amount lands in pnts, so the annotation, not the field name, ties the two
     * together.
     */
    @Expose
    @SerializedName("amount")
    private String pnts;
    @Expose
    @SerializedName("status")
    private String status;

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getPnts() {
        return pnts;
    }

    public String getStatus() {
        return status;
    }
}
