/*
 * Lists the live Gali Disawar markets with the player's point balance, and starts other screens
 * from buttons and rows. onCreate reads the stored player key and goes to login when it is empty.
 * Otherwise markets and user data are requested from onCreate, from every onResume and from every
 * swipe-to-refresh, and onResume also fetches support settings into shared preferences. Failed
 * market and user-data requests are retried through NetworkCheck.retryLater, while support
 * failures are dropped. The inner LiveResultAdapter1 renders each market row and decides from the
 * opening time and the disable flag whether the row is open, then either opens the bid-type screen
 * or shows a closed dialog.
 */
package com.selnolix.androiid.GaliDisawar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnolix.androiid.AddMeNow;
import com.selnolix.androiid.ChartMe;
import com.selnolix.androiid.Login;
import com.selnolix.androiid.Models.ContactSupportPojo;
import com.selnolix.androiid.Models.LiveMartsPojo;
import com.selnolix.androiid.Models.UserData;
import com.selnolix.androiid.Models.UserDataModel;
import com.selnolix.androiid.Retrofit.ApiCalls;
import com.selnolix.androiid.Retrofit.InternetConnection;
import com.selnolix.androiid.Retrofit.NetworkCheck;
import com.selnolix.androiid.Retrofit.RetrofitInstance;
import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hasnat.sweettoast.SweetToast;

