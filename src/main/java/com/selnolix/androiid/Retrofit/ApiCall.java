/*
 * Declares the HTTP endpoints for login, registration, support info, server time, placing single
 * and multi-entry bets, deposit and withdrawal records, bet history and game rates; Retrofit
 * generates the implementation from the annotations and resolves each relative path against the
 * base URL of the Retrofit instance that creates it. Form endpoints send
 * application/x-www-form-urlencoded bodies built from the @Field parameters, and replies are
 * converted into a raw JsonObject or a typed model. Each returned Call runs one request, via
 * execute or enqueue, and must be cloned to repeat it.
 */
package com.selnolix.androiid.Retrofit;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selnolix.androiid.Models.AddPojoWid;
import com.selnolix.androiid.Models.BPojo;
import com.selnolix.androiid.Models.BetLivePojo;
import com.selnolix.androiid.Models.CurrentTime;
import com.selnolix.androiid.Models.GRatePojo;
import com.selnolix.androiid.Models.GetAddPojo;
import com.selnolix.androiid.Models.LiveMartsPojo;
import com.selnolix.androiid.Models.UserDataModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

@Keep
public interface ApiCall {
    static String convertBetsToJson(List bets) {
        Gson gson = new Gson();
        return gson.toJson(bets);
    }

    /**
     * Credentials go as plain form fields; the reply is left as a JsonObject, so the caller reads
     * whatever keys the server sends.
     */
    @FormUrlEncoded
    @POST("User/LoginSelnolix.php")
    Call<JsonObject> loginAccount(@Field("mobile") String mobile,
                                  @Field("password") String Password);
    @FormUrlEncoded
    @POST("User/RegisterSelnolix1.php")
    Call<JsonObject> registerAccount(@Field("name") String name,
                                     @Field("mobile") String mobile,
                                     @Field("password") String Password,
                                     @Field("device_id") String deviceId);

    /**
     * Here the support reply is returned as a JsonObject; ApiCalls declares the same path typed as
     * ContactSupportPojo.
     */
    @GET("User/getSupportNumberSelnolix.php")
    Call<JsonObject> getSupport();

    @GET("User/GetCurrentTimeDetailsSelnolix.php")
    Call<CurrentTime> getCurrentTime();

    /**
     * Places one bet: digit and amount describe a single entry, and remaining_balance is a value
     * the caller computes and sends along with it.
     */
    @FormUrlEncoded
    @POST("User/BidLiveSelnolix.php")
    Call<JsonObject> bdData(@Field("market_name") String marketNm,
                                @Field("market_bet_type") String market_bet_type,
                                @Field("play_type") String play_type,
                                @Field("bet_date") String datee,
                                @Field("bet_time") String time,
                                @Field("bet_digit") String digit,
                                @Field("bet_amount") String amount,
                                @Field("remaining_balance") String rBalan,
                                @Field("betting_user") String user,
                                @Field("user_name") String user_name,
                                @Field("user_uniId") String user_uniId);

    /**
     * Same form as bdData but with bets in place of bet_digit and bet_amount, carrying the string
     * built by convertBetsToJson so several entries go in one request.
     */
    @FormUrlEncoded
    @POST("User/BidLiveSelnolixMulti.php")
    Call<JsonObject> bdDataMulti(@Field("market_name") String marketNm,
                                 @Field("market_bet_type") String market_bet_type,
                                 @Field("play_type") String play_type,
                                 @Field("bet_date") String datee,
                                 @Field("bet_time") String time,
                                 @Field("bets") String bets,
                                 @Field("remaining_balance") String rBalan,
                                 @Field("betting_user") String user,
                                 @Field("user_name") String user_name,
                                 @Field("user_uniId") String user_uniId);

    /**
     * Same fields as bdDataMulti, posted to the GD multi-bet path.
     */
    @FormUrlEncoded
    @POST("User/BetLiveGDRajdhaniMulti.php")
    Call<JsonObject> bdDataMultiGD(@Field("market_name") String marketNm,
                                   @Field("market_bet_type") String market_bet_type,
                                   @Field("play_type") String play_type,
                                   @Field("bet_date") String datee,
                                   @Field("bet_time") String time,
                                   @Field("bets") String bets,
                                   @Field("remaining_balance") String rBalan,
                                   @Field("betting_user") String user,
                                   @Field("user_name") String user_name,
                                   @Field("user_uniId") String user_uniId);


    @FormUrlEncoded
    @POST("User/getDepoSelnolix.php")
    Call<GetAddPojo> getDepopo(@Field("unique_key") String unique,
                               @Field("user_mobile") String user_mobile);

