/*
 * Lists the logged-in user's win history from the server and shows the wallet balance in the
 * header. onCreate reads the stored player key into p_key, or opens Login when none is stored.
 * Every resume with a key starts two independent requests, one for the balance and one for the
 * history list, which may finish in either order. The history callback switches between the list
 * and the no-history text and hides the progress bar on every outcome. Both requests re-issue
 * themselves at once when a call fails.
 */
package com.selnolix.androiid;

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

public class WHistory extends AppCompatActivity {
    public TextView app_name, wall_blne, nohistory;
    public RecyclerView recyclerView;
    public String p_key = "";
    /**
     * Replaced by a new list on each history reply with status "true", so entries do not
     * accumulate across resumes.
     */
    public ArrayList arrayList;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whistory);
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignored) {
        }
        app_name = findViewById(R.id.app_name);
        wall_blne = findViewById(R.id.wall_blne);
        nohistory = findViewById(R.id.nohistory);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(WHistory.this));
        progressBar = findViewById(R.id.progressBar);
        app_name.setText("Win History");
        app_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WHistory.super.onBackPressed();
            }
        });
        // With no key the user is sent to Login and p_key stays empty, which makes onResume skip
        // both requests.
        if (!SharedPref.getP_Key(WHistory.this).equalsIgnoreCase("")) {
            p_key = SharedPref.getP_Key(WHistory.this);
        } else {
            startActivity(new Intent(WHistory.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public final void userDataSet(final String p_key) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The connection is checked when the posted task runs, not when userDataSet is
                // called.
                if (NetworkCheck.isConnected(WHistory.this)) {
                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<UserDataModel> call = apiCall.getUserData(p_key);
                    call.enqueue(new Callback<UserDataModel>() {
                        @Override
                        public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                            // Only a non-2xx reply or a failed call repeats the request; a 2xx
                            // reply whose status is not "true" leaves the balance as it was.
                            if (response.isSuccessful()) {
                                if (response.body().getStatus().equalsIgnoreCase("true")) {
                                    UserData userData = response.body().getData();
                                    wall_blne.setText(userData.getPoints());
                                }
                            } else {
                                userDataSet(p_key);
                            }
                        }

                        @Override
                        public void onFailure(Call<UserDataModel> call, Throwable t) {
                            userDataSet(p_key);
                        }
                    });
                } else SharedPref.noInternet(WHistory.this);
            }
        });
    }

    @Override
    public void onResume() {
        // Both requests run on every resume with a key, so the list and balance are refreshed
        // after returning from another screen.
        if (!p_key.equalsIgnoreCase("")) {
            userDataSet(p_key);
            getBHistoryUser();
        }
        super.onResume();
    }

    public final void getBHistoryUser() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (NetworkCheck.isConnected(WHistory.this)) {
                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<BPojo> call = apiCall.wnHistoryFuss(p_key);
                    call.enqueue(new Callback<BPojo>() {
                        @Override
                        public void onResponse(Call<BPojo> call, Response<BPojo> response) {
                            if (response.isSuccessful()) {
                                if (response.body().getStatus().equalsIgnoreCase("true")) {
                                    // A status of "true" with an empty data list shows the
                                    // no-history text, yet the adapter below is still set with
                                    // that empty list.
                                    arrayList = new ArrayList();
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
                                    // A new adapter replaces any earlier one on each reply with
                                    // status "true".
                                    recyclerView.setAdapter(new BHistoryAdapterFull(WHistory.this, arrayList));
                                } else {
                                    nohistory.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.GONE);
                                }
                            } else {
                                // A non-2xx reply or failed call shows the no-history state and
                                // then requests again at once, so the empty text stays visible
                                // until a later call succeeds.
                                nohistory.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                getBHistoryUser();
                            }
                        }

                        @Override
                        public void onFailure(Call<BPojo> call, Throwable t) {
                            nohistory.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            getBHistoryUser();
                        }
                    });
                } else {
                    SharedPref.noInternet(WHistory.this);
                }
            }
        });
    }
}
