/*
 * Receives a time of day from the server as three ints under hour, minute and seconds. The fields
 * are primitives, so a key missing from the JSON leaves its field at 0 rather than null.
 */
package com.selnolix.androiid.Models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class CurrentTime {
    @Expose
    @SerializedName("hour")
    private int hour;
    @Expose
    @SerializedName("minute")
    private int minute;
    @Expose
    @SerializedName("seconds")
    private int seconds;

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSeconds() {
        return seconds;
    }
}
