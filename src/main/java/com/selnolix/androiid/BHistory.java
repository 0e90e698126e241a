/*
 * Shows the signed-in user's wallet balance and list of past bids, fetched again each time the
 * screen resumes. onCreate binds views and copies the stored key into p_key, or opens Login when
 * none is stored. onResume then starts two independent requests keyed by p_key: userDataSet for
 * the balance and getBHistoryUser for the bids. Each request is posted to a Handler and checks
 * connectivity first. Each reschedules itself through NetworkCheck.retryLater on a failed or
 * unsuccessful reply. Bids go to BHistoryAdapterFull, and the empty-state text and list are
 * switched so only one of them shows.
 */
package com.selnolix.androiid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnolix.androiid.Models.BPojo;
import com.selnolix.androiid.Models.UserData;
import com.selnolix.androiid.Models.UserDataModel;
import com.selnolix.androiid.Retrofit.ApiCall;
import com.selnolix.androiid.Retrofit.NetworkCheck;
import com.selnolix.androiid.Retrofit.RetrofitOk;
import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BHistory extends AppCompatActivity {


    /**
     * wall_blne receives the points value from the user-data reply; nohistory is the empty-state
     * text shown when no bids come back.
     */
    public TextView app_name, wall_blne, nohistory;

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    /**
     * Empty until onCreate finds a stored key; onResume skips both requests while it stays empty,
     * so the screen loads nothing without a key.
     */
    public String p_key = "";
    /**
     * Raw list rebuilt on each successful history reply and passed to a new adapter, so earlier
     * results are never merged with newer ones.
     */
    public ArrayList arrayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bhistory);

        app_name = findViewById(R.id.app_name);
        wall_blne = findViewById(R.id.wall_blne);
        nohistory = findViewById(R.id.nohistory);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        progressBar = findViewById(R.id.progressBar);


        // getCurrentFocus() can return null this early in the lifecycle, and the empty catch
        // absorbs the resulting exception so the screen still opens.
        try {
            //  Hide Key board
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }

        app_name.setText("Bids History");

        // The title doubles as a back control.
        app_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BHistory.super.onBackPressed();
            }
        });

        // An empty stored key means no signed-in user: Login is started with CLEAR_TOP and
        // NEW_TASK, and p_key stays empty.
        if (!SharedPref.getP_Key(this).equalsIgnoreCase("")) {
            p_key = SharedPref.getP_Key(this);

        } else {
            startActivity(new Intent(this, Login.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

    }


    /**
     * Fetches the user's data and writes its points into wall_blne; the key is passed in so the
     * retry lambdas can call this again with the same value.
     */
    public final void userDataSet(final String p_key) {
        // A Handler built here attaches to the calling thread's looper, the main thread when
        // called from onResume, so the Runnable runs after the current lifecycle callback returns.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (NetworkCheck.isConnected(BHistory.this)) {

                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<UserDataModel> call = apiCall.getUserData(p_key);
                    call.enqueue(new Callback<UserDataModel>() {
                        @Override
                        public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                            if (response.isSuccessful()) {

                                // Only a body whose status is the text "true" (in any case)
                                // updates the balance; any other status leaves the previous
                                // balance shown and does not retry.
                                if (response.body().getStatus().equalsIgnoreCase("true")) {
                                    UserData model = response.body().getData();
                                    wall_blne.setText(model.getPoints());
                                }
                            } else {
                                // A response that is not successful sends the same request again
                                // a second later, as onFailure does.
                                NetworkCheck.retryLater(BHistory.this, () -> userDataSet(p_key));
                            }
                        }

                        @Override
                        public void onFailure(Call<UserDataModel> call, Throwable t) {
                            NetworkCheck.retryLater(BHistory.this, () -> userDataSet(p_key));
                        }
                    });
                } else {
                    // Without a connection neither request is sent nor retried here; the next
                    // onResume tries again.
                    SharedPref.noInternet(BHistory.this);
                }
            }
        });

    }

    @Override
    public void onResume() {
        // Both requests run on every resume, so returning from another screen refreshes balance
        // and history.
        if (!p_key.equalsIgnoreCase("")) {
            userDataSet(p_key);
            getBHistoryUser();
        }
        super.onResume();
    }

    /**
     * Loads the bid history for p_key and fills the list, reading the field rather than a
     * parameter, so a retry uses whatever key the field holds then.
     */
    public final void getBHistoryUser() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (NetworkCheck.isConnected(BHistory.this)) {

                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<BPojo> call = apiCall.bidHistoryFuss(p_key);
                    call.enqueue(new Callback<BPojo>() {
                        @Override
                        public void onResponse(Call<BPojo> call, Response<BPojo> response) {
                            if (response.isSuccessful()) {

                                // A "true" status with an empty data list still lands in this
                                // branch and shows the empty state; a new adapter is set either
                                // way.
                                if (response.body().getStatus().equalsIgnoreCase("true")) {

                                    arrayList = new ArrayList<>();
                                    arrayList.addAll(response.body().getData());

                                    if (arrayList.size() > 0) {
                                        nohistory.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                    } else {
                                        nohistory.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    recyclerView.setAdapter(new BHistoryAdapterFull(BHistory.this, arrayList));

                                } else {
                                    // A status other than "true" is treated as no history and is
                                    // not retried.
                                    nohistory.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.GONE);
                                }
                            } else {
                                nohistory.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                // A response that is not successful shows the empty state and then
                                // asks again a second later.
                                NetworkCheck.retryLater(BHistory.this, BHistory.this::getBHistoryUser);
                            }
                        }

                        @Override
                        public void onFailure(Call<BPojo> call, Throwable t) {
                            // A failure asks again a second later and shows the empty state.
                            NetworkCheck.retryLater(BHistory.this, BHistory.this::getBHistoryUser);
                            nohistory.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                } else {
                    SharedPref.noInternet(BHistory.this);
                }
            }
        });
    }


}
