/*
 * Lets a user bet amounts on the digits 0 to 9 for one market session and sends those bets to the
 * server. onCreate reads the market name, bet type and open/close times from the launching Intent,
 * then asks the server for the current time. That reply sets the shared realTime string, which
 * checkActiveOrNot compares against the open and close times to decide which session can still be
 * picked. Submitting checks the ten amount fields and shows a confirmation dialog of cards.
 * Confirming runs processBetsFromDialog, which fetches the time again before posting the bets. The
 * wallet balance in breal is loaded by userDataSet on every resume and again after each accepted
 * bet.
 */
package com.selnolix.androiid.AutoBid;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selnolix.androiid.Login;
import com.selnolix.androiid.Models.CurrentTime;
import com.selnolix.androiid.Models.UserData;
import com.selnolix.androiid.Models.UserDataModel;
import com.selnolix.androiid.Retrofit.ApiCall;
import com.selnolix.androiid.Retrofit.NetworkCheck;
import com.selnolix.androiid.Retrofit.RetrofitOk;
import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity's fields are shared between its listeners and its network callbacks. All of these
 * run on the main thread, because they are either posted through a Handler or delivered by
 * Retrofit's enqueue.
 */
public class SingleDigit extends AppCompatActivity {


    /**
     * View references are bound by initz right after setContentView. They stay null until that
     * call.
     */
    public TextInputLayout dateInputLayout;
    public TextInputEditText dateEditText;
    public RadioGroup sessionRadioGroup;
    public RadioButton openRadioButton, closeRadioButton;
    public LinearLayout parentLayout;
    public AppCompatButton submitBtn;
    public CardView submitBdButton;
    public TextView selectBTypeTextView, app_name, chooseSessionTextView, wall_blne;
    public ViewStub viewStubToLearn;

    /**
     * Each slot's index is the digit being bet on, so the amount in editTexts[3] is a bet on digit
     * 3. The slots are filled only after the ViewStub is inflated in the posted Runnable, and any
     * id that is not found leaves its slot null.
     */
    public TextView[] textViews = new TextView[10];
    public EditText[] editTexts = new EditText[10];
    /**
     * These four values come from the launching Intent's extras. open and close must be in
     * "hour:minute" form with numeric parts, because checkActiveOrNot splits them on ":" and
     * parses both halves.
     */
    public String type = "";
    public String m_name = "";
    public String open = "";
    public String close = "";
    /**
     * Holds "open", "close" or the literal string "null". The submit handler blocks only on
     * "null", so the starting empty string passes its session check.
     */
    public String radioClickedWhich = "";
    /**
     * Wallet balance as a whole number, parsed from the server's points field in userDataSet. It
     * stays 0 until the first successful load, so before then any non-empty bet total fails the
     * balance check.
     */
    public int breal = 0;

    /**
     * The pattern puts the month/day/year first and a 24-hour HH field next, so two strings for
     * the same day compare by time of day. checkActiveOrNot relies on that.
     */
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
    /**
     * Starts from the device clock when the activity object is created. It is replaced by a
     * server-based value once getCurrentTime answers.
     */
    public String realTime = simpleDateFormat.format(new Date());

    /**
     * alertDialog is shared by showALreat and the market-closed dialog, and each new alert
     * overwrites it. dialog holds the bet confirmation dialog; cancel, submit and deleting the
     * last card reset it to null.
     */
    public AlertDialog alertDialog = null;
    public AlertDialog dialog = null;
    public String p_key = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initz must run after setContentView, because findViewById can only resolve views once
        // the layout is set.
        setContentView(R.layout.activity_single_digit);
        initz();

        // Posting to the main looper defers the stub inflation until after onCreate returns. The
        // ten fields are then looked up by the resource names e0 to e9 through getIdentifier,
        // because they live inside the stub's layout.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                viewStubToLearn.inflate();
                for (int i = 0; i < 10; i++) {
                    String editTextId = "e" + i;
                    int editTextResId = getResources().getIdentifier(editTextId, "id", getPackageName());

                    if (editTextResId != 0) {
                        editTexts[i] = findViewById(editTextResId);
                        editTexts[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears the highlight on every field before highlighting the
                                // clicked one, so only one field looks selected. Note that
                                // resetAllEditTextBackgrounds walks all ten slots.
                                resetAllEditTextBackgrounds();

                                // Set new background to the clicked EditText
                                v.setBackgroundResource(R.drawable.edit_btn);
                            }
                        });

