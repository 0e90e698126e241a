/*
 * Holds one bet as two strings that Gson writes under the keys digit and amount. The constructor
 * sets both and the getters only read them, so a Bet never changes once built.
 */
package com.selnolix.androiid.AutoBid;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "bets" list that the grid screens post as JSON: the digit or panna bet on and
 * its amount.
 */
@Keep
public class Bet {
    @Expose
    @SerializedName("digit")
    private String digit;
    @Expose
    @SerializedName("amount")
    private String amount;

    public Bet(String digit, String amount) {
        this.digit = digit;
        this.amount = amount;
    }

    public String getDigit() {
        return digit;
    }

    public String getAmount() {
        return amount;
    }
}