public class GaliDisawar extends AppCompatActivity {
    public TextView titleToolbar, coinBalance;
    public RecyclerView recyclerViewMarkets;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * An empty key makes onCreate go to login and makes setUpUserData stop before any request.
     */
    public String playerKey = "";
    /**
     * Replaced by a new list on each successful markets response.
     */
    public ArrayList results = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gali_disawar);

        initViews();
        fetchPlayerKey();

        titleToolbar.setText("Gali Disawar Markets");
        // An empty key, including one left empty after fetchPlayerKey threw, sends the player to
        // login and finishes this screen.
        if (playerKey.isEmpty()) {
            redirectToLogin();
        } else {
            setUpUserData();
            getMarketsData();
        }

        // The refresh indicator is cleared at once, not when the requests finish, so it only shows
        // that a refresh started.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            getMarketsData();
            setUpUserData();
            showToast("Refreshing Markets", "success");
            swipeRefreshLayout.setRefreshing(false);
        });

        // Tapping the balance opens the same wallet screen as walletmanage.
        coinBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GaliDisawar.this, AddMeNow.class));
            }
        });
        titleToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public final void initViews() {
        titleToolbar = findViewById(R.id.title_toolbar);
        coinBalance = findViewById(R.id.coinBlance);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.purple_700);
        recyclerViewMarkets = findViewById(R.id.recyclerView_Markets);
        recyclerViewMarkets.setLayoutManager(new LinearLayoutManager(this));
        // Fixed size tells RecyclerView that adapter changes do not resize the list view itself.
        recyclerViewMarkets.setHasFixedSize(true);
        setupToolbar();
    }

    /**
     * Fetches support settings. An offline device gets a toast and no request. An unsuccessful or
     * empty response, or a failure, is ignored, so earlier saved values stay.
     */
    public final void proceed() {
        if (!InternetConnection.checkConnection(this)) {
            showToast("Please Check Your Internet", "error");
            return;
        }

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ApiCalls apiCalls = RetrofitInstance.getRetrofit().create(ApiCalls.class);
                Call<ContactSupportPojo> call = apiCalls.getSupport();
                call.enqueue(new Callback<ContactSupportPojo>() {
                    @Override
                    public void onResponse(Call<ContactSupportPojo> call, Response<ContactSupportPojo> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            saveSupportInfo(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<ContactSupportPojo> call, Throwable t) {
                    }
                });
            }
        });
    }

    public final void saveSupportInfo(ContactSupportPojo supportPojo) {
        // Writes all seven values in one edit to the preferences file named after the package.
        // apply saves them asynchronously, and a null value removes its key.
        getSharedPreferences(getPackageName(), MODE_PRIVATE)
                .edit()
                .putString("suppNumber", supportPojo.getSupportNumber())
                .putString("up_id", supportPojo.getUpiId())
                .putString("mini_depo", supportPojo.getMinimumDeposit())
                .putString("mini_with", supportPojo.getMinimumWithdrawal())
                .putString("app_version", supportPojo.getAppVersion())
                .putString("with_timing", supportPojo.getWithdraw_timing())
                .putString("depo_msg", supportPojo.getDeposit_msg())
                .apply();
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    public final void fetchPlayerKey() {
        try {
            playerKey = SharedPref.getP_Key(this);
            Log.d("Home", "player_key: " + playerKey);
        } catch (Exception e) {
            redirectToLogin();
        }
    }

    public final void redirectToLogin() {
        // Unlike the bids screen, this one finishes itself, so going back from login does not
        // return here.
        Intent intent = new Intent(this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public final void getMarketsData() {
        if (InternetConnection.checkConnection(this)) {
            fetchLiveMarkets();
        } else {
            showToast("Please Check Your Internet", "error");
        }
    }

    public final void fetchLiveMarkets() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every success sets a new adapter on a fresh list. Any failure retries a
                    // second later, while the screen is open.
                    Call<ArrayList<LiveMartsPojo>> call = RetrofitInstance.getRetrofit().create(ApiCalls.class).getLiveMarketsGD("mohiniop");
                    call.enqueue(new Callback<ArrayList<LiveMartsPojo>>() {
                        @Override
                        public void onResponse(Call<ArrayList<LiveMartsPojo>> call, Response<ArrayList<LiveMartsPojo>> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                results = new ArrayList<>();
                                results.addAll(response.body());
                                recyclerViewMarkets.setAdapter(new LiveResultAdapter1(GaliDisawar.this, results));
                            } else {
                                NetworkCheck.retryLater(GaliDisawar.this, GaliDisawar.this::fetchLiveMarkets);
                            }
                        }

                        @Override
                        public void onFailure(Call<ArrayList<LiveMartsPojo>> call, Throwable t) {
                            NetworkCheck.retryLater(GaliDisawar.this, GaliDisawar.this::fetchLiveMarkets);
                        }
                    });
                } catch (Exception e) {
                    // Only exceptions thrown while building or enqueuing the call reach this
                    // catch. Request errors come back through onFailure instead.
                    showToast("Please Contact Customer Support", "error");
                }
            }
        });
    }

    public final void setUpUserData() {
        // A missing key also gets this toast and no request.
        if (!InternetConnection.checkConnection(this) || playerKey.isEmpty()) {
            showToast("Please Check Your Internet", "error");
            return;
        }

        fetchUserData();
    }

    public final void fetchUserData() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiCalls apiCalls = RetrofitInstance.getRetrofit().create(ApiCalls.class);
                    Call<UserDataModel> call = apiCalls.getUserData(playerKey);
                    call.enqueue(new Callback<UserDataModel>() {
                        @Override
                        public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                // Success needs only a successful HTTP status and a body. Unlike
                                // the bids screen, the status field is not checked and there is no
                                // login redirect.
                                updateUserDetails(response.body().getData(), response.body().getApp_link());
                            } else {
                                NetworkCheck.retryLater(GaliDisawar.this, GaliDisawar.this::fetchUserData);
                            }
                        }

                        @Override
                        public void onFailure(Call<UserDataModel> call, Throwable t) {
                            NetworkCheck.retryLater(GaliDisawar.this, GaliDisawar.this::fetchUserData);
                        }
                    });
                } catch (Exception e) {
                    showToast("Please Contact Customer Support", "error");
                }
            }
        });
    }

    public final void updateUserDetails(UserData userData, String app_link) {
        try {
            // The name and p_id are saved before the balance is set. A null userData throws here,
            // so nothing is saved and the balance keeps its old text.
            SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
            editor.putString("name", userData.getName());
            editor.putString("p_id", userData.getP_id());
            editor.apply();
            coinBalance.setText(String.valueOf(userData.getPoints()));
        } catch (Exception e) {
            Log.e("Home", "Error updating user details: " + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate too, so every start and every return to the screen fetches markets
        // and user data again, and fetches support settings again.
        getMarketsData();
        setUpUserData();
        proceed();
    }

    /**
     * Takes a View to match the click-handler signature, and only starts the bids screen.
     */
    public void bdhs(View view) {
        startActivity(new Intent(this, BidsGaliDisawar.class));
    }

    public void wnhs(View view) {
        startActivity(new Intent(this, WinsGaliDiswar.class));
    }

    public void gmrt(View view) {
        startActivity(new Intent(this, GameRateGaliDiswar.class));
    }

    public void walletmanage(View view) {
        startActivity(new Intent(this, AddMeNow.class));
    }

    public void support(View view) {
        String playerId = SharedPref.getP_ID(this);
        String supportNumber = SharedPref.getSupportNum(this);
        StringBuilder message = new StringBuilder("Hello Admin");
        // Example: player id 42 gives the text "Hello Admin My User Id = *42*", while an empty id
        // leaves just "Hello Admin".
        if (!playerId.isEmpty()) {
            message.append(" My User Id = *").append(playerId).append("*");
        }
        // The support number goes into the URL path and the message into its text query, both by
        // plain string concatenation.
        Uri uri = Uri.parse("https://wa.me/" + supportNumber + "/?text=" + message);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public final void showToast(String message, String type) {
        // Only these three types produce a toast, and any other type shows nothing.
        if (type == "error") {
            SweetToast.error(getApplicationContext(), message);
        } else if (type == "success") {
            SweetToast.success(getApplicationContext(), message);
        } else if (type == "warning") {
            SweetToast.warning(getApplicationContext(), message);
        }
    }

    /**
     * An inner class, so it can call the activity's context and start screens from it. finalDialog
     * holds the most recent closed dialog shown by any row.
     */
    public class LiveResultAdapter1 extends RecyclerView.Adapter<LiveResultAdapter1.LiveResultHolder1> {
        public final Context context;
        public final ArrayList marketResultList;
        public final LayoutInflater inflater;
        public AlertDialog finalDialog = null;

        public LiveResultAdapter1(Context context, ArrayList marketResultList) {
            this.context = context;
            this.marketResultList = marketResultList;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public LiveResultHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.market_home_item, parent, false);
            return new LiveResultHolder1(view);
        }

        @Override
        public void onBindViewHolder(LiveResultHolder1 holder, int position) {
            // Each list item is cast to LiveMartsPojo. The text and button updates are posted to
            // the handler's queue. Any exception they throw, such as one from a malformed opening
            // time, is logged and the row keeps its earlier contents.
            LiveMartsPojo model = (LiveMartsPojo) marketResultList.get(position);
            new Handler().post(() -> {
                try {
                    updateMarketTimes(holder, model);
                    updateMarketStatus(holder, model);
                } catch (Exception e) {
                    Log.d("LiveResultAdapter1", "onBindViewHolder: exception ahead " + e.getLocalizedMessage());
                }
            });
        }

        @Override
        public int getItemCount() {
            return marketResultList.size();
        }

        public final void updateMarketTimes(LiveResultHolder1 holder, LiveMartsPojo model) {
            // getTime returns "nothing" when the time can't be parsed, and the open label is then
            // left as it was.
            if (!getTime(model.getMarketOpeningTime()).equalsIgnoreCase("nothing")) {
                holder.open.setText("Time : " + getTime(model.getMarketOpeningTime()));
            }
            holder.name.setText(model.getMarket_name().toUpperCase());
            holder.result.setText(String.valueOf(model.getMarket_result()));
        }

        public final void updateMarketStatus(LiveResultHolder1 holder, LiveMartsPojo model) {
            // Example: opening time 14:30 at 13:05 with disable flag "false" gives pbtn. At 14:30
            // or later, or with any other flag value, the row gets cbutton.
            boolean isRunning = checkOpenCloseTime(model.getMarketOpeningTime(), model) && model.getIsMarketDisable().equalsIgnoreCase("false");
            holder.play.setImageResource(isRunning ? R.drawable.pbtn : R.drawable.cbutton);
        }

        /**
         * openTime must be "HH:mm", and a value with no colon or with non-numeric parts throws.
         * Both strings carry today's date and zero-padded 24-hour fields, so string order matches
         * time order within the day. The result is true only before the opening minute. Example:
         * now 13:05:20 against 14:30:00 compares 13 with 14 and returns true.
         */
        public final boolean checkOpenCloseTime(String openTime, LiveMartsPojo model) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
            String currentTime = sdf.format(new Date());
            Calendar date = Calendar.getInstance();
            String[] timeParts = openTime.split(":");
            date.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeParts[0]));
            date.set(Calendar.MINUTE, Integer.parseInt(timeParts[1]));
            date.set(Calendar.SECOND, 0);
            String marketTime = sdf.format(date.getTime());
            return currentTime.compareTo(marketTime) < 0;
        }

        public final String getTime(String value) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date _24HourDt = sdf.parse(value);
                // Example: "14:30" becomes "02:30 PM", and a value that can't be parsed returns
                // "nothing".
                return new SimpleDateFormat("hh:mm aa").format(_24HourDt).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "nothing";
        }

        public class LiveResultHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView name, open, close, result;
            public LinearLayout layout;
            public ImageView play, chart;

            public LiveResultHolder1(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                open = itemView.findViewById(R.id.open);
                close = itemView.findViewById(R.id.close);
                layout = itemView.findViewById(R.id.op);
                play = itemView.findViewById(R.id.play);
                result = itemView.findViewById(R.id.result);
                name.setSelected(true);
                chart = itemView.findViewById(R.id.chart);
                chart.setOnClickListener(this::onChartClick);
                itemView.setOnClickListener(this);
            }

            public final void onChartClick(View view) {
                try {
                    // The first start uses the context as given. If it throws, the retry adds
                    // NEW_TASK, which a non-activity context needs in order to start an activity.
                    Intent intent = new Intent(LiveResultAdapter1.this.context, ChartMe.class).putExtra("m_name", ((LiveMartsPojo) marketResultList.get(this.getAdapterPosition())).getMarket_name());
                    LiveResultAdapter1.this.context.startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(LiveResultAdapter1.this.context, ChartMe.class).putExtra("m_name", ((LiveMartsPojo) marketResultList.get(this.getAdapterPosition())).getMarket_name()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LiveResultAdapter1.this.context.startActivity(intent);
                }
            }

            @Override
            public void onClick(View v) {
                // A market whose flag is "true" always gets the closed dialog. Any other market
                // opens the bid-type screen only before today's opening time, and gets the closed
                // dialog otherwise.
                LiveMartsPojo model = (LiveMartsPojo) marketResultList.get(this.getAdapterPosition());
                if (model.getIsMarketDisable().equalsIgnoreCase("true")) {
                    showClosedDialog();
                } else if (checkOpenCloseTime(model.getMarketOpeningTime(), model)) {
                    startSelectBidTypeActivity(model);
                } else {
                    showClosedDialog();
                }
            }

            public final void showClosedDialog() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View view = LayoutInflater.from(context).inflate(R.layout.btng_closed, null);
                    builder.setView(view);
                    TextView okay = view.findViewById(R.id.okay);
                    // The button dismisses finalDialog, which is assigned just below before the
                    // dialog is shown, so it can't be tapped while the field is unset.
                    okay.setOnClickListener((View empty) -> finalDialog.dismiss());
                    finalDialog = builder.create();
                    finalDialog.show();
                } catch (Exception e) {
                    Log.e("LiveResultAdapter1", "Error showing closed dialog: ", e);
                }
            }

            public final void startSelectBidTypeActivity(LiveMartsPojo model) {
                try {
                    Intent intent = new Intent(context, SelectBidTypeGD.class)
                            .putExtra("market_name", model.getMarket_name())
                            .putExtra("open", model.getMarketOpeningTime());
                    context.startActivity(intent);
                } catch (Exception e) {
                    // Same NEW_TASK retry as the chart click.
                    Intent intent = new Intent(context, SelectBidTypeGD.class)
                            .putExtra("market_name", model.getMarket_name())
                            .putExtra("open", model.getMarketOpeningTime()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }
}
