/*
 * Shows the game rate table together with the user's point balance. On each resume two independent
 * requests start: getRate and userDataSet. getRate posts a runnable that queues the rate call, and
 * handleResponse then either passes the first data entry to updateUI or goes to the error state.
 * updateUI shows the layout and hides the spinner. handleError hides both and shows a toast. HTTP
 * errors and transport failures retry through NetworkCheck.retryLater with a method reference.
 * userDataSet is the same balance fetch as in Profile but fills only wall_blne.
 */
package com.selnolix.androiid;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnolix.androiid.Models.GRateDataPojo;
import com.selnolix.androiid.Models.GRatePojo;
import com.selnolix.androiid.Models.UserData;
import com.selnolix.androiid.Models.UserDataModel;
import com.selnolix.androiid.Retrofit.ApiCall;
import com.selnolix.androiid.Retrofit.NetworkCheck;
import com.selnolix.androiid.Retrofit.RetrofitOk;
import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hasnat.sweettoast.SweetToast;

public class RatesGm extends AppCompatActivity {

    public TextView app_name, wall_blne;

    /**
     * The spinner stays until the rate request reaches an outcome, and both the success and the
     * error path hide it.
     */
    public ProgressBar progressBar;
    public LinearLayout layout;

    /**
     * There is one TextView per rate field, each filled by updateUI from the matching getter.
     */
    public TextView s, j, sp, dp, tp, hs, fs;

    public String p_key = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rates_gm);

        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }

        app_name = findViewById(R.id.app_name);
        app_name.setText("Game Rate");

        wall_blne = findViewById(R.id.wall_blne);

        progressBar = findViewById(R.id.progressBar);
        layout = findViewById(R.id.layout);

        s = findViewById(R.id.s);
        j = findViewById(R.id.j);
        sp = findViewById(R.id.sp);
        dp = findViewById(R.id.dp);
        tp = findViewById(R.id.tp);
        hs = findViewById(R.id.hs);
        fs = findViewById(R.id.fs);

        // With no stored key, Login starts and p_key stays empty, so onResume finishes this
        // activity.
        if (!SharedPref.getP_Key(RatesGm.this).equalsIgnoreCase("")) {
            p_key = SharedPref.getP_Key(RatesGm.this);
        } else {
            startActivity(new Intent(RatesGm.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        app_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // The two requests finish in any order; they write to different views, so neither depends
        // on the other.
        if (!p_key.equalsIgnoreCase("")) {

            getRate();
            userDataSet(p_key);

        } else {

            finish();

        }
    }

    public final void getRate() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (NetworkCheck.isConnected(RatesGm.this)) {

                    // The catch covers only exceptions thrown while building the service or
                    // queuing the call; the callbacks run later, outside it.
                    try {

                        ApiCall apiCalls = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                        Call<GRatePojo> call = apiCalls.gRate();
                        call.enqueue(new Callback<GRatePojo>() {
                            @Override
                            public void onResponse(Call<GRatePojo> call, Response<GRatePojo> response) {
                                handleResponse(response);
                            }

                            @Override
                            public void onFailure(Call<GRatePojo> call, Throwable t) {
                                // The method reference re-runs the whole getRate, including its
                                // connectivity check.
                                NetworkCheck.retryLater(RatesGm.this, RatesGm.this::getRate);
                            }
                        });
                    } catch (Exception e) {
                        handleError();
                    }
                } else {
                    // Unlike userDataSet, being offline here shows the error state and not the
                    // no-internet message.
                    handleError();
                }
            }
        });
    }

    /**
     * Outcomes: success with a non-null body and status "true" (any case, so "TRUE" passes) shows
     * the first entry; a null body gives the generic message; any other status shows the server's
     * msg; a non-2xx response retries.
     */
    public final void handleResponse(Response<GRatePojo> response) {
        if (response.isSuccessful()) {
            GRatePojo ratePojo = response.body();
            if (ratePojo != null && ratePojo.getStatus().equalsIgnoreCase("true")) {
                try {
                    // Only index 0 is used. An empty list throws IndexOutOfBoundsException and a
                    // missing list throws NullPointerException; both are caught and become the
                    // generic error.
                    GRateDataPojo rateDataPojo = ratePojo.getData().get(0);
                    updateUI(rateDataPojo);
                } catch (Exception e) {
                    handleError();
                }
            } else if (ratePojo == null) {
                handleError();
            } else {
                handleError(ratePojo.getMsg());
            }
        } else {
            NetworkCheck.retryLater(RatesGm.this, RatesGm.this::getRate);
        }
    }

    public final void updateUI(GRateDataPojo rateDataPojo) {
        // String.valueOf hands setText a CharSequence, so a numeric rate is shown as text and not
        // looked up as a resource id.
        s.setText(String.valueOf(rateDataPojo.getSingle()));
        j.setText(String.valueOf(rateDataPojo.getJodi()));
        sp.setText(String.valueOf(rateDataPojo.getSinglepana()));
        dp.setText(String.valueOf(rateDataPojo.getDoublepana()));
        tp.setText(String.valueOf(rateDataPojo.getTriplepana()));
        hs.setText(String.valueOf(rateDataPojo.getHalfsangam()));
        fs.setText(String.valueOf(rateDataPojo.getFullsangam()));

        // This is the only place the rate layout is made visible.
        layout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * This overload supplies the default support message.
     */
    public final void handleError() {
        handleError("Please Contact Customer Support");
    }

    public final void handleError(String message) {
        // Both views are hidden, so the screen shows neither rates nor a spinner and the toast is
        // the only feedback.
        layout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        SweetToast.error(RatesGm.this, message);
    }


    /**
     * This fills only wall_blne, with the same retry and offline handling as the profile fetch.
     */
    public final void userDataSet(final String p_key) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (NetworkCheck.isConnected(RatesGm.this)) {

                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<UserDataModel> call = apiCall.getUserData(p_key);
                    call.enqueue(new Callback<UserDataModel>() {
                        @Override
                        public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                            if (response.isSuccessful()) {
                                if (response.body().getStatus().equalsIgnoreCase("true")) {
                                    UserData model = response.body().getData();

                                    wall_blne.setText(model.getPoints());

                                }

                            } else {
                                NetworkCheck.retryLater(RatesGm.this, () -> userDataSet(p_key));
                            }
                        }

                        @Override
                        public void onFailure(Call<UserDataModel> call, Throwable t) {
                            NetworkCheck.retryLater(RatesGm.this, () -> userDataSet(p_key));
                        }
                    });

                } else {
                    SharedPref.noInternet(RatesGm.this);
                }
            }
        });
    }
}
