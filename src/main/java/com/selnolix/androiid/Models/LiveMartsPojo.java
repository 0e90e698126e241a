/*
 * Describes one market entry from the lists that getMarts and getLiveMarketsGD return, with its
 * opening and closing times, result text and disable flag, all held as Strings.
 */
package com.selnolix.androiid.Models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class LiveMartsPojo {

    @SerializedName("id")
    private String id;

    private String market_id;
    private String market_name;
    private String marketOpeningTime;
    private String marketClosingTime;
    private String market_result;
    private String result_update_date;
    /**
     * isMarketDisable is text, not a boolean, so callers compare its string value rather than
     * testing it directly.
     */
    private String isMarketDisable;

    /**
     * Gson does not call this constructor: with no no-argument one it allocates the object without
     * running any constructor and sets fields by reflection, so keys missing from the JSON stay
     * null.
     */
    public LiveMartsPojo(String id, String market_id, String market_name, String marketOpeningTime, String marketClosingTime, String market_result, String result_update_date, String isMarketDisable) {
        this.id = id;
        this.market_id = market_id;
        this.market_name = market_name;
        this.marketOpeningTime = marketOpeningTime;
        this.marketClosingTime = marketClosingTime;
        this.market_result = market_result;
        this.result_update_date = result_update_date;
        this.isMarketDisable = isMarketDisable;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMarket_id() {
        return market_id;
    }

    public void setMarket_id(String market_id) {
        this.market_id = market_id;
    }

    public String getMarket_name() {
        return market_name;
    }

    public void setMarket_name(String market_name) {
        this.market_name = market_name;
    }

    public String getMarketOpeningTime() {
        return marketOpeningTime;
    }

    public void setMarketOpeningTime(String marketOpeningTime) {
        this.marketOpeningTime = marketOpeningTime;
    }

    public String getMarketClosingTime() {
        return marketClosingTime;
    }

    public void setMarketClosingTime(String marketClosingTime) {
        this.marketClosingTime = marketClosingTime;
    }

    public String getMarket_result() {
        return market_result;
    }

    public void setMarket_result(String market_result) {
        this.market_result = market_result;
    }

    public String getResult_update_date() {
        return result_update_date;
    }

    public void setResult_update_date(String result_update_date) {
        this.result_update_date = result_update_date;
    }

    public String getIsMarketDisable() {
        return isMarketDisable;
    }

    public void setIsMarketDisable(String isMarketDisable) {
        this.isMarketDisable = isMarketDisable;
    }
}
