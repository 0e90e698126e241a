/*
 * Lets the player choose single-digit or jodi betting for one Gali market, and opens the matching
 * bet screen only before the market's cutoff time. onCreate reads the stored player key and the
 * market_name and open extras, and closes the screen if either extra is missing. onResume loads
 * the coin balance. single and jodi take a View, the click-handler form, and both go through
 * goToMarket. goToMarket shows the loading view and asks the server for the current time.
 * handleMarketResponse then compares that time of day with the cutoff to either launch the bet
 * activity or show a closed dialog.
 */
package com.selnolix.androiid.GaliDisawar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selnolix.androiid.AutoBid.GDJodiDigit;
import com.selnolix.androiid.AutoBid.GDSingleDigit;
import com.selnolix.androiid.Login;
import com.selnolix.androiid.Models.CurrentTime;
import com.selnolix.androiid.Models.UserData;
import com.selnolix.androiid.Models.UserDataModel;
import com.selnolix.androiid.Retrofit.ApiCalls;
import com.selnolix.androiid.Retrofit.InternetConnection;
import com.selnolix.androiid.Retrofit.NetworkCheck;
import com.selnolix.androiid.Retrofit.RetrofitInstance;
import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hasnat.sweettoast.SweetToast;

public class SelectBidTypeGD extends AppCompatActivity {

    public TextView titleToolbar, titleBelowToolbar, coinBalance;

