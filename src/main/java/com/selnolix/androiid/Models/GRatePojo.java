/*
 * Holds a reply with a status, a message and a list of GRateDataPojo entries, all filled by Gson
 * through their serialised names. A key absent from the JSON leaves its field null.
 */
package com.selnolix.androiid.Models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class GRatePojo {
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("data")
    private List<GRateDataPojo> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<GRateDataPojo> getData() {
        return data;
    }
}