                        // Set focus change listener
                        editTexts[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                // Focus changes swap between the two backgrounds, so the highlight
                                // follows focus as it moves between fields.
                                if (hasFocus) {
                                    // Set new background to the focused EditText
                                    v.setBackgroundResource(R.drawable.edit_btn);
                                } else {
                                    // Reset background when the EditText loses focus
                                    v.setBackgroundResource(R.drawable.edit_reset_btn);
                                }
                            }
                        });
                    }
                }
                viewStubToLearn.setVisibility(View.VISIBLE);
            }
        });


        try {

            // The stored key and the Intent extras are read before the guard below, which tests
            // them for emptiness.
            p_key = SharedPref.getP_Key(SingleDigit.this);
            type = getIntent().getStringExtra("type");
            m_name = getIntent().getStringExtra("m_name");
            open = getIntent().getStringExtra("open");
            close = getIntent().getStringExtra("close");

            app_name.setText(m_name);
            selectBTypeTextView.setText(type);

        } catch (Exception e) {
            finish();
        }

        // A missing key, type or market name sends the user to Login with CLEAR_TOP and NEW_TASK
        // and closes this screen. The return stops any listeners or the time request from being
        // set up.
        if (TextUtils.isEmpty(p_key) || TextUtils.isEmpty(type) || TextUtils.isEmpty(m_name)) {
            startActivity(new Intent(SingleDigit.this, Login.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
            return;
        }

        app_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title calls the framework's back handling directly.
                SingleDigit.super.onBackPressed();
            }
        });

        sessionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Turns the checked button id into the session string that processBetsFromDialog
                // compares against "open" and "close". Any other id stores the "null" sentinel.
                if (checkedId == R.id.openRadioButton) {
                    radioClickedWhich = "open";
                }
                else if (checkedId == R.id.closeRadioButton) {
                    radioClickedWhich = "close";
                }else{
                    radioClickedWhich = "null";
                }
            }
        });

        // The displayed date uses day/month/year order, unlike the month-first pattern in
        // realTime. This text is also what is sent as the bet date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        // Get the current date
        Date currentDate = new Date();

        // Format the date
        dateEditText.setText(dateFormat.format(currentDate));
        // A null KeyListener stops typing into the date field, so it always shows the date filled
        // in here.
        dateEditText.setKeyListener(null);
        // Runs after the radio listener is attached, so the setChecked calls in its callback also
        // update radioClickedWhich through that listener.
        checkTimeOverAuto();

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Validation is posted to run as a separate main-thread message after the click
                // returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Only non-empty fields that parse to 10 or more become bets, and their
                        // totals are summed. Example: e3 "50", e7 "20" and e1 "5" give
                        // validIndices [3,7], validValues [50,20] and a total of 70, while e1
                        // clears allValidNumbers.
                        boolean allValidNumbers = true;
                        boolean hasValidValue = false;
                        int validCount = 0;
                        int totalBetAmount = 0;
                        StringBuilder errorMessages = new StringBuilder();
                        List<Integer> validIndices = new ArrayList<>();
                        List<Integer> validValues = new ArrayList<>();

                        // Collect all valid indices and values first
                        for (int i = 0; i < 10; i++) {
                            EditText editText = editTexts[i];
                            String text = editText.getText().toString().trim();

                            if (!text.isEmpty()) {
                                try {
                                    int value = Integer.parseInt(text);

                                    // Check if the value meets the minimum bet of 10
                                    if (value >= 10) {
                                        hasValidValue = true;
                                        validCount++;
                                        totalBetAmount += value;
                                        validIndices.add(i);
                                        validValues.add(value);
                                    } else {
                                        allValidNumbers = false;
                                        // The message builder is replaced rather than appended, so
                                        // it holds one line no matter how many fields fail.
                                        errorMessages = new StringBuilder("Minimum Bet Amount is 10 Rs \n");
                                    }
                                } catch (NumberFormatException e) {
                                    allValidNumbers = false;
                                    errorMessages = new StringBuilder("Minimum Bet Amount is 10 Rs \n");
                                }
                            }
                        }

                        // Check total bet amount against balance
                        if (totalBetAmount > breal) {
                            showALreat("Insufficient Balance, Please Recharge Now");
                            return; // Exit if not enough balance
                        }

                        // Ensure the date field is not empty
                        if (!TextUtils.isEmpty(dateEditText.getText().toString().trim())) {

                            // Check if bid session is selected
                            if (!radioClickedWhich.equalsIgnoreCase("null")) {

                                // Validate numbers before proceeding
                                if (!allValidNumbers || !hasValidValue) {
                                    showALreat("Minimum Bet Amount is 10 Rs" + "\n" + errorMessages.toString());
                                    return;
                                }

                                // Build the alert dialog
                                View dialogView = LayoutInflater.from(SingleDigit.this).inflate(R.layout.layout, null);
                                TextView market_name = dialogView.findViewById(R.id.market_name);
                                market_name.setText(m_name + " - " + dateEditText.getText().toString());
                                LinearLayout parentLayout = dialogView.findViewById(R.id.parentLayout);

                                // Add a card for each bet
                                for (int i = 0; i < validIndices.size(); i++) {
                                    int index = validIndices.get(i);
                                    int value = validValues.get(i);

                                    // Create a CardView for each bet
                                    CardView cardView = new CardView(SingleDigit.this);
                                    cardView.setCardBackgroundColor(Color.WHITE);
                                    cardView.setRadius(8);
                                    cardView.setCardElevation(4);
                                    cardView.setContentPadding(16, 16, 16, 16);
                                    LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    cardLayoutParams.setMargins(7,7,7,7);
                                    cardView.setLayoutParams(cardLayoutParams);

                                    // Create horizontal layout inside CardView
                                    LinearLayout cardContent = new LinearLayout(SingleDigit.this);
                                    cardContent.setOrientation(LinearLayout.HORIZONTAL);

                                    TextView digitTextView = new TextView(SingleDigit.this);
                                    digitTextView.setText(String.valueOf(index));
                                    digitTextView.setTypeface(null, Typeface.BOLD);
                                    digitTextView.setTextColor(getResources().getColor(R.color.background));
                                    // With weights 1.5, 1.5 and 0.5 and zero widths, the digit and
                                    // amount take 3/7 of the row each and the delete icon takes
                                    // 1/7.
                                    digitTextView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.5f));
                                    digitTextView.setGravity(Gravity.CENTER_HORIZONTAL);

                                    TextView amountTextView = new TextView(SingleDigit.this);
                                    // The " Rs" suffix is removed again by the submit handler
                                    // before parsing, so the two must stay in step.
                                    amountTextView.setText(String.valueOf(value) + " Rs");
                                    amountTextView.setTypeface(null, Typeface.BOLD);
                                    amountTextView.setTextColor(getResources().getColor(R.color.background));
                                    amountTextView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.5f));
                                    amountTextView.setGravity(Gravity.CENTER_HORIZONTAL);


                                    ImageView deleteImageView = new ImageView(SingleDigit.this);
                                    deleteImageView.setLayoutParams(new LinearLayout.LayoutParams(0,
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            0.5f));
                                    deleteImageView.setImageResource(R.drawable.baseline_delete_forever_24);
                                    // The card is stored as the icon's tag, so the click handler
                                    // removes exactly the card it belongs to.
                                    deleteImageView.setTag(cardView);

                                    deleteImageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            parentLayout.removeView((View) v.getTag());
                                            // The Integer casts make Java choose
                                            // List.remove(Object) over remove(int index). Example:
                                            // removing digit 7 from [3,7] deletes the element 7,
                                            // whereas remove(7) by index would throw. For equal
                                            // amounts the first match goes, which leaves the same
                                            // sum.
                                            validIndices.remove((Integer) index); // Remove index from list
                                            validValues.remove((Integer) value); // Remove value from list
                                            updateTotals(dialogView, validIndices.size(), validValues);
                                            if (validIndices.isEmpty()) {
                                                // Deleting the last card closes the dialog and
                                                // clears the field, so the next submit can create a
                                                // fresh one.
                                                dialog.dismiss();
                                                dialog = null;
                                            }
                                        }
                                    });
                                    cardContent.addView(digitTextView);
                                    cardContent.addView(amountTextView);
                                    cardContent.addView(deleteImageView);
                                    cardView.addView(cardContent);
                                    parentLayout.addView(cardView);
                                }
                                updateTotals(dialogView, validIndices.size(), validValues);
                                AlertDialog.Builder builder = new AlertDialog.Builder(SingleDigit.this);
                                builder.setView(dialogView);
                                builder.setCancelable(false);
                                // A new confirmation dialog is created and shown only when none is
                                // held in the field.
                                if (dialog == null) {
                                    dialog = builder.create();
                                    dialog.show();
                                }
                                Button cancelButton = dialogView.findViewById(R.id.cancel);
                                cancelButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                });
                                Button submitButton = dialogView.findViewById(R.id.submit);

                                submitButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        List<Bet> bets = new ArrayList<>();
                                        int finalTotalBetAmount = 0;
                                        // The bets are rebuilt from the cards still present, read
                                        // back from their text, so deleted cards are left out
                                        // without consulting the lists.
                                        for (int i = 0; i < parentLayout.getChildCount(); i++) {
                                            View childView = parentLayout.getChildAt(i);
                                            if (childView instanceof CardView) {
                                                LinearLayout cardContent = (LinearLayout) ((CardView) childView).getChildAt(0);
                                                TextView digitTextView = (TextView) cardContent.getChildAt(0);
                                                TextView amountTextView = (TextView) cardContent.getChildAt(1);

                                                int digit = Integer.parseInt(digitTextView.getText().toString());
                                                int amount = Integer.parseInt(amountTextView.getText().toString().replace(" Rs", ""));
                                                finalTotalBetAmount += amount;
                                                Bet bet = new Bet(String.valueOf(digit), String.valueOf(amount));
                                                bets.add(bet);
                                            }
                                        }
                                       // The balance after betting is passed as a string. Example:
                                       // breal 500 with cards of 50 and 20 sends "430", which
                                       // processBetsFromDialog parses and requires to be at least
                                       // 0.
                                       processBetsFromDialog(bets, String.valueOf(breal - finalTotalBetAmount));
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                });

                            } else {
                                showALreat("Please Select Bet Session Open or Close " + "\n" + errorMessages.toString());
                                return;
                            }
                        } else {
                            showALreat("Contact Support. Error fetching Date & Time" + "\n" + errorMessages.toString());
                            return;
                        }
                    }
                });

            }
        });

    }


    /**
     * Posts the bets only if there is a network connection, the remaining balance is not negative,
     * and the server's current time still falls before the close time and before the chosen
     * session's time. Any other outcome ends in an alert or the no-internet notice.
     */
    public final void processBetsFromDialog(List<Bet> bets, String balance) {

        if (NetworkCheck.isConnected(this)) {

            if (Integer.parseInt(balance) >= 0) {

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        // The time is fetched again at submit time, so a session that closed while
                        // the dialog was open is rejected.
                        ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                        Call<CurrentTime> call = apiCall.getCurrentTime();

                        call.enqueue(new Callback<CurrentTime>() {
                            @Override
                            public void onResponse(retrofit2.Call<CurrentTime> call, Response<CurrentTime> response) {

                                if (response.isSuccessful()) {

                                    CurrentTime pojo = response.body();
                                    Calendar calendar = Calendar.getInstance();
                                    // The server supplies only the hour, minute and second. The
                                    // date part stays the device's current date, which keeps it in
                                    // step with the date used in checkActiveOrNot.
                                    calendar.set(Calendar.HOUR_OF_DAY, pojo.getHour());
                                    calendar.set(Calendar.MINUTE, pojo.getMinute());
                                    calendar.set(Calendar.SECOND, pojo.getSeconds());

                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                    realTime = simpleDateFormat.format(calendar.getTime());

                                    // Once the close time has passed the market counts as closed
                                    // for both sessions. This check therefore comes before the
                                    // session-specific one.
                                    if (checkActiveOrNot(close)){

                                        // Only the type "Single Digit", in any case, sends a
                                        // request. Other types reach neither the request nor an
                                        // alert.
                                        if (type.equalsIgnoreCase("Single Digit")) {

                                            if (radioClickedWhich.equalsIgnoreCase("open")) {

                                                // An open-session bet needs the open time still
                                                // ahead. The close branch below repeats the close
                                                // check that already passed above.
                                                if (checkActiveOrNot(open)) {

                                                    String timeop;
                                                    SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                                    // Reformats realTime to a 12-hour time with AM/PM
                                                    // marker for the request. If parsing fails, the
                                                    // device clock's current time is used instead.
                                                    SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm:ss aa");
                                                    try {
                                                        Date date = inputFormat.parse(realTime);
                                                        timeop = outputFormat.format(date);
                                                    } catch (Exception e) {
                                                        Date date = new Date();
                                                        timeop = outputFormat.format(date);
                                                    }

                                                    String name = SharedPref.getName(SingleDigit.this);
                                                    String uId = SharedPref.getP_ID(SingleDigit.this);

                                                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                                                    String betsJson = ApiCall.convertBetsToJson(bets); // Convert bets list to JSON string
                                                    Call<JsonObject> objectCall = apiCall.bdDataMulti(m_name, radioClickedWhich, type, dateEditText.getText().toString().trim(),
                                                            timeop, betsJson, balance,
                                                            p_key, name, uId);
                                                    objectCall.enqueue(new Callback<JsonObject>() {
                                                        @Override
                                                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                                            if (response.isSuccessful()) {

                                                                try {

                                                                    // The Gson body is serialized back to text and
                                                                    // parsed with org.json to read the "status" and
                                                                    // "msg" strings. A missing key throws a
                                                                    // JSONException, which ends up in the generic alert
                                                                    // below.
                                                                    JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                                                                    if (object.getString("status").equalsIgnoreCase("true")) {

                                                                        // On acceptance the balance is refreshed from the
                                                                        // server, the ten fields are cleared and the
                                                                        // server's message is shown.
                                                                        userDataSet(p_key);
                                                                        sessionRadioGroup.setSelected(false);
                                                                        clearAllEditTextFields();
                                                                        showSuccess(object.getString("msg"));

                                                                    } else {
                                                                        showALreat(object.getString("msg"));
                                                                    }

                                                                } catch (Exception ex) {
                                                                    showALreat("Please Try Again Later, Contact Support");

                                                                }

                                                            } else {
                                                                showALreat("Please Try Again Later, Contact Support");
                                                            }

                                                        }

                                                        @Override
                                                        public void onFailure(Call<JsonObject> call, Throwable t) {
                                                            Log.d("MyApp", "onResponse: " + t.getMessage());
                                                            showALreat("Please Try Again Later, Contact Support");
                                                        }
                                                    });

                                                } else {
                                                    closedResetMethod();
                                                }
                                            }
                                            else if (radioClickedWhich.equalsIgnoreCase("close")){

                                                if (checkActiveOrNot(close)) {

                                                    String timeop;
                                                    SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                                    SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm:ss aa");
                                                    try {
                                                        Date date = inputFormat.parse(realTime);
                                                        timeop = outputFormat.format(date);
                                                    } catch (Exception e) {
                                                        Date date = new Date();
                                                        timeop = outputFormat.format(date);
                                                    }

                                                    String name = SharedPref.getName(SingleDigit.this);
                                                    String uId = SharedPref.getP_ID(SingleDigit.this);

                                                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                                                    String betsJson = ApiCall.convertBetsToJson(bets); // Convert bets list to JSON string
                                                    Call<JsonObject> objectCall = apiCall.bdDataMulti(m_name, radioClickedWhich, type, dateEditText.getText().toString().trim(),
                                                            timeop, betsJson, balance,
                                                            p_key, name, uId);
                                                    objectCall.enqueue(new Callback<JsonObject>() {
                                                        @Override
                                                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                                            if (response.isSuccessful()) {

                                                                try {

                                                                    JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                                                                    if (object.getString("status").equalsIgnoreCase("true")) {

                                                                        userDataSet(p_key);
                                                                        sessionRadioGroup.setSelected(false);
                                                                        clearAllEditTextFields();
                                                                        showSuccess(object.getString("msg"));

                                                                    } else {
                                                                        showALreat(object.getString("msg"));
                                                                    }

                                                                } catch (Exception ex) {
                                                                    showALreat("Please Try Again Later, Contact Support");

                                                                }

                                                            } else {
                                                                showALreat("Please Try Again Later, Contact Support");
                                                            }

                                                        }

                                                        @Override
                                                        public void onFailure(Call<JsonObject> call, Throwable t) {
                                                            Log.d("MyApp", "onResponse: " + t.getMessage());
                                                            showALreat("Please Try Again Later, Contact Support");
                                                        }
                                                    });

                                                } else {
                                                    closedResetMethod();
                                                }
                                            }
                                        }
                                    }
                                    else{
                                        closedResetMethod();
                                    }
                                } else {
                                    closedResetMethod();
                                }

                            }

                            @Override
                            public void onFailure(retrofit2.Call<CurrentTime> call, Throwable t) {

                                // A failed time request is reported as a closed market rather than
                                // as a network error.
                                closedResetMethod();

                            }
                        });
                    }
                });

            } else {
                showALreat("Insufficient Balance, Please Recharge Now");
            }

        } else {
            SharedPref.noInternet(SingleDigit.this);
        }

    }

    /**
     * Shows the market-closed alert used by every rejection path in processBetsFromDialog.
     */
    public final void closedResetMethod() {
        showALreat("Market is Closed, Please Try Again Later");
    }

    /**
     * Fills the dialog's summary from the given values and breal. Example: breal 500 with values
     * [50,20] shows a count of 2, a total of "70 Rs", "500 Rs" before and "430 Rs" after. This
     * runs again after each card deletion.
     */
    public final void updateTotals(View dialogView, int validCount, List<Integer> validValues) {
        TextView totalBetsTextView = dialogView.findViewById(R.id.totalBetsTextView);
        totalBetsTextView.setText(String.valueOf(validCount));

        int totalBetAmount = 0;
        for (int value : validValues) {
            totalBetAmount += value;
        }

        TextView totalBetAmountTextView = dialogView.findViewById(R.id.totalBetAmountTextView);
        totalBetAmountTextView.setText(totalBetAmount + " Rs");
        TextView wabefore = dialogView.findViewById(R.id.walletBalanceBeforeTextView);
        wabefore.setText(breal + " Rs");
        TextView wafter = dialogView.findViewById(R.id.walletBalanceAfterTextView);
        wafter.setText((breal - totalBetAmount) + " Rs");
    }

    /**
     * Builds an alert from the bet_error layout with the title "Alert" and the given message. The
     * dialog goes into the shared alertDialog field, which the OK handler dismisses. Any exception
     * while building it closes the activity.
     */
    public final void showALreat(String message) {

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(SingleDigit.this);
            View view = LayoutInflater.from(SingleDigit.this).inflate(R.layout.bet_error, null);
            builder.setView(view);
            final TextView text_closed = view.findViewById(R.id.text_closed);
            TextView bidding_closed = view.findViewById(R.id.bidding_closed);
            TextView okay = view.findViewById(R.id.button_ok);
            text_closed.setText("Alert");
            bidding_closed.setText(message);
            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (alertDialog != null)
                        alertDialog.dismiss();

                }
            });

            alertDialog = builder.create();

            if (alertDialog != null) {
                alertDialog.show();
            }

        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Inflates the success layout into successConstraintLayout and shows it with the server
     * message. The local alertDialog shadows the field, so Done dismisses only this dialog.
     */
    public final void showSuccess(String msg) {
        ConstraintLayout successConstraintLayout = findViewById(R.id.successConstraintLayout);
        View view = LayoutInflater.from(this).inflate(R.layout.successdialog, successConstraintLayout);
        Button successDone = view.findViewById(R.id.successDone);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        TextView successDesc = view.findViewById(R.id.successDesc);
        successDesc.setText(msg);
        successDone.findViewById(R.id.successDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        if (alertDialog.getWindow() != null) {
            // Colour 0 is fully transparent, so only the inflated layout's own background shows.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        alertDialog.show();
    }

    /**
     * Binds the view fields from the activity layout. The ten amount fields are not bound here,
     * because they sit in the ViewStub and are bound after it inflates.
     */
    public final void initz() {

        viewStubToLearn = findViewById(R.id.viewStubToLearn);
        dateInputLayout = findViewById(R.id.dateInputLayout);
        dateEditText = findViewById(R.id.dateEditText);
        sessionRadioGroup = findViewById(R.id.sessionRadioGroup);
        openRadioButton = findViewById(R.id.openRadioButton);
        closeRadioButton = findViewById(R.id.closeRadioButton);
        parentLayout = findViewById(R.id.parentLayout);
        submitBtn = findViewById(R.id.submitBtn);
        submitBdButton = findViewById(R.id.submitBdButton);
        selectBTypeTextView = findViewById(R.id.selectBTypeTextView);
        app_name = findViewById(R.id.app_name);
        chooseSessionTextView = findViewById(R.id.chooseSessionTextView);
        wall_blne = findViewById(R.id.wall_blne);
    }

    /**
     * Empties all ten amount fields after an accepted bet. This relies on every slot having been
     * filled from the stub.
     */
    public final void clearAllEditTextFields() {
        for (EditText editText : editTexts) {
            editText.getText().clear();

        }
    }

    /**
     * Restores the unselected background on all ten fields before one is highlighted.
     */
    public final void resetAllEditTextBackgrounds() {
        for (EditText editText : editTexts) {

            editText.setBackgroundResource(R.drawable.edit_reset_btn);

        }
    }

    /**
     * Sets the session choice from the server's time. Before the open time both buttons show and
     * open is checked. Between open and close only close shows and is checked. After close both
     * buttons and the submit card are hidden, and a closed dialog is shown whose OK button
     * finishes the activity.
     */
    public final void checkTimeOverAuto() {

        if (NetworkCheck.isConnected(this)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<CurrentTime> call = apiCall.getCurrentTime();

                    call.enqueue(new Callback<CurrentTime>() {
                        @Override
                        public void onResponse(retrofit2.Call<CurrentTime> call, Response<CurrentTime> response) {

                            if (response.isSuccessful()) {

                                CurrentTime pojo = response.body();
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY, pojo.getHour());
                                calendar.set(Calendar.MINUTE, pojo.getMinute());
                                calendar.set(Calendar.SECOND, pojo.getSeconds());

                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                realTime = simpleDateFormat.format(calendar.getTime());

                                // Open is tested first because an earlier open time also implies
                                // the close time is still ahead. The else-if is reached only once
                                // open has passed.
                                if (checkActiveOrNot(open)) {
                                    closeRadioButton.setVisibility(View.VISIBLE);
                                    openRadioButton.setVisibility(View.VISIBLE);
                                    openRadioButton.setChecked(true);
                                    radioClickedWhich = "open";

                                } else if (checkActiveOrNot(close)) {
                                    closeRadioButton.setVisibility(View.VISIBLE);
                                    openRadioButton.setVisibility(View.GONE);
                                    closeRadioButton.setChecked(true);
                                    radioClickedWhich = "close";
                                }else{
                                    closeRadioButton.setVisibility(View.GONE);
                                    submitBdButton.setVisibility(View.GONE);
                                    // Setting the "null" sentinel makes the submit handler refuse
                                    // a session if it is reached.
                                    radioClickedWhich = "null";
                                    openRadioButton.setVisibility(View.GONE);


                                    try {

                                        AlertDialog.Builder builder = new AlertDialog.Builder(SingleDigit.this);
                                        View view = LayoutInflater.from(SingleDigit.this).inflate(R.layout.closed, null);
                                        builder.setView(view);
                                        final TextView text_closed = view.findViewById(R.id.text_closed);
                                        TextView bidding_closed = view.findViewById(R.id.bidding_closed);
                                        TextView okay = view.findViewById(R.id.button_ok);

                                        okay.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                if (alertDialog != null) {
                                                    alertDialog.dismiss();
                                                    SingleDigit.this.finish();
                                                }

                                            }
                                        });

                                        // The closed dialog is stored in the shared alertDialog
                                        // field, which its OK handler checks before dismissing it
                                        // and finishing.
                                        alertDialog = builder.create();

                                        if (alertDialog != null) {
                                            alertDialog.show();
                                        }

                                    } catch (Exception e) {
                                        finish();
                                    }
                                }

                            } else {
                                // A failed or unsuccessful reply hands the whole method back to
                                // NetworkCheck.retryLater to run again.
                                NetworkCheck.retryLater(SingleDigit.this, SingleDigit.this::checkTimeOverAuto);
                            }


                        }

                        @Override
                        public void onFailure(retrofit2.Call<CurrentTime> call, Throwable t) {

                            NetworkCheck.retryLater(SingleDigit.this, SingleDigit.this::checkTimeOverAuto);

                        }
                    });


                }
            });
        } else {
            // With no connection the session cannot be decided, so the screen closes after the
            // notice.
            SharedPref.noInternet(SingleDigit.this);
            finish();
        }

    }

    /**
     * Builds today's date at the given hour:minute with seconds 0, formats it with the same
     * pattern as realTime, and compares the two strings. Example: realTime "…13:05:12 PM" against
     * "…14:30:00 PM" for "14:30" compares "13" before "14" and returns true, meaning the time is
     * still ahead. Input without ":" or with non-numeric parts throws.
     */
    public final boolean checkActiveOrNot(String time) {

        if (!realTime.equalsIgnoreCase("")) {
            String[] parts = time.split(":");
            Calendar calendar = Calendar.getInstance();

            calendar.set(Calendar.HOUR_OF_DAY, (Integer.parseInt(parts[0])));
            calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
            calendar.set(Calendar.SECOND, 0);

            SimpleDateFormat oldTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
            String oldTime = oldTimeFormat.format(calendar.getTime());
            // A string comparison works here only because both strings share the same date prefix
            // and a 24-hour field, so the first difference falls on the time of day.
            return realTime.compareTo(oldTime) < 0;

        } else {
            finish();
        }
        return false;
    }


    /**
     * Loads the user's data for the key, then shows the points in wall_blne and stores them in
     * breal. Unsuccessful replies and failures are retried through NetworkCheck.retryLater. A
     * reply whose status is not "true" leaves the balance unchanged.
     */
    public final void userDataSet(String p_key) {

        if (NetworkCheck.isConnected(this)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<UserDataModel> call = apiCall.getUserData(p_key);

                    call.enqueue(new Callback<UserDataModel>() {
                        @Override
                        public void onResponse(retrofit2.Call<UserDataModel> call, Response<UserDataModel> response) {

                            if (response.isSuccessful()) {

                                if (response.body().getStatus().equalsIgnoreCase("true")) {

                                    UserData model = response.body().getData();
                                    wall_blne.setText(model.getPoints());
                                    // The points value must be a plain integer string. Otherwise
                                    // parseInt throws after the text has already been set.
                                    breal = Integer.parseInt(model.getPoints());

                                }
                            } else {
                                NetworkCheck.retryLater(SingleDigit.this, () -> userDataSet(p_key));
                            }
                        }

                        @Override
                        public void onFailure(retrofit2.Call<UserDataModel> call, Throwable t) {
                            NetworkCheck.retryLater(SingleDigit.this, () -> userDataSet(p_key));
                        }
                    });
                }
            });
        } else {
            SharedPref.noInternet(SingleDigit.this);
        }

    }
    @Override
    public void onResume() {
        // Before onCreate stores the key, p_key is the empty string, so the balance is fetched
        // only once a key is known. On the first resume after a successful onCreate it already is.
        if (!p_key.equalsIgnoreCase("")) {
            userDataSet(p_key);
        }
        super.onResume();
    }
}
