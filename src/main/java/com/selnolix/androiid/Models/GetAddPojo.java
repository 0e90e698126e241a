/*
 * Wraps a reply with a status string and a list of GetAddData records. Gson fills both, and data
 * stays null when the reply lacks that key.
 */
package com.selnolix.androiid.Models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class GetAddPojo {
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("data")
    private List<GetAddData> data;

    public String getStatus() {
        return status;
    }

    public List<GetAddData> getData() {
        return data;
    }
}
