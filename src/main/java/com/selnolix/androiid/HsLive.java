/*
 * Lets a signed-in user place one bid of the kind passed in through the Intent on a market whose
 * open and close cutoffs also arrive as "HH:mm" extras. onCreate reads those extras and redirects
 * to Login when any is missing. It then asks checkTimeOverAuto for the server time to decide which
 * session can still be chosen, while onResume loads the point balance through userDataSet and
 * today's bid list through getBHistoryUser. On submit the fields are checked locally, the server
 * time is fetched again, and checkActiveOrNot decides whether the cutoffs have passed before
 * bdMeNowUp posts the bid. The shared fields realTime, radioClickedWhich and breal link these
 * steps: realTime must hold a server time before every cutoff check, and breal must be loaded
 * before any bid can pass the balance check.
 */
package com.selnolix.androiid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hasnat.sweettoast.SweetToast;

/**
 * The screen's state lives in public fields that the listeners and network callbacks below read
 * and overwrite, so the most recent response always decides the session, balance and time that the
 * next step sees.
 */
public class HsLive extends AppCompatActivity {
    public TextView selectBTypeTextView, app_name, chooseSessionTextView, wall_blne;
    public TextInputEditText dateEditText, digitEditText, digitEditText2, ptsEditText;
    public LinearLayout todayBdsLayout;
    public RecyclerView todayBdsRecyclerView;
    public TextInputLayout dateInputLayout, digitInputLayout, digitInputLayout2, ptsInputLayout;
    public AppCompatButton submitBdButton1;
    public RadioButton openRadioButton, closeRadioButton;
    public RadioGroup sessionRadioGroup;
    public CardView submitBdButton;
    public ProgressBar loadingProgressBar;
    /**
     * open and close hold "HH:mm" cutoffs for checkActiveOrNot. radioClickedWhich holds "open",
     * "close" or the literal string "null" (not a Java null) when no session is chosen, and
     * bdMeNowUp sends it to the server as the session.
     */
    public String type = "", m_name = "", open = "", close = "", radioClickedWhich = "null";
    /**
     * The user's point balance, parsed from the server in userDataSet. It stays 0 until the first
     * load, so any submit before then fails the balance check with "Insufficient Balance".
     */
    public int breal = 0;
    /**
     * realTime is a timestamp in the simpleDateFormat pattern. It starts from the device clock and
     * is overwritten with the server's hour, minute and second before each cutoff check.
     */
    public String p_key = "", realTime;
    public ArrayList arrayList;
    /**
     * The pattern pairs the 24-hour HH with an am/pm marker. The same pattern is used in
     * checkActiveOrNot and bdMeNowUp so their strings compare and parse consistently, for example
     * "13:05:00 PM" sits in the time part.
     */
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
    /**
     * Kept in a field so the OK button's listener, created before the dialog exists, can dismiss
     * it later.
     */
    public AlertDialog alertDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hs_live);
        // Seeds realTime with a non-empty value, because checkActiveOrNot finishes the activity
        // when realTime is empty.
        realTime = simpleDateFormat.format(new Date());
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
        sessionRadioGroup = findViewById(R.id.sessionRadioGroup);
        openRadioButton = findViewById(R.id.openRadioButton);
        closeRadioButton = findViewById(R.id.closeRadioButton);
        submitBdButton = findViewById(R.id.submitBdButton);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        todayBdsLayout = findViewById(R.id.todayBdsLayout);
        todayBdsRecyclerView = findViewById(R.id.todayBdsRecyclerView);
        submitBdButton1 = findViewById(R.id.submitBdButton1);
        wall_blne  = findViewById(R.id.wall_blne);
        // The bids list is laid out vertically; setHasFixedSize tells RecyclerView that content
        // changes won't resize the view itself.
        todayBdsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        todayBdsRecyclerView.setHasFixedSize(true);
        // getStringExtra returns null for a missing extra and TextUtils.isEmpty treats null as
        // empty, so any missing extra is caught by the check below. Exceptions here are swallowed
        // and the defaults are kept.
        try {
            p_key = SharedPref.getP_Key(this);
            type = getIntent().getStringExtra("type");
            m_name = getIntent().getStringExtra("m_name");
            open = getIntent().getStringExtra("open");
            close = getIntent().getStringExtra("close");
            app_name.setText(m_name);
            selectBTypeTextView.setText(type);
        } catch (Exception e) {
        }
        // Without a stored key, a type or a market name no request can be built. The user is sent
        // to Login with CLEAR_TOP and NEW_TASK, this screen finishes, and return skips wiring the
        // listeners.
        if (TextUtils.isEmpty(p_key) || TextUtils.isEmpty(type) || TextUtils.isEmpty(m_name)) {
            startActivity(new Intent(HsLive.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
            return;
        }
        app_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Selecting a session makes the first field take a 3-digit panel and the second a single
        // digit. Under "open" the panel belongs to open and the digit to close, and under "close"
        // this is reversed. Any other id resets the marker to "null".
        sessionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.openRadioButton) {
                    digitInputLayout.setHint("Enter Open Panel");
                    digitInputLayout2.setHint("Enter Close Digit");
                    digitEditText.setEms(3);
                    digitEditText2.setEms(1);
                    digitEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                    digitEditText2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                    radioClickedWhich = "open";
                } else if (i == R.id.closeRadioButton) {
                    digitInputLayout.setHint("Enter Close Panel");
                    digitInputLayout2.setHint("Enter Open Digit");
                    digitEditText.setEms(3);
                    digitEditText2.setEms(1);
                    digitEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                    digitEditText2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                    radioClickedWhich = "close";
                } else {
                    radioClickedWhich = "null";
                }
            }
        });
        // Today's date in dd/MM/yyyy is shown and made non-editable by removing the key listener.
        // This exact string is sent as the bid date and used to filter the history request.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        dateEditText.setText(df.format(new Date()));
        dateEditText.setKeyListener(null);
        // Runs asynchronously, so the session controls keep their layout defaults until the server
        // time arrives.
        checkTimeOverAuto();
        submitBdButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from hiding the keyboard, such as having no focused view, is
                // ignored so validation still runs.
                try {
                    hideKeyboardz();
                } catch (Exception e) {
                }
                // The checks run in a fixed order and stop at the first failure, putting an error
                // on that field: network, date, session chosen, panel digits, digit, points
                // numeric and at least 10, then points no more than breal. Example with breal 200:
                // "5" fails the minimum, "250" fails the balance check, and "100" passes to the
                // server check.
                if (NetworkCheck.isConnected(HsLive.this)) {
                    if (!TextUtils.isEmpty(dateEditText.getText().toString().trim())) {
                        if (!radioClickedWhich.equalsIgnoreCase("null")) {
                            if (!TextUtils.isEmpty(digitEditText.getText().toString().trim()) && TextUtils.isDigitsOnly(digitEditText.getText().toString().trim())) {
                                if (!TextUtils.isEmpty(digitEditText2.getText().toString().trim()) && TextUtils.isDigitsOnly(digitEditText2.getText().toString().trim())) {
                                    // isDigitsOnly is tested before parseLong, so text with
                                    // letters or signs reaches the error branch instead of being
                                    // parsed.
                                    if (!TextUtils.isEmpty(ptsEditText.getText().toString().trim()) && TextUtils.isDigitsOnly(ptsEditText.getText().toString().trim()) && Long.parseLong(ptsEditText.getText().toString().trim()) >= 10) {
                                        if (Long.parseLong(ptsEditText.getText().toString().trim()) <= breal) {
                                            if (NetworkCheck.isConnected(HsLive.this)) {
                                                // The progress bar replaces the submit card while
                                                // requests run. Every outcome below calls resetButn
                                                // or closedResetMethod to swap them back.
                                                loadingProgressBar.setVisibility(View.VISIBLE);
                                                submitBdButton.setVisibility(View.GONE);
                                                try {
                                                    InputMethodManager inputManager = (InputMethodManager) HsLive.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    inputManager.hideSoftInputFromWindow(HsLive.this.getCurrentFocus().getWindowToken(), 0);
                                                } catch (Exception e) {
                                                }
                                                Handler mHandler = new Handler();
                                                mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The server time is fetched again at submit so the
                                                        // cutoffs are judged by the server clock. Only hour,
                                                        // minute and second are copied onto a device-date
                                                        // Calendar, so the date part is always the device's
                                                        // today.
                                                        ApiCall api = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                                                        Call<CurrentTime> call = api.getCurrentTime();
                                                        call.enqueue(new Callback<CurrentTime>() {
                                                            @Override
                                                            public void onResponse(Call<CurrentTime> call, Response<CurrentTime> response) {
                                                                if (response.isSuccessful()) {


                                                                    CurrentTime currentTime = response.body();
                                                                    Calendar calendar = Calendar.getInstance();
                                                                    calendar.set(Calendar.HOUR_OF_DAY, currentTime.getHour());
                                                                    calendar.set(Calendar.MINUTE, currentTime.getMinute());
                                                                    calendar.set(Calendar.SECOND, currentTime.getSeconds());
                                                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");

                                                                    realTime = simpleDateFormat.format(calendar.getTime());
                                                                    // The close cutoff gates every bid: once it has
                                                                    // passed, nothing is sent. Then the panel must be
                                                                    // exactly 3 characters and the digit exactly 1, and
                                                                    // an "open" bid also needs the open cutoff still
                                                                    // ahead. Example with open "11:30", close "12:30"
                                                                    // and server time 12:00: an "open" bid gets "Market
                                                                    // is Closed" and a "close" bid goes to bdMeNowUp.
                                                                    if (checkActiveOrNot(close)) {
                                                                        if (type.equalsIgnoreCase("Half Sangam")) {
                                                                            if (digitEditText.length() == 3) {
                                                                                if (digitEditText2.length() == 1) {
                                                                                    if (radioClickedWhich.equalsIgnoreCase("open")) {
                                                                                        if (checkActiveOrNot(open)) {
                                                                                            bdMeNowUp();
                                                                                        } else {
                                                                                            closedResetMethod();
                                                                                        }
                                                                                    } else if (radioClickedWhich.equalsIgnoreCase("close")) {
                                                                                        if (checkActiveOrNot(close)) {
                                                                                            bdMeNowUp();
                                                                                        } else {
                                                                                            closedResetMethod();
                                                                                        }

                                                                                    }
                                                                                } else {
                                                                                    // A digit of the wrong length restores the button
                                                                                    // before showing the error, because the progress bar
                                                                                    // is already visible at this point.
                                                                                    resetButn();
                                                                                    digitEditText2.setError("Enter Valid Digit");
                                                                                    digitEditText2.requestFocus();
                                                                                }
                                                                            } else {
                                                                                resetButn();
                                                                                digitEditText.setError("Enter Valid Panel");
                                                                                digitEditText.requestFocus();
                                                                            }
                                                                        }
                                                                    } else {
                                                                        closedResetMethod();
                                                                    }
                                                                } else {
                                                                    // An unsuccessful HTTP reply is reported as a closed
                                                                    // market and restores the submit button.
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
                                                SharedPref.noInternet(HsLive.this);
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
                                    digitEditText2.setError("Enter Bid Digit");
                                    digitEditText2.requestFocus();
                                }
                            } else {
                                digitEditText.setError("Enter Bid Panel");
                                digitEditText.requestFocus();
                            }
                        } else {
                            SweetToast.error(HsLive.this, "Choose Session ");

                        }
                    } else {
                        dateEditText.setError("Date is Empty");
                        dateEditText.requestFocus();
                        finish();
                    }
                } else {
                    SharedPref.noInternet(HsLive.this);
                }
            }
        });
    }

    /**
     * getCurrentFocus can be null when no view has focus. The resulting exception is swallowed, so
     * callers never fail because of it.
     */
    public final void hideKeyboardz() {
        try {
            InputMethodManager inputManager = (InputMethodManager) HsLive.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(HsLive.this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Restores the submit card and shows "Market is Closed". bdMeNowUp also uses it as its generic
     * reset after any server or network failure.
     */
    public final void closedResetMethod() {
        loadingProgressBar.setVisibility(View.GONE);
        submitBdButton.setVisibility(View.VISIBLE);
        SweetToast.error(HsLive.this, "Market is Closed ");
    }

    /**
     * Restores the submit card with no message, for failures that already put an error on a field.
     */
    public final void resetButn() {
        loadingProgressBar.setVisibility(View.GONE);
        submitBdButton.setVisibility(View.VISIBLE);
    }


    /**
     * Fetches the server time and sets the session controls from it. Before the open cutoff both
     * sessions show with open preselected. Between the cutoffs only close shows. After both, the
     * sessions and submit are hidden and a dialog whose OK closes the screen is shown. An HTTP
     * error or failure passes this same method to NetworkCheck.retryLater, and being offline
     * finishes the screen.
     */
    public final void checkTimeOverAuto() {
        if (NetworkCheck.isConnected(HsLive.this)) {
            Handler mHandler = new Handler();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ApiCall api = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<CurrentTime> call = api.getCurrentTime();
                    call.enqueue(new Callback<CurrentTime>() {
                        @Override
                        public void onResponse(Call<CurrentTime> call, Response<CurrentTime> response) {
                            if (response.isSuccessful()) {


                                CurrentTime currentTime = response.body();
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY, currentTime.getHour());
                                calendar.set(Calendar.MINUTE, currentTime.getMinute());
                                calendar.set(Calendar.SECOND, currentTime.getSeconds());
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");

                                realTime = simpleDateFormat.format(calendar.getTime());
                                // open is tested first, so before the open cutoff the close
                                // session is also offered. The else-if reaches close only after
                                // the open cutoff has passed.
                                if (checkActiveOrNot(open)) {
                                    closeRadioButton.setVisibility(View.VISIBLE);
                                    openRadioButton.setVisibility(View.VISIBLE);
                                    // Checking the button also fires the group listener, which
                                    // applies these same settings. The explicit assignments below
                                    // keep the marker and field limits correct either way.
                                    openRadioButton.setChecked(true);
                                    radioClickedWhich = "open";
                                    digitInputLayout.setHint("Enter Open Panel");
                                    digitInputLayout2.setHint("Enter Close Digit");
                                    digitEditText.setEms(3);
                                    digitEditText2.setEms(1);
                                    digitEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                                    digitEditText2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                                } else if (checkActiveOrNot(close)) {
                                    closeRadioButton.setVisibility(View.VISIBLE);
                                    openRadioButton.setVisibility(View.GONE);
                                    closeRadioButton.setChecked(true);
                                    radioClickedWhich = "close";
                                    digitInputLayout.setHint("Enter Close Panel");
                                    digitInputLayout2.setHint("Enter Open Digit");
                                    digitEditText.setEms(3);
                                    digitEditText2.setEms(1);
                                    digitEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                                    digitEditText2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                                } else {
                                    // With both cutoffs passed the marker goes back to "null" and
                                    // the submit card is hidden, so no bid can be started from
                                    // this screen.
                                    closeRadioButton.setVisibility(View.GONE);
                                    submitBdButton.setVisibility(View.GONE);
                                    radioClickedWhich = "null";
                                    openRadioButton.setVisibility(View.GONE);
                                    try {
                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(HsLive.this);
                                        // The closed layout is inflated without a parent, and its
                                        // button_ok view is used as the dialog's only action.
                                        View layout = LayoutInflater.from(HsLive.this).inflate(R.layout.closed, null);
                                        dialogBuilder.setView(layout);
                                        TextView okay = layout.findViewById(R.id.button_ok);
                                        okay.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Dismisses the dialog and then finishes, so the
                                                // user leaves a market that no longer accepts bids.
                                                if (alertDialog != null) {
                                                    alertDialog.dismiss();
                                                    finish();
                                                }
                                            }
                                        });

                                        alertDialog = dialogBuilder.create();
                                        if (alertDialog != null) {
                                            alertDialog.show();
                                        }
                                    } catch (Exception ex) {
                                        // If building or showing the dialog throws, the screen is
                                        // closed anyway rather than left open on a closed market.
                                        finish();
                                    }
                                }
                            } else {
                                NetworkCheck.retryLater(HsLive.this, HsLive.this::checkTimeOverAuto);
                            }
                        }

                        @Override
                        public void onFailure(Call<CurrentTime> call, Throwable t) {
                            NetworkCheck.retryLater(HsLive.this, HsLive.this::checkTimeOverAuto);
                        }
                    });


                }
            });

        } else {
            SharedPref.noInternet(HsLive.this);
            finish();
        }
    }

    // True while the current server time is still before the given "HH:mm" time of today.
    public final boolean checkActiveOrNot(String reference) {

        // The reference is split on ":" into hour and minute and set on today's Calendar with
        // seconds 0, then formatted in realTime's pattern. Both strings share today's date and
        // zero-padded fields, so compareTo orders them by time. Example: realTime with time
        // "10:15:00 AM" against cutoff "11:30" gives a negative result and returns true. A
        // reference without ":" or with non-numeric parts throws.
        if (!realTime.equalsIgnoreCase("")) {
            String[] values = reference.split(":");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(values[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(values[1]));
            calendar.set(Calendar.SECOND, 00);
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
            String oldTime = simpleDateFormat2.format(calendar.getTime());
            if(realTime.compareTo(oldTime)<0) {
                return true;
            }else{
                return false;
            }
        }else{
            // An empty realTime closes the screen and counts the market as closed.
            finish();
            return false;
        }
    }

    @Override
    public void onResume() {
        // Refreshes the balance and bid list every time the screen comes forward, so breal
        // reflects bids placed elsewhere. This is skipped while no key is stored.
        if (!p_key.equalsIgnoreCase("")) {
            userDataSet(p_key);
            getBHistoryUser();
        }
        super.onResume();
    }

    public final void bdMeNowUp() {
        if (NetworkCheck.isConnected(HsLive.this)) {
            Handler mHandler = new Handler();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The bid time is realTime re-rendered as a 12-hour "hh:mm:ss aa" string, for
                    // example "13:05:00 PM" becomes "01:05:00 PM". If realTime can't be parsed,
                    // the device's current time is used instead.
                    String date = "";
                    DateFormat sdfDateTime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                    DateFormat sdfRealTime = new SimpleDateFormat("hh:mm:ss aa");

                    try {
                        date = sdfRealTime.format(sdfDateTime.parse(realTime));
                    } catch (ParseException e) {
                        date = sdfRealTime.format(new Date());
                    }
                    // The stored name and id travel with the bid, together with the key.
                    String p_name = SharedPref.getName(HsLive.this);
                    String p_uid = SharedPref.getP_ID(HsLive.this);
                    ApiCall api = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    // The bid value joins panel and digit with a dash, for example "123" and "4"
                    // become "123-4". The remaining balance sent is breal minus the points, for
                    // example 200 − 50 gives "150". Integer.parseInt fits here because the points
                    // were already checked to be no more than breal, which is an int.
                    Call<JsonObject> objectCall = api.bdData(m_name, radioClickedWhich, type, dateEditText.getText().toString().trim(), date, digitEditText.getText().toString().trim() + "-" + digitEditText2.getText().toString().trim(), ptsEditText.getText().toString().trim(), String.valueOf(breal - Integer.parseInt(ptsEditText.getText().toString().trim())), p_key, p_name, p_uid);

                    objectCall.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // The Gson body is serialised back to text and re-read as an org.json
                            // object to read "status" and "msg". Success means status equals
                            // "true", ignoring case.
                            if (response.isSuccessful() && response.body() != null) {
                                try {
                                    JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                                    if (object.getString("status").equalsIgnoreCase("true")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // After a successful bid the balance and list are
                                                // reloaded, so breal matches the server's deduction
                                                // before the next submit. Then the inputs are
                                                // cleared and the button is restored.
                                                userDataSet(p_key);
                                                getBHistoryUser();
                                                try {
                                                    NetworkCheck.showSuccess(object.getString("msg"), HsLive.this);
                                                } catch (JSONException e) {

                                                }
                                                sessionRadioGroup.setSelected(false);
                                                digitEditText.getText().clear();
                                                digitEditText2.getText().clear();
                                                ptsEditText.getText().clear();
                                                resetButn();
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A rejected bid first shows the closed message and
                                                // then the server's own "msg".
                                                closedResetMethod();
                                                try {
                                                    SweetToast.error(HsLive.this, object.getString("msg"));
                                                } catch (JSONException e) {

                                                }
                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                    // A missing "status" key or any other parsing error falls back
                                    // to the closed message, so the button never stays hidden.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            closedResetMethod();
                                        }
                                    });
                                }
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closedResetMethod();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closedResetMethod();
                                }
                            });
                        }
                    });

                }
            });
        } else {
            // Being offline at this point still restores the button, because submit had already
            // shown the progress bar.
            resetButn();
            SharedPref.noInternet(HsLive.this);
        }
    }

    /**
     * Requests this key's bids for the market, type and displayed date. When status is "true" the
     * list and adapter are replaced. The layout is shown only when the list is non-empty and is
     * never hidden again here. An HTTP error or failure passes this method to retryLater.
     */
    public final void getBHistoryUser() {
        if (NetworkCheck.isConnected(HsLive.this)) {
            Handler mHandler = new Handler();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ApiCall api = RetrofitOk.getRetrofitInstance().create(ApiCall.class);

                    Call<BPojo> call = api.bdHistory(p_key, m_name, type, dateEditText.getText().toString().trim());
                    call.enqueue(new Callback<BPojo>() {
                        @Override
                        public void onResponse(Call<BPojo> call, Response<BPojo> response) {
                            if (response.isSuccessful()) {
                                if (response.body().getStatus().equalsIgnoreCase("true")) {
                                    // A new list is built on each load, so repeated refreshes
                                    // replace the shown bids instead of adding to them.
                                    arrayList = new ArrayList();
                                    arrayList.addAll(response.body().getData());
                                    if (arrayList.size() > 0) {
                                        todayBdsLayout.setVisibility(View.VISIBLE);
                                    }
                                    todayBdsRecyclerView.setAdapter(new BHistoryAdapterSpecific(HsLive.this, arrayList));
                                }
                            } else {
                                NetworkCheck.retryLater(HsLive.this, HsLive.this::getBHistoryUser);
                            }
                        }

                        @Override
                        public void onFailure(Call<BPojo> call, Throwable t) {
                            NetworkCheck.retryLater(HsLive.this, HsLive.this::getBHistoryUser);
                        }
                    });
                }
            });
        } else {
            SharedPref.noInternet(HsLive.this);
        }
    }

    /**
     * Loads the user record for the given key, which shadows the field. The points text is shown
     * as-is and parsed into breal, so a non-integer value throws. The retry lambdas capture the
     * same key.
     */
    public final void userDataSet(String p_key) {
        if (NetworkCheck.isConnected(HsLive.this)) {
            Handler mHandler = new Handler();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ApiCall api = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<UserDataModel> call = api.getUserData(p_key);
                    call.enqueue(new Callback<UserDataModel>() {
                        @Override
                        public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                            if (response.isSuccessful()) {
                                if (response.body().getStatus().equalsIgnoreCase("true")) {
                                    UserData model = response.body().getData();
                                    wall_blne.setText(model.getPoints());
                                    // This is the only place breal is set, and both the submit
                                    // check and the balance sent in bdMeNowUp depend on it.
                                    breal= Integer.parseInt(model.getPoints());
                                }
                            } else {
                                NetworkCheck.retryLater(HsLive.this, () -> userDataSet(p_key));
                            }
                        }

                        @Override
                        public void onFailure(Call<UserDataModel> call, Throwable t) {
                            NetworkCheck.retryLater(HsLive.this, () -> userDataSet(p_key));
                        }
                    });
                }
            });
        } else {
            SharedPref.noInternet(HsLive.this);
        }
    }
}
