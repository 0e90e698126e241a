/*
 * Wraps a server reply holding a status string and a list of AddDataPojoWid withdrawal records,
 * both filled by Gson. data stays null when the reply has no data key.
 */
package com.selnolix.androiid.Models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class AddPojoWid {
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("data")
    private List<AddDataPojoWid> data;

    public String getStatus() {
        return status;
    }

    public List<AddDataPojoWid> getData() {
        return data;
    }
}
