/*
 * Startup screen that fetches app-wide settings from the server, stores them in preferences named
 * after the package, and then tries to log in again with a saved mobile number and password.
 * getData runs on every resume. Its success path calls handleRegister, which reuses the apiCall
 * field that getData assigns, so handleRegister must not run before getData. A saved login that
 * the server accepts leads to Home. No network, missing credentials, a refused login, or any
 * failed or malformed reply leads to Register, and each of those exits finishes this activity.
 */
package com.selnolix.androiid;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selnolix.androiid.Retrofit.ApiCall;
import com.selnolix.androiid.Retrofit.NetworkCheck;
import com.selnolix.androiid.Retrofit.RetrofitOk;
import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hasnat.sweettoast.SweetToast;

public class Splash extends AppCompatActivity {
    /**
     * Assigned in getData and read by handleRegister's login request; it stays null until getData
     * finds a connection.
     */
    public ApiCall apiCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        try {
            // Hides any keyboard left open. With no focused view, getCurrentFocus returns null,
            // and the empty catch absorbs the resulting exception so the screen still loads.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only on first launch, so coming back to this screen
        // before it has opened the next one fetches the settings again. Opening the next screen
        // closes this one, so back from there leaves the app.
        getData();
    }

    public final void getData() {
        // Without a connection the settings are not fetched and no saved login is tried; the user
        // goes straight to Register.
        if (NetworkCheck.isConnected(this)) {
            apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
            // Posting to a Handler created on the main thread defers the request to a later turn
            // of that thread's message loop. Retrofit's enqueue runs the call in the background
            // and delivers the callback back on the main thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Call<JsonObject> call = apiCall.getSupport();
                    call.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.isSuccessful() && response.body() != null) {
                                try {
                                    // The Gson tree is serialised to text and parsed as an
                                    // org.json object so that getString can be used. All eight
                                    // reads happen before anything is saved, so a reply missing
                                    // any key throws into the catch and redirects to Register with
                                    // nothing stored.
                                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                                    String suppNumber = jsonObject.getString("supportNumber");
                                    String up_id = jsonObject.getString("upi_id");
                                    String mini_depo = jsonObject.getString("minimum_deposit");
                                    String mini_with = jsonObject.getString("minimum_withdrawal");
                                    String app_version = jsonObject.getString("app_version");
                                    String with_timing = jsonObject.getString("withdraw_timing");
                                    String depo_msg = jsonObject.getString("deposit_msg");
                                    String isWithdEnabled = jsonObject.getString("isWithdrawEnabled");

                                    // apply updates the in-memory preferences at once and writes
                                    // them to disk in the background.
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE)
                                            .edit()
                                            .putString("suppNumber", suppNumber)
                                            .putString("up_id", up_id)
                                            .putString("mini_depo", mini_depo)
                                            .putString("mini_with", mini_with)
                                            .putString("app_version", app_version)
                                            .putString("with_timing", with_timing)
                                            .putString("depo_msg", depo_msg)
                                            .putString("isWithdEnabled", isWithdEnabled)
                                            .apply();

                                    // The login attempt starts only after the settings are
                                    // written, so both outcomes of handleRegister open their
                                    // screen with the settings already stored.
                                    handleRegister();
                                } catch (Exception e) {
                                    showErrorAndRedirect();
                                }
                            } else {
                                showErrorAndRedirect();
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            showErrorAndRedirect();
                        }
                    });
                }
            });
        } else {
            SweetToast.error(Splash.this, "Please Check Your Internet");
            startActivity(new Intent(Splash.this, Register.class));
            finish();
        }
    }

    public final void handleRegister() {
        final String mobile = SharedPref.getMobile(this);
        final String password = SharedPref.getPassword(this);
        // Either value being empty means there is nothing to log in with, so the server is not
        // called.
        if (mobile.isEmpty() || password.isEmpty()) {
            startActivity(new Intent(Splash.this, Register.class));
            finish();
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // apiCall is non-null here because, within this class, handleRegister is
                    // called only from getData's settings callback, after getData assigned the
                    // field.
                    final Call<JsonObject> loginCall = apiCall.loginAccount(mobile, password);
                    loginCall.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.isSuccessful() && response.body() != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                                    // Success needs an HTTP 2xx reply with a body and a status
                                    // field equal to "true" in any letter case. Any other status
                                    // goes to Register, the same as a network error.
                                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                                        String p_key = jsonObject.getString("player_key");
                                        // Required field; a missing value falls through to the error path
                                        jsonObject.getString("user_type");
                                        // The server's player key and the mobile number are saved
                                        // as the session identity that later screens read through
                                        // SharedPref. Home opens only after both are written.
                                        SharedPref.setP_Key(Splash.this, p_key);
                                        SharedPref.setP_ID(Splash.this, mobile);
                                        SweetToast.success(Splash.this, jsonObject.getString("msg"));
                                        startActivity(new Intent(Splash.this, Home.class));
                                        finish();
                                    } else {
                                        showErrorAndRedirect();
                                    }
                                } catch (Exception e) {
                                    showErrorAndRedirect();
                                }
                            } else {
                                showErrorAndRedirect();
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            showErrorAndRedirect();
                        }
                    });
                }
            });
        }
    }

    /**
     * Shared exit for every failure: it shows a generic message, opens Register and closes.
     */
    public final void showErrorAndRedirect() {
        SweetToast.error(Splash.this, "An error occurred. Please try again.");
        startActivity(new Intent(Splash.this, Register.class));
        finish();
    }
}
