/*
 * Runs a single betting screen for one market and one play type, both passed in through the
 * launching Intent extras "market_name", "play_type" and "open". On start, autoCheck fetches the
 * server clock and compares it with the "open" time through updateMarketByTime, then either shows
 * the digit-side radios or hides the bet button and shows a closed dialog. A tap on betnow checks
 * the inputs, fetches the server time again, checks the market again, and then calls betNow.
 * onResume refreshes the balance through updateToolbar and the list of bets already placed through
 * getPlayedMatchByMarketData. realTime and balanceReal are the shared state that those checks
 * read.
 */
package com.selnolix.androiid.GaliDisawar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.textfield.TextInputEditText;
import com.selnolix.androiid.AddMeNow;
import com.selnolix.androiid.Models.BData;
import com.selnolix.androiid.Models.BPojo;
import com.selnolix.androiid.Models.BetLivePojo;
import com.selnolix.androiid.Models.CurrentTime;
import com.selnolix.androiid.Models.UserData;
import com.selnolix.androiid.Models.UserDataModel;
import com.selnolix.androiid.Retrofit.ApiCalls;
import com.selnolix.androiid.Retrofit.InternetConnection;
import com.selnolix.androiid.Retrofit.NetworkCheck;
import com.selnolix.androiid.Retrofit.RetrofitInstance;
import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hasnat.sweettoast.SweetToast;

/**
 * Activity holding all screen state in public fields; the network callbacks and the inner adapter
 * read and write them directly.
 */
