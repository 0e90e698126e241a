/*
 * Runs a screen for placing a Full Sangam bid: the user enters an open panel, a close panel and
 * points, and the activity sends them to the server through Retrofit. On start it reads a stored
 * key, and the market name, bid type and open time from the launching intent, and sends the user
 * to Login if the key, type or name is missing. onResume loads the wallet balance into breal and
 * today's bid history into the list. The submit button checks the fields against that balance,
 * fetches the server time into realTime, checks that it is still before the open time, then calls
 * bdMeNowUp. The shared fields realTime and breal must be filled by those earlier calls before the
 * bid request reads them.
 */
package com.selnolix.androiid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selnolix.androiid.Models.BPojo;
import com.selnolix.androiid.Models.CurrentTime;
import com.selnolix.androiid.Models.UserData;
import com.selnolix.androiid.Models.UserDataModel;
import com.selnolix.androiid.Retrofit.ApiCall;
import com.selnolix.androiid.Retrofit.NetworkCheck;
import com.selnolix.androiid.Retrofit.RetrofitOk;
import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hasnat.sweettoast.SweetToast;

public class FsLive extends AppCompatActivity {
    // variables for text views.
    public TextView selectBTypeTextView, chooseSessionTextView, app_name, wall_blne;

    // variables for text input layouts.
    public TextInputLayout dateInputLayout, digitInputLayout, digitInputLayout2, ptsInputLayout;

    // variable for text input edit text
    public TextInputEditText dateEditText, digitEditText, digitEditText2, ptsEditText;

    // variable for card view as a button.
    public CardView submitBdButton;
    /**
     * Shown in place of submitBdButton while a request is running; resetButn and closedResetMethod
     * swap the two back.
     */
    public ProgressBar loadingProgressBar;

    // variables for
    // recycler view and linear layout
    public LinearLayout todayBdsLayout;
    public RecyclerView todayBdsRecyclerView;
    /**
     * Raw list that is replaced with a fresh list on every successful history load and handed to
     * the adapter.
     */
    public ArrayList arrayList;
    public AppCompatButton submitBdButton1;

