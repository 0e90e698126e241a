/*
 * Runs a single-market bid form: it reads the market name, bid type and open/close cut-off times
 * from the launching Intent, then fills the wallet balance and today's bids for that market from
 * the server. Before setting up the form, checkTimeOverAuto fetches the server time and decides
 * which sessions may still be chosen. Each submission fetches the server time again, checks the
 * cut-offs and the digit pattern for the type, then calls bdMeNowUp to post the bid. The realTime
 * string, the breal balance and radioClickedWhich are shared fields that these callbacks rewrite
 * and that the checks read.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hasnat.sweettoast.SweetToast;

/**
 * All network results arrive on Retrofit callbacks, which write the shared fields below. Later
 * checks always read whatever value was written last.
 */
public class NormalLive extends AppCompatActivity {

    /**
     * wall_blne shows the balance text that userDataSet writes. app_name shows m_name and also
     * acts as a back button.
     */
    public TextView selectBTypeTextView,app_name,wall_blne,chooseSessionTextView;
    /**
     * open and close hold the session cut-offs in the "HH:mm" form that checkActiveOrNot splits on
     * ':'. radioClickedWhich is "open", "close", "Jodi Digit" or "null"; submitting refuses to go
     * on while it is "null", and its value is sent as the session.
     */
    public String type="", m_name="",open="",close="",radioClickedWhich = "null";

    public TextInputLayout dateInputLayout, digitInputLayout, ptsInputLayout;
    public TextInputEditText ptsEditText, digitEditText, dateEditText;
    public RadioGroup sessionRadioGroup;
    public RadioButton openRadioButton, closeRadioButton;
    public CardView submitBdButton;
    /**
     * Balance in points from the last successful userDataSet. It stays 0 until that arrives, so
     * until then every amount fails the balance check.
     */
    public int breal=0;
    public AppCompatButton submitBdButton1;
    public ProgressBar loadingProgressBar;
    /**
     * Zero-padded 24-hour HH puts the time after the date, so two strings from the same day sort
     * in time order. checkActiveOrNot depends on this.
     */
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
    /**
     * Starts from the device clock when the activity is created. Each server-time response
     * replaces it with the server's hour, minute and second on the device's date.
     */
    public String realTime = simpleDateFormat.format(new Date());

    public LinearLayout todayBdsLayout;
    public RecyclerView todayBdsRecyclerView;
    /**
     * Kept as a field so the OK button in the closed dialog can dismiss the dialog it belongs to.
     */
    public AlertDialog alertDialog = null;

