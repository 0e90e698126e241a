/*
 * Shows the Gali rate table and the player's coin balance. onCreate binds the views and reads the
 * stored player key, and an empty key opens the login screen. Each onResume with a key starts two
 * independent network loads: one fills the balance text and the other fills the three rate fields.
 * updateGameRateUI is the only step that shows the rate layout and hides the spinner. Both loads
 * stop with a toast when offline, and otherwise send the request again through NetworkCheck until
 * a good response arrives.
 */
package com.selnolix.androiid.GaliDisawar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.SpinKitView;
import com.selnolix.androiid.Login;
import com.selnolix.androiid.Models.GRateDataPojo;
import com.selnolix.androiid.Models.GRatePojo;
import com.selnolix.androiid.Models.UserData;
import com.selnolix.androiid.Models.UserDataModel;
import com.selnolix.androiid.Retrofit.ApiCalls;
import com.selnolix.androiid.Retrofit.InternetConnection;
import com.selnolix.androiid.Retrofit.NetworkCheck;
import com.selnolix.androiid.Retrofit.RetrofitInstance;
import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hasnat.sweettoast.SweetToast;

public class GameRateGaliDiswar extends AppCompatActivity {

    /**
     * The three rate fields are written only by updateGameRateUI, and coinBalance only by
     * setUpUserData.
     */
    public TextView title_toolbar, coinBalance, s, rk, j;
    public SpinKitView spin_kit;
    public LinearLayout layout;

    /**
     * An empty key means no stored player, and onResume skips both loads while it stays empty.
     */
    public String player_key = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_rate_gali_diswar);

        initViews();

        title_toolbar.setText("Gali Game Rate");
        // An empty key starts Login, but this activity is not finished. Because the key is still
        // empty, the onResume check sends no requests.
        player_key = SharedPref.getP_Key(GameRateGaliDiswar.this);
        if (player_key.isEmpty())
            redirectToLogin();

        // Tapping the toolbar title acts as the back button.
        title_toolbar.setOnClickListener(view -> onBackPressed());
    }

    private void initViews() {
        //toolbar starts here
        title_toolbar = findViewById(R.id.title_toolbar);
        coinBalance = findViewById(R.id.coinBlance);
        spin_kit = findViewById(R.id.spin_kit);
        layout = findViewById(R.id.layout);
        s = findViewById(R.id.s);
        j = findViewById(R.id.j);
        rk = findViewById(R.id.rk);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both loads run on every resume, so returning to this screen refreshes the balance and
        // the rates.
        if (!player_key.isEmpty()) {
            setUpUserData();
            getGameRate();
        }
    }

    /**
     * Fetches the rate table. A non-success or failed response schedules another attempt after one
     * second while the screen is open, so the spinner stays until a good response arrives.
     */
    public final void getGameRate() {
        if(!InternetConnection.checkConnection(this)) {
            showErrorToast("Please Check Your Internet");
            return;
        }
        // The request is built inside a Runnable posted to the main looper, so it starts after the
        // current onResume pass. On Android, Retrofit's enqueue runs the call off the main thread
        // and delivers the callbacks on it, which is why the callbacks can update views directly.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ApiCalls apiCalls = RetrofitInstance.getRetrofit().create(ApiCalls.class);
                Call<GRatePojo> call = apiCalls.getGameRateGD();
                call.enqueue(new Callback<GRatePojo>() {
                    @Override
                    public void onResponse(Call<GRatePojo> call, Response<GRatePojo> response) {
                        // The body's status must equal "true", ignoring case. An HTTP success
                        // carrying any other status is handled like a failure and retried.
                        if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("true")) {
                            // Only the first entry of the data list is read. All rates come from
                            // that one row.
                            GRateDataPojo gRateDataPojo = response.body().getData().get(0);
                            updateGameRateUI(gRateDataPojo);
                        } else {
                            retryGetGameRate();
                        }
                    }

                    @Override
                    public void onFailure(Call<GRatePojo> call, Throwable t) {
                        retryGetGameRate();
                    }
                });
            }
        });
    }

    public final void updateGameRateUI(GRateDataPojo gRateDataPojo) {
        // s and rk are both filled from getSingle, and j from getJodi.
        s.setText(String.valueOf(gRateDataPojo.getSingle()));
        rk.setText(String.valueOf(gRateDataPojo.getSingle()));
        j.setText(String.valueOf(gRateDataPojo.getJodi()));
        // This is the only place the spinner is hidden, so a screen whose rate load never succeeds
        // keeps spinning.
        layout.setVisibility(View.VISIBLE);
        spin_kit.setVisibility(View.GONE);
    }

    public final void retryGetGameRate() {
        // The method reference re-enters getGameRate from the top, so every retry repeats the
        // connectivity check.
        NetworkCheck.retryLater(this, this::getGameRate);
    }

    /**
     * Loads the coin balance. Any non-success or failure retries after one second while the screen
     * is open, but being offline stops without a retry.
     */
    public final void setUpUserData() {
        // Check internet
        if (!InternetConnection.checkConnection(this)) {
            showErrorToast("Please Check Your Internet");
            return;
        }


        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ApiCalls apiCalls = RetrofitInstance.getRetrofit().create(ApiCalls.class);
                Call<UserDataModel> call = apiCalls.getUserData(player_key);
                call.enqueue(new Callback<UserDataModel>() {
                    @Override
                    public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                        if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("true")) {
                            UserData pojo = response.body().getData();
                            coinBalance.setText(String.valueOf(pojo.getPoints()));
                        } else {
                            retrySetUpUserData();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserDataModel> call, Throwable t) {
                        retrySetUpUserData();
                    }
                });
            }
        });

    }

    public final void retrySetUpUserData() {
        NetworkCheck.retryLater(this, this::setUpUserData);
    }

    public final void showErrorToast(String message) {
        SweetToast.error(getApplicationContext(), message);
    }

    public final void redirectToLogin() {
        // NEW_TASK combined with CLEAR_TOP means that if Login is already in the back stack, the
        // activities above it are cleared.
        Intent intent = new Intent(GameRateGaliDiswar.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
