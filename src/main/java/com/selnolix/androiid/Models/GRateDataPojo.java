/*
 * Holds one set of game rates, one String per play kind under the JSON keys single, jodi,
 * singlepana, doublepana, triplepana, halfsangam and fullsangam, as Gson maps them.
 */
package com.selnolix.androiid.Models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Rates stay as text and a missing key leaves its field null, so any arithmetic on a rate has to
 * parse and null-check it first.
 */
@Keep
public class GRateDataPojo {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("single")
    private String single;
    @Expose
    @SerializedName("jodi")
    private String jodi;
    @Expose
    @SerializedName("singlepana")
    private String singlepana;
    @Expose
    @SerializedName("doublepana")
    private String doublepana;
    @Expose
    @SerializedName("triplepana")
    private String triplepana;
    @Expose
    @SerializedName("halfsangam")
    private String halfsangam;

    @Expose
    @SerializedName("fullsangam")
    private String fullsangam;

    /**
     * The accessors read and write the fields unchanged; Gson bypasses them and writes the fields
     * by reflection.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSingle() {
        return single;
    }

    public void setSingle(String single) {
        this.single = single;
    }

    public String getJodi() {
        return jodi;
    }

    public void setJodi(String jodi) {
        this.jodi = jodi;
    }

    public String getSinglepana() {
        return singlepana;
    }

    public void setSinglepana(String singlepana) {
        this.singlepana = singlepana;
    }

    public String getDoublepana() {
        return doublepana;
    }

    public void setDoublepana(String doublepana) {
        this.doublepana = doublepana;
    }

    public String getTriplepana() {
        return triplepana;
    }

    public void setTriplepana(String triplepana) {
        this.triplepana = triplepana;
    }

    public String getHalfsangam() {
        return halfsangam;
    }

    public void setHalfsangam(String halfsangam) {
        this.halfsangam = halfsangam;
    }

    public String getFullsangam() {
        return fullsangam;
    }

    public void setFullsangam(String fullsangam) {
        this.fullsangam = fullsangam;
    }
}