public class BetLiveGD extends AppCompatActivity {
    public TextView market_nameText,name;
    public String play_type;
    public String market_name;
    public RecyclerView recyclerView;
    public LinearLayout recyclerViewLayout;
    public RadioButton openradio,closeradio;
    /**
     * Digit side sent with a bet; it starts as "Left Digit", follows the radio group, and becomes
     * "Jodi Digit" for Jodi play, so a Single Digit bet can be placed without touching the radios.
     */
    public String radioclicked = "Left Digit";
    public TextInputEditText date1,bet_digit1,bet_amount1;
    public AppCompatButton betnow;
    public ApiCalls apiCalls;
    public ArrayList arrayListOp;
    /**
     * Key read from SharedPref in onCreate; updateToolbar skips its request entirely while it is
     * still the empty string.
     */
    public String unique_key = "";
    public RadioGroup radiogroup;
    public TextView session,coin;
    public SpinKitView spinKitView;
    public CardView submitbet;
    /**
     * Date pattern shared by realTime and updateMarketByTime; both sides must be formatted with
     * this same pattern for their string comparison to order times correctly.
     */
    public SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
    /**
     * Starts from the device clock when the activity is built and is overwritten with a
     * server-time string each time autoCheck or the bet click gets a successful response.
     */
    public String realTime = sdf1.format(new Date());
    /**
     * Kept as a field so the "okay" button's listener, which is created before the dialog exists,
     * can dismiss it later.
     */
    public AlertDialog finalDialog = null;
    /**
     * Wallet balance in points; it is only set by a successful updateToolbar, so it stays 0 until
     * then and every amount fails the balance check at submit.
     */
    public int balanceReal;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bet_live_gd);
        try {
            // Session key read first because updateToolbar and both bet requests send it.
            unique_key = SharedPref.getP_Key(this);
            name = findViewById(R.id.title_belowToolbar);
            coin = findViewById(R.id.coinBlance);
        } catch (Exception e){
            recyclerView.setVisibility(View.GONE);
        }



        // The extras are read without a null check; if the Intent carries none, the exception
        // lands in the catch below and the activity finishes.
        try {
            play_type = getIntent().getExtras().getString("play_type");
            market_name = getIntent().getExtras().getString("market_name");
            name.setText(play_type);
            market_nameText = findViewById(R.id.title_toolbar);
            market_nameText.setText(market_name);
            market_nameText.setVisibility(View.VISIBLE);
            // The list gets its layout manager here but no adapter yet; getPlayedMatchByMarketData
            // attaches one once the placed-bets response arrives.
            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerViewLayout = findViewById(R.id.recyclerViewLayout);
            openradio = findViewById(R.id.openradio);
            closeradio = findViewById(R.id.closeradio);
            date1 = findViewById(R.id.date1);
            bet_digit1 = findViewById(R.id.bet_digit1);
            bet_amount1 = findViewById(R.id.bet_amount1);
            spinKitView = findViewById(R.id.spin_kit);
            radiogroup = findViewById(R.id.radiogroup);
            session = findViewById(R.id.session);
            // Started only after every view is bound, because its callback shows or hides
            // openradio, closeradio, betnow, radiogroup and session.
            autoCheck();
        } catch (Exception e){
            Log.d("BetLive", "onCreate: "+e.getLocalizedMessage());
            finish();
        }





        // Maps the checked radio to the bet side text the server receives; any other id, such as
        // -1 when the group is cleared, sets null so the submit check asks the user to choose a
        // side.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.openradio) {
                    radioclicked = "Left Digit";
                } else
                if (checkedId == R.id.closeradio) {
                    radioclicked = "Right Digit";
                } else {
                    radioclicked = null;
                }
            }
        });

        // The balance text doubles as a shortcut to the AddMeNow screen; when the user comes back,
        // onResume reloads the balance.
        coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BetLiveGD.this, AddMeNow.class));
            }
        });

            // Bet date is always today's device date in dd/MM/yyyy form, and it is sent as-is to
            // both the bet and placed-bets requests.
            DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            Date date = new Date();
            date1.setText(formatter.format(date));
            // Removing the key listener stops typing into the date field, so the user cannot
            // change the day.
            date1.setKeyListener(null);


        submitbet = findViewById(R.id.submitbet);
        betnow = findViewById(R.id.betnow);
        // Submit runs the checks in a fixed order and stops at the first failure, putting an error
        // on the field at fault: date, digit present and numeric, amount present and numeric, side
        // chosen, amount of at least 10, amount within balanceReal, then connectivity.
        betnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(date1.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(bet_digit1.getText().toString().trim())) {
                        // isDigitsOnly rejects signs and spaces, so a negative or decimal digit
                        // never reaches the Jodi length check or the request.
                        if (TextUtils.isDigitsOnly(bet_digit1.getText().toString().trim())) {
                            if (!TextUtils.isEmpty(bet_amount1.getText().toString().trim())) {
                                if (TextUtils.isDigitsOnly(bet_amount1.getText().toString().trim())) {
                                    if (radioclicked != null) {
                                        // The amount is parsed as long because isDigitsOnly allows
                                        // any length; for example, "99999999999" still fits a long
                                        // and simply fails the balance check instead of throwing.
                                        if (Long.parseLong(bet_amount1.getText().toString().trim()) >= 10) {
                                            if (Long.parseLong(bet_amount1.getText().toString().trim()) <= balanceReal) {
                                                if (InternetConnection.checkConnection(BetLiveGD.this)) {

                                                    try {
                                                        // The post defers the request to a later pass of the
                                                        // main loop; the spinner replaces the submit card
                                                        // until a callback restores it.
                                                        new Handler().post(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                spinKitView.setVisibility(View.VISIBLE);
                                                                submitbet.setVisibility(View.GONE);
                                                                ApiCalls apiCalls = RetrofitInstance.getRetrofit().create(ApiCalls.class);
                                                                // Server time is fetched again on every submit, so a
                                                                // market that closed while the screen stayed open is
                                                                // caught before the bet is sent.
                                                                Call<CurrentTime> detailsPojoCall = apiCalls.getCurrentTime();
                                                                detailsPojoCall.enqueue(new Callback<CurrentTime>() {
                                                                    @Override
                                                                    public void onResponse(Call<CurrentTime> call, Response<CurrentTime> response) {

                                                                        if (response.isSuccessful()) {
                                                                            CurrentTime pojo = response.body();
                                                                            // The server's hour, minute and second are combined
                                                                            // with the device's calendar date, so realTime
                                                                            // carries the device day with the server time of
                                                                            // day.
                                                                            Calendar dateop = Calendar.getInstance();
                                                                            dateop.set(Calendar.HOUR_OF_DAY, pojo.getHour());
                                                                            dateop.set(Calendar.MINUTE, pojo.getMinute());
                                                                            dateop.set(Calendar.SECOND, pojo.getSeconds());
                                                                            SimpleDateFormat sdf2op = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                                                            realTime = sdf2op.format(dateop.getTime());
                                                                            // The same "open" cutoff is used for both sides and
                                                                            // for Jodi; past it, every branch shows "Market is
                                                                            // Closed" and brings the submit card back.
                                                                            if (updateMarketByTime(getIntent().getExtras().getString("open"))) {
                                                                                if (play_type.equalsIgnoreCase("Single Digit")) {
                                                                                    // A side text other than Left or Right Digit matches
                                                                                    // neither branch, so the spinner stays visible and
                                                                                    // no bet is sent.
                                                                                    if (radioclicked.equalsIgnoreCase("Left Digit")){
                                                                                        if (updateMarketByTime(getIntent().getExtras().getString("open"))){
                                                                                            betNow();
                                                                                        } else {
                                                                                            spinKitView.setVisibility(View.GONE);
                                                                                            submitbet.setVisibility(View.VISIBLE);
                                                                                            SweetToast.error(getApplicationContext(),"Market is Closed");
                                                                                        }
                                                                                    } else
                                                                                        if (radioclicked.equalsIgnoreCase("Right Digit")){
                                                                                            if (updateMarketByTime(getIntent().getExtras().getString("open"))){
                                                                                                betNow();
                                                                                            } else {
                                                                                                spinKitView.setVisibility(View.GONE);
                                                                                                submitbet.setVisibility(View.VISIBLE);
                                                                                                SweetToast.error(getApplicationContext(),"Market is Closed");
                                                                                            }
                                                                                        }
                                                                                } else if (play_type.equalsIgnoreCase("Jodi Digit")) {
                                                                                    // Jodi needs exactly two characters; the
                                                                                    // two-character filter from autoCheck caps the
                                                                                    // length, and this check rejects a single digit such
                                                                                    // as "7".
                                                                                    if (bet_digit1.length() == 2) {
                                                                                        if (updateMarketByTime(getIntent().getExtras().getString("open"))){
                                                                                            betNow();
                                                                                        } else {
                                                                                            spinKitView.setVisibility(View.GONE);
                                                                                            submitbet.setVisibility(View.VISIBLE);
                                                                                            SweetToast.error(getApplicationContext(),"Market is Closed");
                                                                                        }
                                                                                    } else {
                                                                                        spinKitView.setVisibility(View.GONE);
                                                                                        submitbet.setVisibility(View.VISIBLE);
                                                                                        bet_digit1.setError("Enter Valid Jodi");
                                                                                        bet_digit1.requestFocus();
                                                                                    }
                                                                                }else {
                                                                                    SweetToast.error(getApplicationContext(), "Market is Closed");
                                                                                    spinKitView.setVisibility(View.GONE);
                                                                                    submitbet.setVisibility(View.VISIBLE);
                                                                                }
                                                                            } else {
                                                                                SweetToast.error(getApplicationContext(), "Market is Closed");
                                                                                spinKitView.setVisibility(View.GONE);
                                                                                submitbet.setVisibility(View.VISIBLE);
                                                                            }
                                                                        } else {
                                                                            spinKitView.setVisibility(View.GONE);
                                                                            submitbet.setVisibility(View.VISIBLE);
                                                                            SweetToast.error(getApplicationContext(), "Error - Please Contact Support");
                                                                        }
                                                                    }

                                                                    // A network failure during the time check re-enables
                                                                    // submit; there is no automatic retry here, unlike
                                                                    // in autoCheck.
                                                                    @Override
                                                                    public void onFailure(Call<CurrentTime> call, Throwable t) {
                                                                        spinKitView.setVisibility(View.GONE);
                                                                        submitbet.setVisibility(View.VISIBLE);
                                                                        SweetToast.error(getApplicationContext(), "Error - Please Contact Support");
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    } catch (Exception e ) {

                                                        SweetToast.error(getApplicationContext(),"Error - Please Contact Support");

                                                    }
                                                } else {
                                                    SweetToast.error(getApplicationContext(),"Please Check Your Internet");
                                                }
                                            } else {
                                                bet_amount1.setError("Insufficient Balance, Please Recharge");
                                                bet_amount1.requestFocus();
                                            }
                                            // Runs after the balance branch whether or not the bet
                                            // was sent, but is skipped for the earlier validation
                                            // failures.
                                            hideKeyboard();
                                        } else {
                                            bet_amount1.setError("Minimum Bet is 10 Rupees");
                                            bet_amount1.requestFocus();
                                        }
                                    } else {
                                        SweetToast.warning(getApplicationContext(), "Choose Digit Type");
                                    }
                                } else {
                                    bet_amount1.setError("Enter Valid Amount");
                                    bet_amount1.requestFocus();
                                }
                            } else {
                                bet_amount1.setError("Enter Bet Amount");
                                bet_amount1.requestFocus();
                            }
                        } else {
                            bet_digit1.setError("Only Number Allowed");
                            bet_digit1.requestFocus();
                        }
                    } else {
                        bet_digit1.setError("Enter Bet Digit");
                        bet_digit1.requestFocus();
                    }
                } else {
                    date1.setError("Date is Empty");
                    date1.requestFocus();
                    // The activity closes whenever the date field is found empty on submit.
                    finish();
                }
            }
        });

        // Tapping the market title in the toolbar acts as the back button.
        market_nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BetLiveGD.super.onBackPressed();
            }
        });
    }

    /**
     * Decides at start whether betting is open and shapes the digit input for the play type; with
     * no connection it warns and closes the screen.
     */
    public final void autoCheck() {

        if (InternetConnection.checkConnection(this)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    try {
                        ApiCalls apiCalls = RetrofitInstance.getRetrofit().create(ApiCalls.class);
                        Call<CurrentTime> detailsPojoCall = apiCalls.getCurrentTime();
                        detailsPojoCall.enqueue(new Callback<CurrentTime>() {
                            @Override
                            public void onResponse(Call<CurrentTime> call, Response<CurrentTime> response) {

                                // Both an error response and a failure call autoCheck again with
                                // no limit or delay, so the screen keeps asking until the server
                                // returns a time.
                                if (response.isSuccessful()) {
                                    CurrentTime pojo = response.body();
                                    Calendar dateop = Calendar.getInstance();
                                    dateop.set(Calendar.HOUR_OF_DAY, pojo.getHour());
                                    dateop.set(Calendar.MINUTE, pojo.getMinute());
                                    dateop.set(Calendar.SECOND, pojo.getSeconds());
                                    SimpleDateFormat sdf2op = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                    realTime = sdf2op.format(dateop.getTime());
                                    // Open time still ahead means both sides are shown; otherwise
                                    // the sides and the bet button are hidden and the closed
                                    // dialog is shown.
                                    if (updateMarketByTime(getIntent().getExtras().getString("open"))) {
                                        openradio.setVisibility(View.VISIBLE);
                                        closeradio.setVisibility(View.VISIBLE);
                                    } else {
                                        openradio.setVisibility(View.GONE);
                                        closeradio.setVisibility(View.GONE);
                                        betnow.setVisibility(View.GONE);
                                        // Stores the text "null", not a null reference; the bet
                                        // button is hidden in this branch, so submit cannot be
                                        // tapped from it.
                                        radioclicked = "null";
                                        // Any failure while building or showing the closed dialog
                                        // is swallowed, leaving only the hidden controls as the
                                        // sign that the market is closed.
                                        try {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(BetLiveGD.this);
                                            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.btng_closed, null);
                                            builder.setView(view);
                                            TextView okay = view.findViewById(R.id.okay);
                                            okay.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    finalDialog.dismiss();
                                                }
                                            });
                                            finalDialog = builder.create();
                                            finalDialog.show();
                                        } catch (Exception e) {

                                        }
                                    }

                                    // Runs for both open and closed markets; Single Digit limits
                                    // entry to one character, and Jodi limits it to two, hides the
                                    // side choice and its label, and fixes the side text to "Jodi
                                    // Digit".
                                    if (play_type.equalsIgnoreCase("Single Digit")) {
                                        bet_digit1.setEms(1);
                                        bet_digit1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                                    }else if (play_type.equalsIgnoreCase("Jodi Digit")) {
                                        bet_digit1.setEms(2);
                                        bet_digit1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                                        radiogroup.setVisibility(View.GONE);
                                        session.setVisibility(View.GONE);
                                        radioclicked = "Jodi Digit";
                                    }

                                } else {
                                    autoCheck();
                                }


                            }

                            @Override
                            public void onFailure(Call<CurrentTime> call, Throwable t) {
                                autoCheck();
                            }
                        });
                    } catch (Exception e) {
                        SweetToast.warning(getApplicationContext(), "Please Check Your Internet");
                        finish();
                    }
                }
            });
        } else {
            SweetToast.warning(getApplicationContext(), "Please Check Your Internet");
            finish();
        }
    }

    /**
     * Loads the bets already placed for this key, market, play type and today's date into the list
     * below the form.
     */
    public final void getPlayedMatchByMarketData() {
        if (InternetConnection.checkConnection(BetLiveGD.this)){
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    try {
                        apiCalls = RetrofitInstance.getRetrofit().create(ApiCalls.class);
                        Call<BPojo> call = apiCalls.getPlayedMatchByMarketGD(unique_key,market_name,play_type,date1.getText().toString().trim());
                        call.enqueue(new Callback<BPojo>() {
                            @Override
                            public void onResponse(Call<BPojo> call, Response<BPojo> response) {

                                if (response.isSuccessful()) {
                                    // A fresh list is built per response, so earlier results are
                                    // replaced rather than appended.
                                    arrayListOp = new ArrayList();
                                    if (response.body().getStatus().equalsIgnoreCase("true")) {

                                        arrayListOp.addAll(response.body().getData());
                                        // The list section is only ever made visible here and
                                        // never hidden again, so once shown it stays for the life
                                        // of the activity.
                                        if (arrayListOp.size() > 0) {
                                            recyclerViewLayout.setVisibility(View.VISIBLE);
                                        }
                                        // The adapter is replaced on every successful load,
                                        // including when the list is empty.
                                        recyclerView.setAdapter(new PlayedMatchByMarketAdapter(BetLiveGD.this, arrayListOp));
                                    } else {
                                        // A "false" status shows the server's message and leaves
                                        // the current list untouched.
                                        SweetToast.error(getApplicationContext(), response.body().getMsg());
                                        Log.d("BetLive", "onFailure: NOT ");
                                    }

                                } else {
                                    Log.d("BetLive", "onFailure: ");
                                }

                            }

                            @Override
                            public void onFailure(Call<BPojo> call, Throwable t) {
                                Log.d("BetLive", "onFailure:1 " + t.getLocalizedMessage());
                            }
                        });
                    } catch (Exception e) {
                        getPlayedMatchByMarketData();
                    }
                }
            });
        } else {
            SweetToast.error(getApplicationContext(),"Please Check Your Internet");
        }

    }

    /**
     * Sends the bet after submit has passed all checks; it must only run after realTime has been
     * refreshed from the server.
     */
    public final void betNow() {

        if (InternetConnection.checkConnection(BetLiveGD.this)){
            try {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("BetLive", "run: "+realTime);
                        DateFormat formatter0 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                        // The bet time is sent in 12-hour form; for example, a realTime time part
                        // of "14:30:05 PM" becomes "02:30:05 PM".
                        DateFormat formatter = new SimpleDateFormat("hh:mm:ss aa");
                        String timeop;
                        try {
                            Log.d("BetLive", "run: "+0);
                            Date date0 = formatter0.parse(realTime);
                            timeop = formatter.format(date0);
                            Log.d("BetLive", "run: "+0+timeop);
                        } catch (ParseException e) {
                            Log.d("BetLive", "run: "+1);
                            Date date = new Date();
                            timeop = formatter.format(date);
                            Log.d("BetLive", "run: "+0+timeop);
                        }

                        String name = SharedPref.getName(BetLiveGD.this);
                        String userId = SharedPref.getP_ID(BetLiveGD.this);
                        ApiCalls apiCallsBet = RetrofitInstance.getRetrofit().create(ApiCalls.class);
                        // The balance after the bet is computed on the device and sent as text;
                        // for example, balanceReal 500 and amount "50" send "450".
                        // Integer.parseInt is within range here because submit has already
                        // required the amount to be no more than balanceReal, which is an int.
                        Call<BetLivePojo> betLivePojoCall = apiCallsBet.betLiveGD(market_name, radioclicked, play_type, date1.getText().toString().trim(), timeop, bet_digit1.getText().toString().trim(), bet_amount1.getText().toString().trim(), String.valueOf(balanceReal - Integer.parseInt(bet_amount1.getText().toString().trim())), unique_key, name, userId);
                        betLivePojoCall.enqueue(new Callback<BetLivePojo>() {
                            @Override
                            public void onResponse(Call<BetLivePojo> call, Response<BetLivePojo> response) {
                                if (response.isSuccessful()) {

                                    // On success the placed-bets list and the balance are both
                                    // requested again, and the digit and amount fields are cleared
                                    // for the next bet.
                                    if (response.body().getStatus().equalsIgnoreCase("true")) {
                                        getPlayedMatchByMarketData();
                                        BetLivePojo betLive = response.body();
                                        SweetToast.success(getApplicationContext(), betLive.getMsg());
                                        updateToolbar();
                                        // setSelected changes the view's selected state, not which
                                        // radio is checked, so radioclicked keeps its side for the
                                        // next bet.
                                        radiogroup.setSelected(false);
                                        bet_digit1.getText().clear();
                                        bet_digit1.getText().clear();
                                        bet_amount1.getText().clear();
                                        spinKitView.setVisibility(View.GONE);
                                        submitbet.setVisibility(View.VISIBLE);

                                    } else {
                                        BetLivePojo betLive = response.body();
                                        spinKitView.setVisibility(View.GONE);
                                        submitbet.setVisibility(View.VISIBLE);
                                        SweetToast.error(getApplicationContext(), betLive.getMsg());
                                    }
                                } else {
                                    SweetToast.error(getApplicationContext(), "Contact Customer Support");
                                    spinKitView.setVisibility(View.GONE);
                                    submitbet.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFailure(Call<BetLivePojo> call, Throwable t) {
                                Log.d("BetLive", "onResponse: 1" + t.getLocalizedMessage());
                                SweetToast.error(getApplicationContext(), "Contact Customer Support");
                                spinKitView.setVisibility(View.GONE);
                                submitbet.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            } catch (Exception e ) {
                SweetToast.error(getApplicationContext(),"Contact Customer Support");
                spinKitView.setVisibility(View.GONE);
                submitbet.setVisibility(View.VISIBLE);
            }
        } else {
            SweetToast.error(getApplicationContext(),"Please Check Your Internet");
        }
    }

    // True while the current server time is still before the given "HH:mm" time of today.
    public final boolean updateMarketByTime(String reference){

        Log.d("BetLive", "onCreate: " + reference);
            String[] oldtimes = reference.split(":");
            Calendar date2 = Calendar.getInstance();
            date2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(oldtimes[0]));
            date2.set(Calendar.MINUTE, Integer.parseInt(oldtimes[1]));
            date2.set(Calendar.SECOND, 0);
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
            String getOldTime2 = sdf2.format(date2.getTime());
        // This is a string comparison, not a Date comparison; with fixed-width fields and 24-hour
        // HH, it matches time order only when the month, day and year parts are equal.
        if (realTime.compareTo(getOldTime2) < 0) {
            Log.d("BetLive", "checkOpenCloseTime: "+ realTime + " is sooner then " + getOldTime2);
          return true;
        }else {
            Log.d("BetLive", "checkOpenCloseTime: "+ realTime + " is older then " + getOldTime2);
            return false;
        }

    }


    /**
     * Shows each placed bet from the raw list filled in getPlayedMatchByMarketData; every element
     * is cast to BData when bound.
     */
    public class PlayedMatchByMarketAdapter extends RecyclerView.Adapter<PlayedMatchByMarketAdapter.PlayedMatchByMarketHolder> {
        public Context context;
        public LayoutInflater inflater;
        public ArrayList arrayList;


        public PlayedMatchByMarketAdapter(Context context, ArrayList arrayList) {
            this.context = context;
            this.arrayList = arrayList;

        }

        @NonNull
        @Override
        public PlayedMatchByMarketHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Creates the inflater when the first holder is needed, then reuses the stored field.
            inflater = LayoutInflater.from(context);
            return new PlayedMatchByMarketHolder(inflater.inflate(R.layout.played_match_item1, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PlayedMatchByMarketHolder holder, int position) {

            BData pojo = (BData) arrayList.get(position);
            // Text is filled on a later main-loop pass; because the pojo and holder are captured
            // at bind time, a recycled holder may briefly show its old row.
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    holder.date.setText(pojo.getbTime()+"\n"+pojo.getbDate());
                    holder.points.setText(pojo.getbAout()+" Points");
                    holder.betdigit.setText("Digit : "+pojo.getbDigit());
                    // The stored bet type sets the label: "Jodi Digit" is shortened to "Jodi", and
                    // any other value clears the label so a recycled row does not keep stale text.
                    if(pojo.getmBtType().equalsIgnoreCase("Left Digit")) {
                        holder.session.setText("Left Digit");
                    } else if(pojo.getmBtType().equalsIgnoreCase("Right Digit")) {
                        holder.session.setText("Right Digit");
                    } else if(pojo.getmBtType().equalsIgnoreCase("Jodi Digit")) {
                        holder.session.setText("Jodi");
                    } else {
                        holder.session.setText("");
                    }
                    // Shows market name with the play type in parentheses.
                    holder.playtype.setText(pojo.getmName()+" (" +pojo.getpType() + ")");
                }
            });

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Binds the row views once per holder so onBindViewHolder only sets text.
         */
        public class PlayedMatchByMarketHolder extends RecyclerView.ViewHolder {
            public TextView points;
            public TextView betdigit;
            public TextView date;
            public TextView bet_status;
            public TextView session;
            public TextView playtype;

            public PlayedMatchByMarketHolder(@NonNull View itemView) {
                super(itemView);
                points = itemView.findViewById(R.id.points);
                betdigit = itemView.findViewById(R.id.betdigit);
                date = itemView.findViewById(R.id.date);
                bet_status = itemView.findViewById(R.id.betstatus);
                session = itemView.findViewById(R.id.session);
                playtype = itemView.findViewById(R.id.playtype);
            }
        }
    }

    /**
     * Refreshes the toolbar balance and balanceReal from the user data call, skipping the request
     * when no key is stored.
     */
    public final void updateToolbar() {
        if (InternetConnection.checkConnection(BetLiveGD.this)){

            if (!unique_key.equalsIgnoreCase("")){
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            ApiCalls apiCalls = RetrofitInstance.getRetrofit().create(ApiCalls.class);
                            Call<UserDataModel> call = apiCalls.getUserData(unique_key);
                            call.enqueue(new Callback<UserDataModel>() {
                                @Override
                                public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {

                                    if (response.isSuccessful()) {

                                        UserDataModel userDataModel = response.body();
                                        // Only a "true" status updates the balance; a false
                                        // status, an HTTP error and a network failure all hand
                                        // this method to NetworkCheck.retryLater.
                                        if (userDataModel.getStatus().equalsIgnoreCase("true")) {
                                            try {
                                                UserData pojo = userDataModel.getData();
                                                // The displayed text is set before parsing, so a
                                                // non-numeric points value still appears on screen
                                                // while balanceReal keeps its previous value.
                                                coin.setText(String.valueOf(pojo.getPoints()));
                                                balanceReal = Integer.parseInt(pojo.getPoints());
                                            } catch (Exception e) {
                                                Log.d("BetLive", "onResponse: "+e.getMessage());
                                            }

                                        } else {
                                            NetworkCheck.retryLater(BetLiveGD.this, BetLiveGD.this::updateToolbar);

                                        }
                                    } else {
                                        NetworkCheck.retryLater(BetLiveGD.this, BetLiveGD.this::updateToolbar);
                                    }
                                }

                                @Override
                                public void onFailure(Call<UserDataModel> call, Throwable t) {
                                    NetworkCheck.retryLater(BetLiveGD.this, BetLiveGD.this::updateToolbar);
                                }
                            });
                        } catch (Exception e) {
                        }

                    }
                });

            }
        } else {
            SweetToast.error(getApplicationContext(),"Please Check Your Internet");
        }

    }

    /**
     * Runs on first show and on every return, such as coming back from AddMeNow, so both the
     * balance and the placed-bets list are reloaded each time.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            updateToolbar();
            getPlayedMatchByMarketData();
        } catch (Exception e) {
            SweetToast.error(getApplicationContext(), "Please Contact Customer Support");
        }
    }

    /**
     * Hides the soft keyboard for the focused view; with no focused view, getCurrentFocus returns
     * null and the exception is swallowed.
     */
    public final void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
        } catch (Exception e) {
        }

    }


}
