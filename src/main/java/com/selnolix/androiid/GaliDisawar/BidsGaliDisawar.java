/*
 * Shows the signed-in player's Gali Disawar bid history, with their point balance in the toolbar.
 * onCreate binds the views and reads the stored player key, and sends the player to login if
 * reading it throws. Each onResume with a non-empty key sends two independent requests, one for
 * the balance and one for the played bids. Each response handler switches between the list, the
 * empty-history view and the loading spinner. Both requests go through Handler posts and Retrofit
 * callbacks, so their handlers run later and may run in either order.
 */
package com.selnolix.androiid.GaliDisawar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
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

public class BidsGaliDisawar extends AppCompatActivity {
    public TextView title_toolbar, coinBlance;
    public SpinKitView spin_kit;
    public LinearLayout layout;
    /**
     * Stays empty until getPlayerKey reads it, and onResume skips both requests while it is empty.
     */
    public String player_key="";
    public RecyclerView recyclerView;
    public ApiCalls apiCalls;
    /**
     * Rebuilt on every successful bids response and handed to a new PlayedMatchAdapter, so a
     * refresh never mixes old and new rows.
     */
    public ArrayList arrayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bids_gali_disawar);

        initViews();
        setUpToolbar();
        // The key is read only once, here, so a key stored after this screen is created is not
        // seen until the activity is created again.
        getPlayerKey();
    }

    public final void setUpToolbar() {
        title_toolbar.setText("Bids History");
        // Tapping the title behaves like a back press.
        title_toolbar.setOnClickListener(view -> onBackPressed());
    }

    public final void getPlayerKey() {
        try {
            player_key = SharedPref.getP_Key(this);
        } catch (Exception e) {
            redirectToLogin();
        }
    }

    public final void redirectToLogin() {
        try {
            Intent intent = new Intent(this, Login.class);
            // NEW_TASK with CLEAR_TOP clears anything above an existing Login in the task. If
            // starting with these flags throws, a plain start is tried. This screen is not
            // finished here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e){
            startActivity(new Intent(this, Login.class));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the balance and the bids are fetched again
        // each time.
        if(!player_key.isEmpty()){
            setUpUserData(player_key);
            getData();
        }
    }

    public final void setUpUserData(String player_key) {
        // The posted task runs after the current message. The connectivity check sits inside it,
        // so each retry through this method checks again.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (InternetConnection.checkConnection(BidsGaliDisawar.this)) {
                    if (!player_key.isEmpty()) {
                        apiCalls = RetrofitInstance.getRetrofit().create(ApiCalls.class);
                        Call<UserDataModel> call = apiCalls.getUserData(player_key);
                        call.enqueue(new Callback<UserDataModel>() {
                            @Override
                            public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                                if (response.isSuccessful()) {
                                    handleUserDataResponse(response.body());
                                } else {
                                    // An unsuccessful response retries a second later, while the
                                    // screen is open and the connectivity check passes.
                                    NetworkCheck.retryLater(BidsGaliDisawar.this, () -> setUpUserData(player_key));
                                }
                            }

                            @Override
                            public void onFailure(Call<UserDataModel> call, Throwable t) {
                                NetworkCheck.retryLater(BidsGaliDisawar.this, () -> setUpUserData(player_key));
                            }
                        });
                    }
                } else {
                    // With no connection nothing is retried, and the balance keeps its old text.
                    SweetToast.error(getApplicationContext(), "Please Check Your Internet");
                }
            }
        });
    }

    public final void handleUserDataResponse(UserDataModel homeUserPojo) {
        // Any status other than "true" (case ignored) sends the player to login.
        if (homeUserPojo.getStatus().equalsIgnoreCase("true")) {
            try {
                UserData pojo = homeUserPojo.getData();
                // Points are shown in their string form. A missing data object throws and is only
                // logged, which leaves the old balance on screen.
                coinBlance.setText(String.valueOf(pojo.getPoints()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            redirectToLogin();
        }
    }

    public final void getData() {
        Log.d("BidsHistory", "onResponse: hello");
        if (InternetConnection.checkConnection(this)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    apiCalls = RetrofitInstance.getRetrofit().create(ApiCalls.class);
                    Call<BPojo> call = apiCalls.getPlayedMatchGD(player_key);
                    call.enqueue(new Callback<BPojo>() {
                        @Override
                        public void onResponse(Call<BPojo> call, Response<BPojo> response) {
                            if (response.isSuccessful()) {
                                handlePlayedMatchResponse(response.body());
                            } else {
                                // An HTTP error re-enters getData a second later, which checks
                                // connectivity again. A transport failure shows the empty state
                                // instead.
                                NetworkCheck.retryLater(BidsGaliDisawar.this, BidsGaliDisawar.this::getData);
                            }
                        }

                        @Override
                        public void onFailure(Call<BPojo> call, Throwable t) {
                            handleDataFetchFailure();
                        }
                    });
                }
            });
        } else {
            handleDataFetchFailure();
        }
    }

    public final void handlePlayedMatchResponse(BPojo playedMatchPojo) {
        Log.d("TAG", "response 33: " + new Gson().toJson(playedMatchPojo));
        // The status comparison ignores case. Otherwise the server message is toasted and the list
        // keeps its old contents.
        if (playedMatchPojo.getStatus().equalsIgnoreCase("true")) {
            arrayList = new ArrayList<>();
            if (playedMatchPojo.getData() != null) {
                // A null data list is treated like an empty one.
                arrayList.addAll(playedMatchPojo.getData());
            }
            // Example: data with 3 bids hides nohistory and shows a list of 3 rows, while null or
            // empty data shows nohistory and hides the list.
            if (arrayList == null || arrayList.isEmpty()) {
                findViewById(R.id.nohistory).setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                findViewById(R.id.nohistory).setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(new PlayedMatchAdapter(this, arrayList));
            }
        } else {
            SweetToast.error(getApplicationContext(), playedMatchPojo.getMsg());
        }
        // The spinner is hidden after either branch, so it never stays up once a bids response
        // arrives.
        spin_kit.setVisibility(View.GONE);
    }

    /**
     * Shared by the offline path and transport failures. It leaves layout at whatever visibility
     * it had.
     */
    public final void handleDataFetchFailure() {
        findViewById(R.id.nohistory).setVisibility(View.VISIBLE);
        spin_kit.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    public final void initViews() {
        title_toolbar = findViewById(R.id.title_toolbar);
        coinBlance = findViewById(R.id.coinBlance);
        spin_kit = findViewById(R.id.spin_kit);
        layout = findViewById(R.id.layout);
        recyclerView = findViewById(R.id.recyclerView);
        // The vertical layout manager is set once here, and handlePlayedMatchResponse only swaps
        // adapters.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