    /**
     * Raw list that is rebuilt on every successful history load and handed to the adapter.
     */
    public ArrayList arrayList;
    /**
     * Session key read from SharedPref. It is sent with every request, and an empty key sends the
     * user to Login.
     */
    public String p_key  = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_live);

        selectBTypeTextView = findViewById(R.id.selectBTypeTextView);
        app_name = findViewById(R.id.app_name);
        chooseSessionTextView = findViewById(R.id.chooseSessionTextView);

        dateInputLayout = findViewById(R.id.dateInputLayout);
        digitInputLayout = findViewById(R.id.digitInputLayout);
        ptsInputLayout = findViewById(R.id.ptsInputLayout);

        ptsEditText = findViewById(R.id.ptsEditText);
        digitEditText = findViewById(R.id.digitEditText);
        dateEditText = findViewById(R.id.dateEditText);

        sessionRadioGroup = findViewById(R.id.sessionRadioGroup);

        openRadioButton = findViewById(R.id.openRadioButton);
        closeRadioButton = findViewById(R.id.closeRadioButton);

        submitBdButton = findViewById(R.id.submitBdButton);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);

        todayBdsLayout = findViewById(R.id.todayBdsLayout);
        submitBdButton1 = findViewById(R.id.submitBdButton1);

        todayBdsRecyclerView = findViewById(R.id.todayBdsRecyclerView);

        wall_blne = findViewById(R.id.wall_blne);

        // setHasFixedSize tells the RecyclerView that adapter changes will not alter its own size,
        // so it can skip re-measuring on each reload.
        todayBdsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        todayBdsRecyclerView.setHasFixedSize(true);

        // Any exception here is swallowed and leaves the later fields at whatever they held. The
        // emptiness check that follows then catches missing values.
        try {
            p_key = SharedPref.getP_Key(this);
            type = getIntent().getStringExtra("type");
            m_name = getIntent().getStringExtra("m_name");
            open = getIntent().getStringExtra("open");
            close = getIntent().getStringExtra("close");
            app_name.setText(m_name);
            selectBTypeTextView.setText(type);
        }catch (Exception e){
        }

        // A missing session key, type or market name leaves nothing valid to show. The task is
        // cleared to Login, and the return keeps any listener or request from being set up.
        if (TextUtils.isEmpty(p_key) || TextUtils.isEmpty(type) || TextUtils.isEmpty(m_name)){
           startActivity(new Intent(this,Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
            return;
        }

        // Calls the superclass back handling directly, so the text view closes the screen just as
        // the system back action does.
        app_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NormalLive.super.onBackPressed();
            }
        });
        // Keeps radioClickedWhich matching the checked button. A cleared group (id -1) puts it
        // back to "null", which blocks submitting.
        sessionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                if (i == R.id.openRadioButton) {
                    radioClickedWhich = "open";
                } else if (i == R.id.closeRadioButton) {
                    radioClickedWhich = "close";
                } else {
                    radioClickedWhich = "null";
                }
            }
        });
        // The day/month/year text shown here is the same value sent as the date with both the
        // history query and each bid.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String date = df.format(new Date());

        dateEditText.setText(date);
        // Removing the key listener leaves the field showing the date without letting it be typed
        // into.
        dateEditText.setKeyListener(null);


        // Runs once per creation. Its response sets the session radios, the digit length limit and
        // the hint before the user can sensibly submit.
        checkTimeOverAuto();

        // The checks run from the outside in: network, date, session, digits, amount of at least
        // 10, amount within balance. Each failure sets an error or toast and returns without
        // contacting the server. Only once all pass does the bid path hide the button and begin
        // server calls.
        submitBdButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //hide keyboard first
                try {
                        hideKeyboardz();
                }catch (Exception e){

                }

                // Manual bet form submitting it
                if (NetworkCheck.isConnected(NormalLive.this)) {

                    if (!TextUtils.isEmpty(dateEditText.getText().toString().trim())) {

                        // "Jodi Digit" also passes here, because checkTimeOverAuto sets it for
                        // that type in place of a radio choice.
                        if (!radioClickedWhich.equalsIgnoreCase("null")){

                            // isDigitsOnly rejects signs and spaces. The exact length for each
                            // type is checked only after the server time comes back.
                            if (!TextUtils.isEmpty(digitEditText.getText().toString().trim()) && TextUtils.isDigitsOnly(digitEditText.getText().toString().trim())) {

                                     // The amount must be all digits and at least 10. For example
                                     // "9" gets the minimum-bid error, while "10" passes on to the
                                     // balance check.
                                     if (!TextUtils.isEmpty(ptsEditText.getText().toString().trim()) && TextUtils.isDigitsOnly(ptsEditText.getText().toString().trim()) && Long.parseLong(ptsEditText.getText().toString().trim())>=10) {

                                         // Compares against the last known balance. With breal
                                         // 500, an amount of 500 passes and 501 gets the recharge
                                         // error.
                                         if (Long.parseLong(ptsEditText.getText().toString().trim())<=breal) {

                                             if (NetworkCheck.isConnected(NormalLive.this)) {

                                                 // From here on every path must call
                                                 // closedResetMethod, resetButn or another path that
                                                 // shows the button again. Otherwise the form stays
                                                 // stuck on the spinner.
                                                 loadingProgressBar.setVisibility(View.VISIBLE);
                                                 submitBdButton.setVisibility(View.GONE);

                                                 try {
                                                     InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                     imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                                                 } catch (Exception e) {

                                                 }

                                                 // Posting defers the request to the next main-loop
                                                 // pass. Retrofit's enqueue then calls back on the
                                                 // main thread, where the views are touched.
                                                 new Handler().post(new Runnable() {
                                                     @Override
                                                     public void run() {

                                                         ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                                                         Call<CurrentTime> call2 = apiCall.getCurrentTime();

                                                         call2.enqueue(new Callback<CurrentTime>() {
                                                             @Override
                                                             public void onResponse(Call<CurrentTime> call, Response<CurrentTime> response) {

                                                                 if (response.isSuccessful()) {

                                                                     CurrentTime pojo = response.body();

                                                                     // Only hour, minute and second come from the server.
                                                                     // The date stays the device's, which keeps realTime
                                                                     // on the same day as the cut-off strings made in
                                                                     // checkActiveOrNot.
                                                                     final Calendar calendar = Calendar.getInstance();
                                                                     calendar.set(Calendar.HOUR_OF_DAY, pojo.getHour());
                                                                     calendar.set(Calendar.MINUTE, pojo.getMinute());
                                                                     calendar.set(Calendar.SECOND, pojo.getSeconds());
                                                                     realTime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa").format(calendar.getTime());


                                                                     // The close cut-off is checked first, because after
                                                                     // it no type or session may be submitted.
                                                                     if (checkActiveOrNot(close)) {

                                                                         // No length check is made for this type. The
                                                                         // one-character LengthFilter set in
                                                                         // checkTimeOverAuto is what keeps this field to a
                                                                         // single digit.
                                                                         if (type.equalsIgnoreCase("Single Digit")) {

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

                                                                         } else if (type.equalsIgnoreCase("Jodi Digit")) {

                                                                             // A Jodi must be exactly two digits and is cut off
                                                                             // at the open time whatever the session, because the
                                                                             // radio group is hidden for this type.
                                                                             if (digitEditText.length() == 2) {

                                                                                 if (checkActiveOrNot(open)) {

                                                                                     bdMeNowUp();

                                                                                 } else {
                                                                                     closedResetMethod();
                                                                                 }


                                                                             } else {
                                                                                 digitEditText.setError("Enter Valid Jodi");
                                                                                 digitEditText.requestFocus();
                                                                                 loadingProgressBar.setVisibility(View.GONE);
                                                                                 submitBdButton.setVisibility(View.VISIBLE);
                                                                             }

                                                                         } else if (type.equalsIgnoreCase("Single Panna")) {

                                                                             // Three digits that are all different: "123" passes,
                                                                             // while "112" and "111" fail
                                                                             // hasUniqueCharactersSingle.
                                                                             if (digitEditText.length() == 3 && hasUniqueCharactersSingle(digitEditText.getText().toString().trim())) {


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
                                                                                 digitEditText.setError("Enter Valid Single Panna");
                                                                                 digitEditText.requestFocus();
                                                                                 loadingProgressBar.setVisibility(View.GONE);
                                                                                 submitBdButton.setVisibility(View.VISIBLE);
                                                                             }

                                                                         } else if (type.equalsIgnoreCase("Double Panna")) {

                                                                             // Exactly one repeat means one pair: "112" counts 1
                                                                             // and passes, "123" counts 0 and "111" counts 2, so
                                                                             // both fail.
                                                                             if (digitEditText.length() == 3 && countDuplicateCharactersDouble(digitEditText.getText().toString().trim()) == 1) {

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
                                                                                 digitEditText.setError("Enter Valid Double Panna");
                                                                                 digitEditText.requestFocus();
                                                                                 loadingProgressBar.setVisibility(View.GONE);
                                                                                 submitBdButton.setVisibility(View.VISIBLE);
                                                                             }

                                                                         } else if (type.equalsIgnoreCase("Triple Panna")) {

                                                                             // three equal digits give two repeats
                                                                             if (digitEditText.length() == 3 && countDuplicateCharactersDouble(digitEditText.getText().toString().trim()) == 2) {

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
                                                                                 digitEditText.setError("Enter Valid Triple Panna");
                                                                                 digitEditText.requestFocus();
                                                                                 loadingProgressBar.setVisibility(View.GONE);
                                                                                 submitBdButton.setVisibility(View.VISIBLE);
                                                                             }

                                                                         }
                                                                     }else{
                                                                         // Reached when the close cut-off has already passed
                                                                         // by server time.
                                                                         closedResetMethod();
                                                                     }

                                                                 }else{
                                                                     // An unsuccessful HTTP response shows the same
                                                                     // closed message and restores the button.
                                                                     closedResetMethod();
                                                                 }
                                                             }

                                                             @Override
                                                             public void onFailure(Call<CurrentTime> call, Throwable t) {
                                                                 // Network failures also end in the closed message,
                                                                 // which brings the submit button back.
                                                                 closedResetMethod();
                                                             }
                                                         });
                                                     }
                                                 });

                                             } else {
                                                 SharedPref.noInternet(NormalLive.this);
                                             }
                                         }else{
                                             // The balance check runs before the spinner is shown,
                                             // so the button stays visible.
                                             ptsEditText.setError("Insufficient Balance, Please Recharge");
                                             ptsEditText.requestFocus();
                                         }

                                    }else{
                                        ptsEditText.setError("Minimum Bid 10 Rupees");
                                        ptsEditText.requestFocus();
                                    }

                            } else {
                                digitEditText.setError("Enter Bid Digit");
                                digitEditText.requestFocus();
                            }

                        }else {
                            // A missing session blocks the submit and only shows a toast, without
                            // closing the form.
                            SweetToast.error(NormalLive.this,"Choose Session ");
                        }

                    } else {
                        dateEditText.setError("Date is Empty");
                        dateEditText.requestFocus();
                        // An empty date field both shows the error and closes the screen.
                        finish();
                    }

                }else{
                    // Without a connection nothing is validated and only the no-internet notice is
                    // shown.
                    SharedPref.noInternet(NormalLive.this);
                }

            }
        });
    }

    /**
     * getCurrentFocus returns null when no view has focus. The NullPointerException that follows
     * is caught, so calling this with no focused view does nothing.
     */
    public final void hideKeyboardz(){
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * Hides the spinner, brings the submit button back and always shows the market-closed toast.
     * Callers use it for closed markets and for failed requests alike.
     */
    public final void closedResetMethod(){
        loadingProgressBar.setVisibility(View.GONE);
        submitBdButton.setVisibility(View.VISIBLE);
        SweetToast.error(NormalLive.this,"Market is Closed ");
    }

    /**
     * Restores the button without any message. It is used after a successful bid or when there is
     * no connection.
     */
    public final void resetButn(){
        loadingProgressBar.setVisibility(View.GONE);
        submitBdButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the session choice from server time. Before open, both radios show and open is
     * checked; between open and close, only close shows and is checked; after close, the radios
     * and button are hidden and a closed dialog is shown. Then it limits the digit field's length
     * for the type. Checking a radio fires the group listener, which sets radioClickedWhich as
     * well.
     */
    public final void checkTimeOverAuto(){

        if (NetworkCheck.isConnected(NormalLive.this)) {

            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<CurrentTime> call2 = apiCall.getCurrentTime();

                    call2.enqueue(new Callback<CurrentTime>() {
                        @Override
                        public void onResponse(Call<CurrentTime> call, Response<CurrentTime> response) {

                            if (response.isSuccessful()) {

                                CurrentTime pojo = response.body();

                                final Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY, pojo.getHour());
                                calendar.set(Calendar.MINUTE, pojo.getMinute());
                                calendar.set(Calendar.SECOND, pojo.getSeconds());
                                // Overwrites the device-clock value from field creation, so the
                                // comparisons below use the server time.
                                realTime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa").format(calendar.getTime());


                                // Before the open cut-off both sessions are still possible, so
                                // open becomes the default.
                                if (checkActiveOrNot(open)) {

                                    closeRadioButton.setVisibility(View.VISIBLE);
                                    openRadioButton.setVisibility(View.VISIBLE);
                                    openRadioButton.setChecked(true);
                                    radioClickedWhich = "open";

                                } else {

                                    // Past open but before close, only the close session remains.
                                    if (checkActiveOrNot(close)) {

                                        closeRadioButton.setVisibility(View.VISIBLE);
                                        openRadioButton.setVisibility(View.GONE);
                                        closeRadioButton.setChecked(true);
                                        radioClickedWhich = "close";

                                    } else {
                                        // Hiding the radios and the button and setting "null"
                                        // leaves no way to submit. The dialog's OK button then
                                        // closes the screen.
                                        closeRadioButton.setVisibility(View.GONE);
                                        submitBdButton.setVisibility(View.GONE);
                                        radioClickedWhich = "null";
                                        openRadioButton.setVisibility(View.GONE);

                                        // close time has passed, so show the market closed alert
                                        try{

                                            AlertDialog.Builder alert = new AlertDialog.Builder(
                                                    NormalLive.this);
                                            // The dialog uses the closed layout, whose button_ok
                                            // view is its only dismiss path wired here.
                                            View mView = LayoutInflater.from(NormalLive.this).inflate(R.layout.closed, null);
                                            alert.setView(mView);
                                            TextView okey = mView.findViewById(R.id.button_ok);
                                            okey.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Dismiss and finish happen only if the dialog field
                                                    // was assigned. create() below assigns it before the
                                                    // dialog is shown.
                                                    if (alertDialog != null){
                                                        alertDialog.dismiss();
                                                        finish();
                                                    }
                                                }
                                            });

                                            alertDialog = alert.create();
                                            if (alertDialog != null){
                                                alertDialog.show();
                                            }

                                        } catch (Exception e) {
                                            // If the dialog cannot be built or shown, the screen
                                            // is closed at once.
                                            finish();
                                        }

                                    }

                                }


                                // The type string from the Intent selects both the input limit and
                                // the hint. The pattern rules for each type are checked again on
                                // submit.
                                if (type.equalsIgnoreCase("Single Digit")) {

                                    digitEditText.setEms(1);
                                    digitEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                                    digitInputLayout.setHint("Enter Single Digit");

                                } else if (type.equalsIgnoreCase("Jodi Digit")) {

                                    digitEditText.setEms(2);
                                    digitEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                                    digitInputLayout.setHint("Enter Jodi");

                                    // Jodi needs no session choice, so the radios and their label
                                    // are hidden. radioClickedWhich is set to a value that passes
                                    // the "null" check on submit.
                                    sessionRadioGroup.setVisibility(View.GONE);
                                    radioClickedWhich = "Jodi Digit";
                                    chooseSessionTextView.setVisibility(View.GONE);

                                } else if (type.equalsIgnoreCase("Single Panna")) {

                                    // validation for unique digit or not done in bid btn
                                    digitEditText.setEms(3);
                                    digitEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                                    digitInputLayout.setHint("Enter Single Panna");

                                } else if (type.equalsIgnoreCase("Double Panna")) {

                                    // validation for one pair digit or not done in bid btn
                                    digitEditText.setEms(3);
                                    digitEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                                    digitInputLayout.setHint("Enter Double Panna");

                                } else if (type.equalsIgnoreCase("Triple Panna")) {

                                    // validation for all equal digit or not done in bid btn
                                    digitEditText.setEms(3);
                                    digitEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                                    digitInputLayout.setHint("Enter Triple Panna");

                                } else {
                                    // A type outside the five known names hands a reference to
                                    // checkTimeOverAuto to NetworkCheck.retryLater. The session
                                    // setup above has already run by then.
                                    NetworkCheck.retryLater(NormalLive.this, NormalLive.this::checkTimeOverAuto);
                                }

                            }else {
                                // An unsuccessful response hands this method to
                                // NetworkCheck.retryLater and changes none of the form.
                                NetworkCheck.retryLater(NormalLive.this, NormalLive.this::checkTimeOverAuto);
                            }
                        }

                        @Override
                        public void onFailure(Call<CurrentTime> call, Throwable t) {
                            NetworkCheck.retryLater(NormalLive.this, NormalLive.this::checkTimeOverAuto);
                        }
                    });
                }
            });

        } else {
            // Without a connection the form cannot learn the time, so the screen is closed after
            // the notice.
            SharedPref.noInternet(NormalLive.this);
            finish();
        }
    }

    /**
     * Returns true while realTime is earlier than today's cut-off. The cut-off "HH:mm" is built on
     * the device date with seconds zeroed and formatted the same way as realTime. The strings are
     * compared lexically. For example, realTime "…14:05:00 PM" against close "15:30", which
     * becomes "…15:30:00 PM", gives "14" < "15", so it is still active. At exactly 15:30:00 the
     * strings are equal and it returns false. A reference without a ':' throws when index 1 is
     * read.
     */
    public final boolean checkActiveOrNot(String reference){

        if (!realTime.equalsIgnoreCase("")) {

            String[] refTime = reference.split(":");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(refTime[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(refTime[1]));
            calendar.set(Calendar.SECOND, 0);

            SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
            String oldTime = sdf2.format(calendar.getTime());

            // A negative compareTo means realTime sorts first, which here means the cut-off has
            // not been reached yet.
            return realTime.compareTo(oldTime) < 0;
        }else{
            // The else branch closes the screen when realTime is empty and reports the market as
            // not active.
            finish();
            return false;
        }

    }

    /**
     * Adds characters to a set and returns false at the first repeat. "123" gives true, "121"
     * gives false, and an empty string gives true.
     */
    public boolean hasUniqueCharactersSingle(String str) {
        Set<Character> seenCharacters = new HashSet<Character>();
        for (int i = 0; i < str.length(); i++) {
            char currentChar = str.charAt(i);
            if (seenCharacters.contains(currentChar)) {
                return false; // String has duplicate character
            }
            seenCharacters.add(currentChar);
        }
        return true; // String has all unique characters
    }
    /**
     * Counts every character already seen, so the result is the length minus the number of
     * distinct characters. "112" gives 1, "111" gives 2 and "123" gives 0.
     */
    public int countDuplicateCharactersDouble(String str) {

        int duplicateCount = 0;
        Set<Character> seenCharacters = new HashSet<Character>();
        for (int i = 0; i < str.length(); i++) {
            char currentChar = str.charAt(i);
            if (!seenCharacters.contains(currentChar)) {
                seenCharacters.add(currentChar);
            } else {
                duplicateCount++;
            }
        }

        return duplicateCount;
    }

    /**
     * Reloads the balance and today's history each time the screen comes back to the front. After
     * a bid made elsewhere, breal is then current before the next balance check.
     */
    @Override
    public void onResume() {

        if (!p_key.equalsIgnoreCase("")){
            userDataSet(p_key);
            getBHistoryUser();
        }

        super.onResume();
    }

    /**
     * Posts the bid using the current form values, realTime and breal, then refreshes the balance
     * and history and clears the inputs when the server reports success. On any failure the button
     * comes back through closedResetMethod. Call it only after the checks in the submit handler,
     * since it parses the amount with no further validation.
     */
    public final void bdMeNowUp(){

        if (NetworkCheck.isConnected(NormalLive.this)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                    DateFormat df1 = new SimpleDateFormat("hh:mm:ss aa");
                    String dattyl;

                    try {
                        // Turns the server-based realTime into 12-hour clock text. For example
                        // "05/20/2024 14:05:09 PM" becomes "02:05:09 PM". If parsing fails, the
                        // device's current time is used.
                        dattyl = df1.format(df.parse(realTime));
                    } catch (Exception e) {
                        dattyl = df1.format(new Date());
                    }

                    // The name and id are read from SharedPref at send time and passed to the
                    // server beside p_key.
                    String name = SharedPref.getName(NormalLive.this);
                    String uId = SharedPref.getP_ID(NormalLive.this);

                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    // The remaining balance is worked out here and sent as text. With breal 500
                    // and an amount of 120, the value sent is "380".
                    Call<JsonObject> call = apiCall.bdData(m_name,
                            radioClickedWhich, type,
                            dateEditText.getText().toString().trim(),
                            dattyl,
                            digitEditText.getText().toString().trim(),
                            ptsEditText.getText().toString().trim(),
                            String.valueOf((breal - Integer.parseInt(ptsEditText.getText().toString().trim()))),
                            p_key,
                            name,
                            uId
                            );

                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                            if (response.isSuccessful()) {

                                try {

                                    // The Gson JsonObject is turned back into text and parsed by
                                    // org.json so its fields can be read with getString. A missing
                                    // "status" or "msg" key throws and ends in the catch.
                                    String responseData = new Gson().toJson(response.body());
                                    JSONObject jsonObject = new JSONObject(responseData);

                                    // The status arrives as a string, and only a case-insensitive
                                    // "true" counts as accepted.
                                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {

                                        userDataSet(p_key);
                                        getBHistoryUser();

                                        SweetToast.success(NormalLive.this, jsonObject.getString("msg"));


                                        // setSelected changes only the view's selected state. The
                                        // checked radio and radioClickedWhich stay as they were,
                                        // so the next bid keeps the same session.
                                        sessionRadioGroup.setSelected(false);

                                        digitEditText.getText().clear();
                                        ptsEditText.getText().clear();

                                        // The digit and amount fields are cleared above, but the
                                        // date and session stay as they were for the next bid.
                                        resetButn();

                                    }else{
                                        // A rejected bid shows both the closed toast and the
                                        // server's own message.
                                        closedResetMethod();
                                        SweetToast.error(NormalLive.this, jsonObject.getString("msg"));
                                    }

                                } catch (Exception e) {
                                    // A body that cannot be read ends the same way as a rejection,
                                    // apart from the server message.
                                    closedResetMethod();
                                }

                            }else{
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

        }else{
            resetButn();
            SharedPref.noInternet(NormalLive.this);

        }
    }

    /**
     * Loads the bids already made today for this market, type and date from the form field. The
     * results go into the list through BHistoryAdapterSpecific.
     */
    public final void getBHistoryUser(){

        if (NetworkCheck.isConnected(NormalLive.this)) {

            ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
            Call<BPojo> call = apiCall.bdHistory(

                    p_key, m_name, type, dateEditText.getText().toString().trim()
            );

            call.enqueue(new Callback<BPojo>() {
                @Override
                public void onResponse(Call<BPojo> call, Response<BPojo> response) {

                    if (response.isSuccessful()) {
                        // A status other than "true" leaves the list as it was. Only an
                        // unsuccessful response or a failure is handed to retryLater.
                        if (response.body().getStatus().equalsIgnoreCase("true")) {

                            arrayList = new ArrayList<>();
                            arrayList.addAll(response.body().getData());

                            // The layout is made visible when entries exist and is not hidden
                            // again here.
                            if (arrayList.size()>0){
                                todayBdsLayout.setVisibility(View.VISIBLE);
                            }

                            // A new adapter is set on every load and replaces the earlier list as
                            // a whole.
                            todayBdsRecyclerView.setAdapter(new BHistoryAdapterSpecific(NormalLive.this, arrayList));

                        }

                    } else {
                        // The method itself is passed so that NetworkCheck.retryLater can run the
                        // same query.
                        NetworkCheck.retryLater(NormalLive.this, NormalLive.this::getBHistoryUser);
                    }
                }

                @Override
                public void onFailure(Call<BPojo> call, Throwable t) {
                    NetworkCheck.retryLater(NormalLive.this, NormalLive.this::getBHistoryUser);
                }
            });
        } else {
            SharedPref.noInternet(NormalLive.this);
        }
    }

    /**
     * The parameter hides the p_key field of the same name. Callers pass that field, and the retry
     * lambdas capture this parameter.
     */
    public final void userDataSet(String p_key){

        if (NetworkCheck.isConnected(NormalLive.this)) {

            ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
            Call<UserDataModel> call = apiCall.getUserData(p_key);

            call.enqueue(new Callback<UserDataModel>() {
                @Override
                public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {

                    if (response.isSuccessful()) {

                        if (response.body().getStatus().equalsIgnoreCase("true")) {

                            UserData userData = response.body().getData();

                            wall_blne.setText(userData.getPoints());
                            // Balance points arrive as text and are parsed for the submit checks.
                            // Text that is not an integer throws inside this callback.
                            breal = Integer.parseInt(userData.getPoints());

                        }
                    } else {
                        // A lambda is used because userDataSet needs its key argument. A method
                        // reference cannot carry that argument.
                        NetworkCheck.retryLater(NormalLive.this, () -> userDataSet(p_key));
                    }
                }

                @Override
                public void onFailure(Call<UserDataModel> call, Throwable t) {
                    NetworkCheck.retryLater(NormalLive.this, () -> userDataSet(p_key));
                }
            });
        } else {
            SharedPref.noInternet(NormalLive.this);
        }
    }

}
