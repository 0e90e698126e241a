/*
 * Shows the player's winning Gali bets and coin balance. onCreate binds the views, including a
 * LinearLayoutManager for the RecyclerView, and reads the stored player key, and an empty key
 * opens login. Each onResume with a key starts both the balance load and the history load. A
 * successful history response becomes arrayList. updateRecyclerView then gives that list to a new
 * PlayedMatchAdapter, or shows the no-history view when it is empty. Every ending path of getData
 * hides the spinner. The balance load retries on failure, but the history load does not.
 */
package com.selnolix.androiid.GaliDisawar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.selnolix.androiid.Login;
import com.selnolix.androiid.Models.BPojo;
import com.selnolix.androiid.Models.UserData;
import com.selnolix.androiid.Models.UserDataModel;
import com.selnolix.androiid.Retrofit.ApiCalls;
import com.selnolix.androiid.Retrofit.InternetConnection;
import com.selnolix.androiid.Retrofit.NetworkCheck;
import com.selnolix.androiid.Retrofit.RetrofitInstance;
import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hasnat.sweettoast.SweetToast;

public class WinsGaliDiswar extends AppCompatActivity {
    public RecyclerView recyclerView;
    /**
     * A raw list of BData. Each successful load replaces it; nothing is ever appended.
     */
    public ArrayList arrayList;
    /**
     * Both loads reassign this shared field just before use. Each request keeps its own Call
     * object, so overwriting the field does not affect calls already enqueued.
     */
    public ApiCalls apiCalls;
    public TextView title_toolbar, coinBalance;
    public SpinKitView spin_kit;
    public LinearLayout layout;

    public String player_key = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wins_gali_diswar);

        initViews();

        title_toolbar.setText("Win History");
        // An empty key opens Login without finishing this activity, and onResume then skips both
        // loads.
        player_key=SharedPref.getP_Key(WinsGaliDiswar.this);
        if (player_key.isEmpty())
            redirectToLogin();

        // The toolbar title works as the back button.
        title_toolbar.setOnClickListener(view -> super.onBackPressed());
    }

    public final void getData() {
        if (!InternetConnection.checkConnection(this)) {
            showErrorToast("Please Check Your Internet");
            // When offline, the spinner is hidden so the screen does not spin forever. No retry is
            // scheduled.
            spin_kit.setVisibility(View.GONE);
            return;
        }

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                apiCalls = RetrofitInstance.getRetrofit().create(ApiCalls.class);
                Call<BPojo> call = apiCalls.getWinPlayedMatchGD(player_key);
                call.enqueue(new Callback<BPojo>() {
                    @Override
                    public void onResponse(Call<BPojo> call, Response<BPojo> response) {
                        if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("true")) {
                            // The data is copied into a new ArrayList, so the adapter holds this
                            // list rather than the model's own.
                            arrayList = new ArrayList<>(response.body().getData());
                            updateRecyclerView();
                        } else {
                            // On a non-success, the server's message from the body becomes the
                            // toast text; an HTTP error has no body and shows no toast.
                            if (response.body() != null) {
                                // An HTTP error has no body, so the toast is skipped in that case.
                                showErrorToast(response.body().getMsg());
                            }
                            spin_kit.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<BPojo> call, Throwable t) {
                        // A network failure shows the no-history view, with no toast and no retry.
                        showNoHistoryView();
                    }
                });
            }
        });

    }

    public final void updateRecyclerView() {
        // An empty list shows the no-history view instead of an empty RecyclerView.
        if (arrayList.isEmpty()) {
            showNoHistoryView();
        } else {
            findViewById(R.id.nohistory).setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new adapter is created for each load, so no notify call is needed for the new
            // data.
            recyclerView.setAdapter(new PlayedMatchAdapter(WinsGaliDiswar.this, arrayList));
            spin_kit.setVisibility(View.GONE);

        }
    }


    public final void showNoHistoryView() {
        findViewById(R.id.nohistory).setVisibility(View.VISIBLE);
        spin_kit.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Balance load. It retries every second on any failure while the screen is open, but not when
     * offline.
     */
    public final void setUpUserData() {
        // Check internet
        if (!InternetConnection.checkConnection(this)) {
            // When offline, the balance is left unchanged, and unlike a failed request no retry is
            // scheduled.
            showErrorToast("Please Check Your Internet");
            return;
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    apiCalls = RetrofitInstance.getRetrofit().create(ApiCalls.class);
                    Call<UserDataModel> call = apiCalls.getUserData(player_key);
                    call.enqueue(new Callback<UserDataModel>() {
                        @Override
                        public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                            if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("true")) {
                                UserData pojo = response.body().getData();
                                coinBalance.setText(String.valueOf(pojo.getPoints()));
                            } else {
                                retrySetupUserData();
                            }
                        }

                        @Override
                        public void onFailure(Call<UserDataModel> call, Throwable t) {
                            retrySetupUserData();
                        }
                    });
                }
            });
        }
    }

    public final void retrySetupUserData() {
        // The method reference re-enters setUpUserData from the top, so every retry repeats the
        // connectivity check.
        NetworkCheck.retryLater(this, this::setUpUserData);
    }

    public final void showErrorToast(String message) {
        SweetToast.error(getApplicationContext(), message);
    }

    public final void redirectToLogin() {
        // NEW_TASK with CLEAR_TOP clears any activities above an existing Login in the back stack.
        Intent intent = new Intent(WinsGaliDiswar.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void initViews(){
        title_toolbar = findViewById(R.id.title_toolbar);
        coinBalance = findViewById(R.id.coinBlance);
        spin_kit = findViewById(R.id.spin_kit);
        layout = findViewById(R.id.layout);
        recyclerView=findViewById(R.id.recyclerView);
        // A LinearLayoutManager with no orientation given lays the rows out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both loads run on every resume, so returning to the screen refreshes the balance and the
        // win history.
        if (!player_key.isEmpty()) {
            setUpUserData();
            getData();
        }
    }
}