    /**
     * open holds the cutoff as colon-separated hour and minute, for example "15:00". getMarketTime
     * parses it, and the bet screen receives it unchanged.
     */
    public String marketName = "", open = "", playerKey = "";
    /**
     * This is a field so that the okay button's listener, attached before the dialog is built, can
     * dismiss it.
     */
    public AlertDialog finalDialog = null;
    /**
     * Holds the last formatted server time. handleMarketResponse sets it.
     */
    public String realTime = "";
    /**
     * Unlike the throwaway Handlers used to post requests, this one is kept so onDestroy can
     * remove its pending callbacks as a group.
     */
    public final Handler handler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bid_type_gd);

        // initViews must run before getIntentData, because getIntentData writes to the toolbar
        // views.
        initViews();
        getPlayerKey();
        getIntentData();
        setToolbarClickListener();

    }

    public final void initViews() {
        titleToolbar = findViewById(R.id.title_toolbar);
        titleBelowToolbar = findViewById(R.id.title_belowToolbar);
        coinBalance = findViewById(R.id.coinBlance);
    }

    public final void getPlayerKey() {
        try {
            // If reading the key throws, the key stays "" and login opens, so onResume skips the
            // balance load.
            playerKey = SharedPref.getP_Key(SelectBidTypeGD.this);
            Log.d("SelectBidType", "player_key: " + playerKey);
        } catch (Exception e) {
            navigateToLogin();
        }
    }

    public final void navigateToLogin() {
        Intent intent = new Intent(SelectBidTypeGD.this, Login.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public final void getIntentData() {
        try {
            marketName = getIntent().getStringExtra("market_name");
            open = getIntent().getStringExtra("open");

            // Both extras must be non-null and non-empty. Otherwise the toast shows and the screen
            // finishes before the toolbar texts are set.
            if (marketName == null || marketName.isEmpty() || open == null || open.isEmpty()) {
                showErrorAndFinish("Please Contact Customer Support");
                return;
            }

            titleToolbar.setText(marketName);
            titleBelowToolbar.setText("Select Market Type");

        } catch (Exception e) {
            showErrorAndFinish("Please Contact Customer Support");
        }
    }

    public final void showErrorAndFinish(String message) {
        SweetToast.error(getApplicationContext(), message);
        finish();
    }

    public final void setToolbarClickListener() {
        // The toolbar title works as the back button.
        titleToolbar.setOnClickListener(view -> super.onBackPressed());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!playerKey.isEmpty()) {
            // Each resume resets the content and loading views to their idle state before
            // refreshing the balance.
            findViewById(R.id.layout1).setVisibility(View.VISIBLE);
            findViewById(R.id.layout2).setVisibility(View.GONE);
            setUpUserData(playerKey);
        }
    }

    public void single(View view) {
        goToMarket("Single Digit", open);
    }

    public void jodi(View view) {
        goToMarket("Jodi Digit", open);
    }

    public final void goToMarket(String type, String time) {
        // When offline, the screen finishes instead of just showing a toast.
        if (InternetConnection.checkConnection(this)) {
            showLoading(true);
            // Fallback that hides the loading view after 15 seconds even if no time response has
            // arrived; onDestroy drops it.
            handler.postDelayed(() -> showLoading(false), 15000);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ApiCalls apiCalls = RetrofitInstance.getRetrofit().create(ApiCalls.class);
                    apiCalls.getCurrentTime().enqueue(new Callback<CurrentTime>() {
                        @Override
                        public void onResponse(Call<CurrentTime> call, Response<CurrentTime> response) {
                            // Only the HTTP status is checked here, and the body is passed on as
                            // it is.
                            if (response.isSuccessful()) {
                                handleMarketResponse(type, time, response.body());
                            } else {
                                showErrorAndRetry(type, time);
                            }
                        }

                        @Override
                        public void onFailure(Call<CurrentTime> call, Throwable t) {
                            showErrorAndRetry(type, time);
                        }
                    });
                }
            });
        } else {
            showErrorAndFinish("Please Check Your Internet");
        }
    }

    public final void handleMarketResponse(String type, String time, CurrentTime currentTime) {
        realTime = getCurrentTime(currentTime);
        final String marketTime = getMarketTime(time);
        // Both strings come from today's Calendar in the same pattern, and HH is 24-hour, so
        // comparing the strings compares the times of day. For example, a server time of 14:05:30
        // against the cutoff "15:00" gives "…14:05:30 PM" < "…15:00:00 PM", so the bet screen
        // opens. At exactly 15:00:00 the strings are equal, so the closed dialog shows.
        if (realTime.compareTo(marketTime) < 0) {
            navigateToBetLive(type);
        } else {
            showMarketClosedDialog();
        }
    }

    public final String getCurrentTime(CurrentTime currentTime) {
        Calendar calendar = Calendar.getInstance();
        // Only the hour, minute and second come from the server. The date comes from the device's
        // Calendar.
        calendar.set(Calendar.HOUR_OF_DAY, currentTime.getHour());
        calendar.set(Calendar.MINUTE, currentTime.getMinute());
        calendar.set(Calendar.SECOND, currentTime.getSeconds());
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa").format(calendar.getTime());
    }

    public final String getMarketTime(String time) {
        // "15:00" splits into ["15", "00"]. A value without a colon throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        String[] array = time.split(":");
        Calendar marketCalendar = Calendar.getInstance();
        marketCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(array[0]));
        marketCalendar.set(Calendar.MINUTE, Integer.parseInt(array[1]));
        // Seconds are set to zero, so the cutoff is the very start of that minute.
        marketCalendar.set(Calendar.SECOND, 0);
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa").format(marketCalendar.getTime());
    }

    /**
     * "Jodi Digit" opens GDJodiDigit. "Single Digit" and any other type open GDSingleDigit. Every
     * target receives the same three extras: type, m_name (the market name) and open.
     */
    public final void navigateToBetLive(String type) {
        if (type.equalsIgnoreCase("Single Digit")) {
            try {
                Intent intent = new Intent(SelectBidTypeGD.this, GDSingleDigit.class);

                intent.putExtra("type", type);
                intent.putExtra("m_name", marketName);
                intent.putExtra("open", open);
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(SelectBidTypeGD.this, GDSingleDigit.class);

                intent.putExtra("type", type);
                intent.putExtra("m_name", marketName);
                intent.putExtra("open", open);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else if (type.equalsIgnoreCase("Jodi Digit")) {
            try {
                Intent intent = new Intent(SelectBidTypeGD.this, GDJodiDigit.class);

                intent.putExtra("type", type);
                intent.putExtra("m_name", marketName);
                intent.putExtra("open", open);
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(SelectBidTypeGD.this, GDJodiDigit.class);

                intent.putExtra("type", type);
                intent.putExtra("m_name", marketName);
                intent.putExtra("open", open);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            try {
                Intent intent = new Intent(SelectBidTypeGD.this, GDSingleDigit.class);

                intent.putExtra("type", type);
                intent.putExtra("m_name", marketName);
                intent.putExtra("open", open);
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(SelectBidTypeGD.this, GDSingleDigit.class);

                intent.putExtra("type", type);
                intent.putExtra("m_name", marketName);
                intent.putExtra("open", open);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    public final void showMarketClosedDialog() {
        // The loading view is hidden before the dialog appears.
        showLoading(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(SelectBidTypeGD.this);
        View view = LayoutInflater.from(SelectBidTypeGD.this).inflate(R.layout.btng_closed, null);
        builder.setView(view);
        TextView okay = view.findViewById(R.id.okay);
        okay.setOnClickListener(v -> finalDialog.dismiss());
        finalDialog = builder.create();
        finalDialog.show();
    }

    public final void showLoading(boolean show) {
        // layout1 is the content view and layout2 is the loading view, and exactly one of them is
        // visible.
        findViewById(R.id.layout1).setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(R.id.layout2).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public final void showErrorAndRetry(String type, String time) {
        showErrorAndFinish("Please Contact Customer Support");
        // After the screen is finished, goToMarket is still scheduled with the same type and time.
        NetworkCheck.retryLater(SelectBidTypeGD.this, () -> goToMarket(type, time));
    }

    /**
     * Fetches the coin balance. Failures send the request again a second later, while the screen
     * is open, and being offline closes the screen.
     */
    public final void setUpUserData(String playerKey) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The connectivity check runs inside the posted Runnable, so it is evaluated when
                // the Runnable runs. Being offline finishes the screen.
                if (!InternetConnection.checkConnection(SelectBidTypeGD.this)) {
                    showErrorAndFinish("Please Check Your Internet");
                    return;
                }

                // With an empty key, no request is sent and no retry is scheduled.
                if (!playerKey.isEmpty()) {
                    ApiCalls apiCalls = RetrofitInstance.getRetrofit().create(ApiCalls.class);
                    apiCalls.getUserData(playerKey).enqueue(new Callback<UserDataModel>() {
                        @Override
                        public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                            if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("true")) {
                                updateCoinBalance(response.body().getData());
                            } else {
                                // Every retry captures the same key that the first call received.
                                NetworkCheck.retryLater(SelectBidTypeGD.this, () -> setUpUserData(playerKey));
                            }
                        }

                        @Override
                        public void onFailure(Call<UserDataModel> call, Throwable t) {
                            NetworkCheck.retryLater(SelectBidTypeGD.this, () -> setUpUserData(playerKey));
                        }
                    });
                }
            }
        });

    }

    public final void updateCoinBalance(UserData userData) {
        coinBalance.setText(String.valueOf(userData.getPoints()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler, including the
        // 15-second loading fallback.
        handler.removeCallbacksAndMessages(null);
    }
}