    /// variables
    public String type="",m_name="",open="",close="",radioClickedWhich="";
    /**
     * The pattern uses 24-hour HH plus an am/pm marker; checkActiveOrNot compares strings in this
     * exact pattern character by character, so every time string it compares must be built with
     * it.
     */
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
    /**
     * Starts from the device clock when the activity is built; each submit overwrites it with the
     * server's time before the open-time check and the bid request read it.
     */
    public String realTime = simpleDateFormat.format(new Date());
    /**
     * Wallet points, 0 until userDataSet succeeds, so any bid fails the balance check until the
     * balance has loaded.
     */
    public int breal = 0;
    /**
     * Session key from SharedPref, sent with the balance, history and bid requests.
     */
    public String p_key = "";
    public AlertDialog alertDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fs_live);

        // on below line we are initializing
        // our variables with their ids.
        selectBTypeTextView = findViewById(R.id.selectBTypeTextView);
        app_name = findViewById(R.id.app_name);
        chooseSessionTextView = findViewById(R.id.chooseSessionTextView);

        dateInputLayout = findViewById(R.id.dateInputLayout);
        digitInputLayout = findViewById(R.id.digitInputLayout);
        digitInputLayout2 = findViewById(R.id.digitInputLayout2);
        ptsInputLayout = findViewById(R.id.ptsInputLayout);
        ptsEditText = findViewById(R.id.ptsEditText);
        digitEditText = findViewById(R.id.digitEditText);
        digitEditText2 = findViewById(R.id.digitEditText2);
        dateEditText = findViewById(R.id.dateEditText);
        submitBdButton = findViewById(R.id.submitBdButton);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        todayBdsLayout = findViewById(R.id.todayBdsLayout);
        todayBdsRecyclerView = findViewById(R.id.todayBdsRecyclerView);
        submitBdButton1 = findViewById(R.id.submitBdButton1);
        wall_blne = findViewById(R.id.wall_blne);
        todayBdsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        todayBdsRecyclerView.setHasFixedSize(true);

        // read the stored key and the intent extras.
        try {
            // A missing extra comes back as null, and TextUtils.isEmpty treats null like an empty
            // string, so such a launch ends at Login below.
            p_key = SharedPref.getP_Key(FsLive.this);
            type = getIntent().getStringExtra("type");
            m_name = getIntent().getStringExtra("m_name");
            open = getIntent().getStringExtra("open");
            close = getIntent().getStringExtra("close");

            // show the market name and bid type.
            app_name.setText(m_name);
            selectBTypeTextView.setText(type);
        } catch (Exception e) {

        }

        //check if user is properly logged in or not
        if (TextUtils.isEmpty(p_key) || TextUtils.isEmpty(type) || TextUtils.isEmpty(m_name)) {
            // CLEAR_TOP and NEW_TASK start Login over the existing stack; the return keeps the
            // listeners below from being set up for a screen that is closing.
            startActivity(new Intent(FsLive.this, Login.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
            return;
        }

        app_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market name header works as a back button.
                FsLive.super.onBackPressed();
            }
        });

        // set date format and set.
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        // Device date in dd/MM/yyyy; this same text is sent as the bid date and as the history
        // filter.
        String dt = formatter.format(new Date());
        dateEditText.setText(dt);
        // A null key listener stops typing in the field while it still shows the date.
        dateEditText.setKeyListener(null);

        /// bid now
        submitBdButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // hide keyboard
                    hideKeyboardz();
                } catch (Exception e) {
                }
                // Checks run in a fixed order: network, date, open panel, close panel, points of
                // at least 10, then points within breal; the first failing check puts its error on
                // that field and stops, so only one error shows at a time.
                if (NetworkCheck.isConnected(FsLive.this)) {
                    if (!TextUtils.isEmpty(dateEditText.getText().toString().trim())) {
                        if (!TextUtils.isEmpty(digitEditText.getText().toString().trim())
                                && TextUtils.isDigitsOnly(digitEditText.getText().toString().trim())) {
                            if (!TextUtils.isEmpty(digitEditText2.getText().toString().trim())
                                    && TextUtils.isDigitsOnly(digitEditText2.getText().toString().trim())) {
                                    if (!TextUtils.isEmpty(ptsEditText.getText().toString().trim())
                                            && TextUtils.isDigitsOnly(ptsEditText.getText().toString().trim())
                                            && Long.parseLong(ptsEditText.getText().toString().trim()) >= 10) {
                                        // Example: with breal 500, 100 points passes and 600
                                        // points shows the balance error; while breal is still 0,
                                        // every amount fails here.
                                        if (Long.parseLong(ptsEditText.getText().toString().trim()) <= breal) {
                                            if (NetworkCheck.isConnected(FsLive.this)) {
                                                // From here on, each exit path must call resetButn
                                                // or closedResetMethod, or the spinner stays up and
                                                // the button stays hidden.
                                                loadingProgressBar.setVisibility(View.VISIBLE);
                                                submitBdButton.setVisibility(View.GONE);
                                                try {
                                                    InputMethodManager inputMethodManager = (InputMethodManager) FsLive.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                    inputMethodManager.hideSoftInputFromWindow(FsLive.this.getCurrentFocus().getWindowToken(), 0);
                                                } catch (Exception e) {
                                                }

                                                // The Runnable is posted to the Handler of the main
                                                // thread; Retrofit on Android delivers the enqueue
                                                // callbacks on the main thread as well, so they may
                                                // touch the views.
                                                new Handler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                                                        Call<CurrentTime> call = apiCall.getCurrentTime();
                                                        call.enqueue(new Callback<CurrentTime>() {
                                                            @Override
                                                            public void onResponse(Call<CurrentTime> call, Response<CurrentTime> response) {
                                                                if (response.isSuccessful()) {
                                                                    CurrentTime pojo = response.body();
                                                                    // The server's hour, minute and second are set on
                                                                    // the device's current date, so realTime and the
                                                                    // open time built in checkActiveOrNot share the same
                                                                    // date part.
                                                                    Calendar calendar = Calendar.getInstance();
                                                                    calendar.set(Calendar.HOUR_OF_DAY, pojo.getHour());
                                                                    calendar.set(Calendar.MINUTE, pojo.getMinute());
                                                                    calendar.set(Calendar.SECOND, pojo.getSeconds());
                                                                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                                                    realTime = sdf.format(calendar.getTime());

                                                                    // A bid is accepted only while the server time is
                                                                    // earlier than the market's open time; at or after
                                                                    // it the market counts as closed.
                                                                    if (checkActiveOrNot(open)) {
                                                                        // Any type other than Full Sangam, ignoring case,
                                                                        // gets the closed-market message instead of an error
                                                                        // on a field.
                                                                        if (type.equalsIgnoreCase("Full Sangam")) {
                                                                            // Each panel must be exactly three characters;
                                                                            // digits-only was checked before the request, so for
                                                                            // example 123 and 456 pass while 12 fails.
                                                                            if (digitEditText.length() == 3) {
                                                                                if (digitEditText2.length() == 3) {
                                                                                    bdMeNowUp();
                                                                                } else {
                                                                                    resetButn();
                                                                                    digitEditText2.setError("Enter Valid Close Panel");
                                                                                    digitEditText2.requestFocus();
                                                                                }
                                                                            } else {
                                                                                resetButn();
                                                                                digitEditText.setError("Enter Valid Open Panel");
                                                                                digitEditText.requestFocus();
                                                                            }
                                                                        } else {
                                                                            closedResetMethod();
                                                                        }
                                                                    } else {
                                                                        closedResetMethod();
                                                                    }
                                                                } else {
                                                                    // A non-success reply from the time endpoint is also
                                                                    // shown to the user as a closed market.
                                                                    closedResetMethod();
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure(Call<CurrentTime> call, Throwable t) {
                                                                closedResetMethod();
                                                            }
                                                        });
                                                    }
                                                });

                                            } else {
                                                SharedPref.noInternet(FsLive.this);
                                            }
                                        } else {
                                            ptsEditText.setError("Insufficient Balance, Please Recharge");
                                            ptsEditText.requestFocus();
                                        }
                                    } else {
                                        ptsEditText.setError("Minimum Bid 10 Rupees");
                                        ptsEditText.requestFocus();
                                    }
                            } else {
                                digitEditText2.setError("Enter Close Bid Panel");
                                digitEditText2.requestFocus();
                            }
                        } else {
                            digitEditText.setError("Enter Open Bid Panel");
                            digitEditText.requestFocus();
                        }
                    } else {
                        dateEditText.setError("Date is Empty");
                        dateEditText.requestFocus();
                        // An empty date closes the screen after setting the error.
                        finish();
                    }
                } else {
                    SharedPref.noInternet(FsLive.this);
                }
            }
        });
    }

    /**
     * getCurrentFocus returns null when no view has focus; the exception that follows is caught
     * here, so callers go on either way.
     */
    public final void hideKeyboardz() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) FsLive.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(FsLive.this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Used for every failed time check or failed bid, not only a closed market, so the user always
     * sees the closed-market toast on those paths.
     */
    public final void closedResetMethod() {
        loadingProgressBar.setVisibility(View.GONE);
        submitBdButton.setVisibility(View.VISIBLE);
        SweetToast.error(FsLive.this, "Market is Closed ");
    }

    /**
     * Restores the button without any message; used when a field error or a success message is
     * already shown.
     */
    public final void resetButn() {
        loadingProgressBar.setVisibility(View.GONE);
        submitBdButton.setVisibility(View.VISIBLE);
    }

    // on below line we are creating a method.
    // to check the time is validated or not.
    public final boolean checkActiveOrNot(String time) {
        // time must be hours and minutes separated by a colon, for example "10:30"; the seconds
        // are set to 0 and the date is today's device date.
        if (!realTime.equalsIgnoreCase("")) {
            // split the given time into hours and minutes.
            String start_times1[] = time.split(":");

            // build today's date at the given time.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(start_times1[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(start_times1[1]));
            calendar.set(Calendar.SECOND, 0);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
            String old_time = sdf.format(calendar.getTime());
            // Both strings share the date and pattern, so lexicographic order follows the time of
            // day: "…09:45:12 AM" compared with "…10:30:00 AM" is negative, so the result is true
            // and bidding is open.
            return realTime.compareTo(old_time) < 0;
        } else {
            // With an empty realTime the screen closes and the method reports closed.
            finish();
        }
        return false;
    }

    @Override
    public void onResume() {
        // Refreshes balance and history each time the screen returns to the front, including the
        // first start right after onCreate.
        if (!p_key.equalsIgnoreCase("")) {
            userDataSet(p_key);
            getBHistoryUser();
        }
        super.onResume();
    }

    public final void bdMeNowUp() {
        if (NetworkCheck.isConnected(this)) {
            // The bid goes out only after the submit path has confirmed the time, the panels and
            // the balance; when offline the button is restored here.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    String timeop;
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                    SimpleDateFormat output = new SimpleDateFormat("hh:mm:ss aa");
                    try {
                        // The stored server time is reformatted to 12-hour time, for example
                        // "09:45:12 AM"; if it cannot be parsed, the device's current time is sent
                        // instead.
                        Date d1 = sdf.parse(realTime);
                        timeop = output.format(d1);
                    } catch (Exception e) {
                        timeop = output.format(new Date());
                    }

                    String uName = SharedPref.getName(FsLive.this);
                    String uId = SharedPref.getP_ID(FsLive.this);
                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    // The two panels are joined with a dash, for example "123-456", and the
                    // remaining balance is worked out locally: 500 points held minus a 100 point
                    // bid sends "400".
                    Call<JsonObject>
                            objectCall = apiCall.bdData(m_name, "Full Sangam", type,
                            dateEditText.getText().toString().trim(),
                            timeop,
                            digitEditText.getText().toString().trim() + "-"
                                    + digitEditText2.getText().toString().trim(),
                            ptsEditText.getText().toString().trim(),
                            String.valueOf(breal - Integer.parseInt(ptsEditText.getText().toString().trim())),
                            p_key, uName, uId);
                    objectCall.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (response.isSuccessful()) {
                                try {
                                    // Gson turns the body back into JSON text so org.json can read
                                    // "status" and "msg"; a missing key throws and lands in the
                                    // catch below.
                                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                                        // On success, balance and history are reloaded from the
                                        // server and the three inputs are cleared for the next
                                        // bid.
                                        userDataSet(p_key);
                                        getBHistoryUser();
                                        NetworkCheck.showSuccess(jsonObject.getString("msg"), FsLive.this);
                                        digitEditText.getText().clear();
                                        digitEditText2.getText().clear();
                                        ptsEditText.getText().clear();
                                        resetButn();
                                    } else {
                                        closedResetMethod();
                                        // The server's message follows the closed-market toast
                                        // that closedResetMethod has just shown.
                                        SweetToast.error(FsLive.this, jsonObject.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    closedResetMethod();
                                }
                            } else {
                                closedResetMethod();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            closedResetMethod();
                        }
                    });
                }
            });
        } else {
            resetButn();
            SharedPref.noInternet(FsLive.this);
        }
    }

    /**
     * Loads today's bids for this key, market, type and the date in the field, and shows them
     * through BHistoryAdapterSpecific.
     */
    public final void getBHistoryUser() {
        if (NetworkCheck.isConnected(FsLive.this)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ApiCall apiCall = RetrofitOk.getRetrofitInstance()
                            .create(ApiCall.class);
                    Call<BPojo> call = apiCall
                            .bdHistory(p_key, m_name, type, dateEditText
                                    .getText().toString().trim());
                    call.enqueue(new Callback<BPojo>() {
                        @Override
                        public void onResponse(Call<BPojo> call, Response<BPojo> response) {
                            if (response.isSuccessful()) {
                                // A reply whose status is not true leaves the current list and
                                // layout unchanged.
                                if (response.body().getStatus().equalsIgnoreCase("true")) {
                                    arrayList = new ArrayList<>();
                                    arrayList.addAll(response.body().getData());
                                    // The history layout is only ever made visible here, never
                                    // hidden, so an empty reply after a non-empty one leaves it
                                    // showing with an empty list.
                                    if (arrayList.size() > 0) {
                                        todayBdsLayout.setVisibility(View.VISIBLE);
                                    }
                                    todayBdsRecyclerView.setAdapter(new BHistoryAdapterSpecific(FsLive.this, arrayList));
                                }
                            } else {
                                // Failed or non-success calls hand a new run of this same method
                                // to NetworkCheck.retryLater.
                                NetworkCheck.retryLater(FsLive.this, FsLive.this::getBHistoryUser);
                            }
                        }

                        @Override
                        public void onFailure(Call<BPojo> call, Throwable t) {
                            NetworkCheck.retryLater(FsLive.this, FsLive.this::getBHistoryUser);
                        }
                    });
                }
            });
        } else {
            SharedPref.noInternet(FsLive.this);
        }
    }

    /**
     * Fetches the user's points for the given key and stores them both as text in wall_blne and as
     * a number in breal, which the submit checks and the bid request read.
     */
    public final void userDataSet(final String p_key) {
        if (NetworkCheck.isConnected(FsLive.this)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<UserDataModel> call = apiCall.getUserData(p_key);
                    call.enqueue(new Callback<UserDataModel>() {
                        @Override
                        public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                            if (response.isSuccessful()) {
                                if (response.body().getStatus().equalsIgnoreCase("true")) {
                                    UserData model = response.body().getData();
                                    // The points arrive as text and are shown unchanged; for
                                    // example "500" becomes breal 500, and text that is not a
                                    // whole number throws from parseInt.
                                    wall_blne.setText(model.getPoints());
                                    breal = Integer.parseInt(model.getPoints());
                                }
                            } else {
                                // Retries go through NetworkCheck.retryLater with the same key.
                                NetworkCheck.retryLater(FsLive.this, () -> userDataSet(p_key));
                            }
                        }

                        @Override
                        public void onFailure(Call<UserDataModel> call, Throwable t) {
                            NetworkCheck.retryLater(FsLive.this, () -> userDataSet(p_key));
                        }
                    });
                }
            });
        } else {
            SharedPref.noInternet(FsLive.this);
        }
    }
}