    @FormUrlEncoded
    @POST("User/getWithdrawalSelnolix.php")
    Call<AddPojoWid> getWidis(@Field("unique_key") String unique,
                              @Field("user_mobile") String user_mobile);

    @FormUrlEncoded
    @POST("User/GetUserByPlayerKeySelnolix.php")
    Call<UserDataModel> getUserData(@Field("player_key") String player_key);

    @FormUrlEncoded
    @POST("User/getWinPlayedMatchSelnolix.php")
    Call<BPojo> wnHistoryFuss(@Field("unique_key") String unique);

    @FormUrlEncoded
    @POST("User/getPlayedMatchSelnolix.php")
    Call<BPojo> bidHistoryFuss(@Field("unique_key") String unique);

    /**
     * Filters bet history by market name, play type and date, all sent as form text.
     */
    @FormUrlEncoded
    @POST("User/GetPlayedMatchByMarketSelnolix.php")
    Call<BPojo> bdHistory(@Field("unique_key") String unique,
                          @Field("market_name") String market_name,
                          @Field("play_type") String played_type,
                          @Field("date") String date);

    /**
     * The reply must be a top-level JSON array, since Gson decodes it straight into
     * ArrayList<LiveMartsPojo>; an object body makes conversion fail.
     */
    @FormUrlEncoded
    @POST("User/GetLiveMarketsSelnolix.php")
    Call<ArrayList<LiveMartsPojo>> getMarts(@Field("unique_key") String unique);

    /**
     * Records a deposit; amount, time, date and status are sent exactly as the caller formats
     * them, together with the payment id in razorpay_payment_id.
     */
    @FormUrlEncoded
    @POST("User/addDepoSelnolix.php")
    Call<JsonObject> addDepo(@Field("user_mobile") String user_mobile,
                             @Field("unique_key") String unique_key,
                             @Field("player_id") String player_id,
                             @Field("amount") String amount,
                             @Field("razorpay_payment_id") String razorpay_payment_id,
                             @Field("time") String time,
                             @Field("date") String date,
                             @Field("status") String status);

    /**
     * Records a withdrawal; balanceAfterWithdraw is worked out by the caller, for example a
     * balance of 500 less 200 sent as "300".
     */
    @FormUrlEncoded
    @POST("User/addWithdrawSelnolix.php")
    Call<JsonObject> addWidi(@Field("unique_key") String unique_key,
                             @Field("amountWithdraw") String amountWithdraw,
                             @Field("balanceAfterWithdraw") String balanceAfterWithdraw,
                             @Field("withdrawMethod") String withdrawMethod,
                             @Field("withdrawNumber") String withdrawNumber,
                             @Field("date") String date,
                             @Field("time") String time,
                             @Field("status") String status);

    @GET("User/GameRateSelnolix.php")
    Call<GRatePojo> gRate();

    @GET("User/GameRateGDRajdhani.php")
    Call<GRatePojo> getGameRateGD();

    @FormUrlEncoded
    @POST("User/getPlayedMatchGDRajdhani.php")
    Call<BPojo> getPlayedMatchGD(@Field("unique_key") String unique);

    @FormUrlEncoded
    @POST("User/getWinPlayedMatchGDRajdhani.php")
    Call<BPojo> getWinPlayedMatchGD(@Field("unique_key") String unique);

    @FormUrlEncoded
    @POST("User/GetLiveMarkets2GDRajdhani.php")
    Call<ArrayList<LiveMartsPojo>> getLiveMarketsGD(@Field("unique_key") String unique);

    /**
     * Same fields as bdData, but posted to the GD path and decoded into BetLivePojo instead of a
     * JsonObject.
     */
    @FormUrlEncoded
    @POST("User/BetLiveGDRajdhani.php")
    Call<BetLivePojo> betLiveGD(@Field("market_name") String marketNm,
                                @Field("market_bet_type") String market_bet_type,
                                @Field("play_type") String play_type,
                                @Field("bet_date") String datee,
                                @Field("bet_time") String time,
                                @Field("bet_digit") String digit,
                                @Field("bet_amount") String amount,
                                @Field("remaining_balance") String rBalan,
                                @Field("betting_user") String user,
                                @Field("user_name") String user_name,
                                @Field("user_uniId") String user_uniId);

    @FormUrlEncoded
    @POST("User/GetPlayedMatchByMarketGDRajdhani.php")
    Call<BPojo> getPlayedMatchByMarketGD(@Field("unique_key") String unique,
                                         @Field("market_name") String market_name,
                                         @Field("play_type") String played_type,
                                         @Field("date") String date);

}
