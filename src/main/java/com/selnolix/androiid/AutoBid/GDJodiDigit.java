/*
 * Lets the user stake amounts on the two-digit pairs 00 to 99 for one market, checks the entries
 * against the wallet balance, and sends the confirmed list to the server. onCreate reads the
 * intent extras and the stored key, then posts the binding of the 100 entry fields, and
 * checkTimeOverAuto asks the server for the time to decide whether betting is open. The submit
 * button validates the fields and opens a confirmation dialog with a delete button on each row.
 * Its submit button hands the rows to processBetsFromDialog, which checks the server time again
 * before posting. The balance in breal, the session flag in radioClickedWhich, the time string in
 * realTime and the two dialog fields are shared across these callbacks, and userDataSet refreshes
 * breal on each resume and after each accepted submission.
 */
package com.selnolix.androiid.AutoBid;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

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

import java.text.DateFormat;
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
 * Every field is public and mutable because the anonymous listeners and Retrofit callbacks below
 * read and overwrite them after onCreate has returned.
 */
public class GDJodiDigit extends AppCompatActivity {
    public TextInputLayout dateInputLayout;
    public TextInputEditText dateEditText;
    public TextView selectBTypeTextView;
    public AppCompatButton submitBtn;
    public CardView submitBdButton;
    public TextView[] textViews = new TextView[100];
    /**
     * Slot i holds the field whose view id is "e" plus i padded to two digits, so slot 7 is e07,
     * the entry for pair "07"; a slot stays null if the layout lacks that id.
     */
    public EditText[] editTexts = new EditText[100];
    public TextView app_name;
    /**
     * Both come from intent extras; processBetsFromDialog only sends when type equals "Jodi
     * Digit", ignoring case.
     */
    public String type = "", m_name = "";
    public TextView chooseSessionTextView;
    /**
     * An "HH:mm" time taken from the intent; checkActiveOrNot treats the market as open while the
     * server time is before it on the current day.
     */
    public String open = "";
    public TextView wall_blne;
    /**
     * Holds "" until checkTimeOverAuto answers, then "Jodi Digit" when open or the literal string
     * "null" when closed. Submit refuses only on "null", so an unanswered check still lets the
     * dialog open.
     */
    public String radioClickedWhich = "";
    public LinearLayout parentLayout;

    /**
     * Wallet balance in whole rupees, parsed from the user data points. It stays 0 until
     * userDataSet answers, so until then any total above 0 is rejected as insufficient.
     */
    public int breal = 0;
    public ViewStub viewStubToLearn;
    public String p_key = "";
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
    /**
     * Starts as the device time and is replaced by a server-derived time before checkActiveOrNot
     * runs. Month, day and year come first and the hour is zero-padded 24-hour, so two strings for
     * the same day compare in time order.
     */
    public String realTime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa").format(new Date());
    /**
     * alertDialog holds the most recent message dialog, so each OK button dismisses that one.
     */
    public AlertDialog alertDialog = null;
    /**
     * The confirmation dialog; null means none is showing, and every dismiss path resets it so the
     * next submit can create one.
     */
    public AlertDialog dialog = null;

    /**
     * Sets up the screen, validates the launch data, and wires the submit flow; the stub with the
     * 100 fields is bound later on a posted Runnable.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initz must run right after the content view is set, because the try block below calls
        // setText on app_name and selectBTypeTextView.
        setContentView(R.layout.activity_gdjodi_digit);
        viewStubToLearn = findViewById(R.id.viewStubToLearn);
        initz();
        // Posting to the main-thread queue defers inflating the stub and binding the fields until
        // after onCreate returns. No code later in onCreate touches editTexts, only listeners that
        // run afterwards.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                viewStubToLearn.inflate();
                // Initialize EditTexts
                for (int i = 0; i < 100; i++) {
                    // For example, i = 5 gives "e05" and i = 42 gives "e42".
                    String editTextId = "e" + String.format("%02d", i);
                    int editTextResId = getResources().getIdentifier(editTextId, "id", getPackageName());
                    // getIdentifier returns 0 when no id has that name; the slot then stays null.
                    if (editTextResId != 0) { // Check if the resource exists
                        editTexts[i] = findViewById(editTextResId);
                        // A tap clears the highlight from all 100 fields through
                        // resetAllEditTextBackgrounds, then highlights the tapped one, so only one
                        // field appears selected.
                        editTexts[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When EditText is clicked, reset all EditText backgrounds
                                resetAllEditTextBackgrounds();
                                // Set the clicked EditText background
                                v.setBackgroundResource(R.drawable.edit_btn);
                            }
                        });
                        // Focus gives the same highlight as a tap, and losing focus restores the
                        // plain background, so keyboard navigation keeps the styling in step.
                        editTexts[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    // Set the focused EditText background
                                    v.setBackgroundResource(R.drawable.edit_btn);
                                } else {
                                    v.setBackgroundResource(R.drawable.edit_reset_btn);
                                }
                            }
                        });
                    }
                }
                // The stub's inflated view replaces it in the hierarchy; this call runs after
                // inflation.
                viewStubToLearn.setVisibility(View.VISIBLE);
            }
        });
        // If reading the key or extras throws, for example because a view was not found and
        // setText hits null, the activity finishes instead of running half-initialised.
        try {
            p_key = SharedPref.getP_Key(GDJodiDigit.this);
            // getStringExtra gives null for an absent extra, and TextUtils.isEmpty below treats
            // null the same as "", so either case goes to Login.
            type = getIntent().getStringExtra("type");
            m_name = getIntent().getStringExtra("m_name");
            open = getIntent().getStringExtra("open");
            app_name.setText(m_name);
            selectBTypeTextView.setText(type);

        } catch (Exception e) {
            finish();
        }
        // Missing login key, type or market name sends the user to Login and closes this activity.
        if (TextUtils.isEmpty(p_key) || TextUtils.isEmpty(type) || TextUtils.isEmpty(m_name)) {
            // CLEAR_TOP with NEW_TASK puts Login in front of any activities above it, and the
            // return stops the listeners and the time check from being set up.
            startActivity(new Intent(GDJodiDigit.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
            return;
        }
        app_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title doubles as a back button and calls the superclass handler directly.
                GDJodiDigit.super.onBackPressed();
            }
        });
        // Get the current date and format it
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // The date is the device date in day/month/year order. It is sent to the server as shown
        // and, with the key listener removed, cannot be typed over.
        String currentDate = dateFormat.format(new Date());
        dateEditText.setText(currentDate);
        dateEditText.setKeyListener(null);
        // Starts the server-time check that sets radioClickedWhich; submit is wired right away and
        // does not wait for it.
        checkTimeOverAuto();
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs as a posted task on the main thread, so it sees the field values
                // at the moment it runs.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // validIndices and validValues are parallel lists: position j in both
                        // describes one entry, the pair number and its amount.
                        boolean hasValidValue = false;
                        boolean allValidNumbers = true;
                        StringBuilder errorMessages = new StringBuilder();
                        int validCount = 0;
                        int totalBetAmount = 0;
                        List<Integer> validIndices = new ArrayList<>();
                        List<Integer> validValues = new ArrayList<>();
                        for (int i = 0; i < 100; i++) {
                            // Each of the 100 slots is read, so this expects every field e00 to
                            // e99 to be bound; a null slot would throw here.
                            EditText editText = editTexts[i];
                            String text = editText.getText().toString().trim();

                            // A blank field means no bet on that pair and is skipped without
                            // error.
                            if (!text.isEmpty()) {

                                try {
                                    int value = Integer.parseInt(text);
                                    // For example, "25" is accepted and added to the total, while
                                    // "5" or "abc" marks the batch invalid and adds nothing.
                                    if (value >= 10) {
                                        hasValidValue = true;
                                        validCount++;
                                        totalBetAmount += value;
                                        validIndices.add(i);
                                        validValues.add(value);
                                    } else {
                                        allValidNumbers = false;
                                        // The message is replaced rather than appended, so it
                                        // holds one line however many fields failed.
                                        errorMessages = new StringBuilder("Minimum Bet Amount is 10 Rs \n");
                                    }
                                } catch (NumberFormatException e) {
                                    allValidNumbers = false;
                                    errorMessages = new StringBuilder("Minimum Bet Amount is 10 Rs \n");
                                }
                            }
                        }

                        // The checks run in order: balance, then date, then session, then field
                        // values. With breal 100 and fields of 60 and 50 the total is 110, so the
                        // balance message wins even if another field held 5.
                        if (totalBetAmount > breal) {
                            showALreat("Insufficient Balance, Please Recharge Now");
                        } else if (TextUtils.isEmpty(dateEditText.getText().toString().trim())) {
                            showALreat("Contact Support. Error fetching Date & Time\n" + errorMessages.toString());
                        } else {
                            // Only the literal "null" set for a closed market blocks here; "" and
                            // "Jodi Digit" both go on.
                            if (!radioClickedWhich.equalsIgnoreCase("null")) {


                                // Needs every non-empty field to be valid and at least one
                                // accepted entry; one bad field blocks the whole batch.
                                if (allValidNumbers && hasValidValue) {
                                    LayoutInflater inflater = LayoutInflater.from(GDJodiDigit.this);
                                    // A new dialog view is inflated on each submit, so its rows
                                    // always reflect the current field values.
                                    View dialogView = inflater.inflate(R.layout.layout, null);

                                    TextView market_name = dialogView.findViewById(R.id.market_name);
                                    market_name.setText(m_name + " - " + dateEditText.getText().toString());

                                    TextView koyy = dialogView.findViewById(R.id.koyy);
                                    koyy.setText("Jodi");

                                    // This local parentLayout is the row container inside the
                                    // dialog and hides the activity field of the same name in this
                                    // block.
                                    LinearLayout parentLayout = dialogView.findViewById(R.id.parentLayout);

                                    // One card per accepted entry. For index 7 and value 50 the
                                    // row shows "07" and "50 Rs", and the dialog's submit parses
                                    // exactly this text back, so both formats must stay matched.
                                    for (int j = 0; j < validIndices.size(); j++) {
                                        int index = validIndices.get(j);
                                        int value = validValues.get(j);

                                        CardView cardView = new CardView(GDJodiDigit.this);
                                        cardView.setCardBackgroundColor(Color.WHITE);
                                        cardView.setRadius(8);
                                        cardView.setCardElevation(4);
                                        cardView.setContentPadding(16, 16, 16, 16);

                                        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT
                                        );
                                        cardParams.setMargins(7, 7, 7, 7);
                                        cardView.setLayoutParams(cardParams);

                                        LinearLayout layout = new LinearLayout(GDJodiDigit.this);
                                        layout.setOrientation(LinearLayout.HORIZONTAL);

                                        String formattedIndex = String.format("%02d", index);
                                        TextView digitTextView = new TextView(GDJodiDigit.this);
                                        digitTextView.setText(formattedIndex);
                                        digitTextView.setTypeface(null, Typeface.BOLD);
                                        digitTextView.setTextColor(getResources().getColor(R.color.background));
                                        // Weights of 1.5, 1.5 and 0.5 split each row's width in
                                        // the ratio 3:3:1 between pair, amount and delete icon.
                                        digitTextView.setLayoutParams(new LinearLayout.LayoutParams(
                                                0,
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                1.5f
                                        ));
                                        digitTextView.setGravity(Gravity.CENTER_HORIZONTAL);

                                        TextView amountTextView = new TextView(GDJodiDigit.this);
                                        amountTextView.setText(String.valueOf(value) + " Rs");
                                        amountTextView.setTypeface(null, Typeface.BOLD);
                                        amountTextView.setTextColor(getResources().getColor(R.color.background));
                                        amountTextView.setLayoutParams(new LinearLayout.LayoutParams(
                                                0,
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                1.5f
                                        ));
                                        amountTextView.setGravity(Gravity.CENTER_HORIZONTAL);

                                        ImageView imageView = new ImageView(GDJodiDigit.this);
                                        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                                                0,
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                0.5f
                                        ));
                                        imageView.setImageResource(R.drawable.baseline_delete_forever_24);
                                        // The tag lets the shared click code find the card to
                                        // remove without holding a separate reference.
                                        imageView.setTag(cardView); // Set tag to the respective CardView
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The removal uses the final dialog-local container
                                                // captured by the listener, not the activity's
                                                // layout.
                                                parentLayout.removeView((View) v.getTag());
                                                // Each pair number appears once in validIndices, so
                                                // indexOf finds its position. removedIndex is an
                                                // int, so both remove calls act by position and the
                                                // two lists stay aligned.
                                                int removedIndex = validIndices.indexOf(index);
                                                if (removedIndex >= 0) {
                                                    validIndices.remove(removedIndex);
                                                    validValues.remove(removedIndex);
                                                }
                                                // Totals are recomputed from the shortened lists.
                                                // Removing the last row closes the dialog, so its
                                                // submit cannot run with zero rows.
                                                updateTotals(dialogView, validIndices.size(), validValues);
                                                if (validIndices.isEmpty()) {
                                                    dialog.dismiss();
                                                    dialog = null;
                                                }


                                            }
                                        });
                                        layout.addView(digitTextView);
                                        layout.addView(amountTextView);
                                        layout.addView(imageView);

                                        cardView.addView(layout);
                                        parentLayout.addView(cardView);
                                    }

                                    // Fills the count, total and before/after balances for the
                                    // first display.
                                    updateTotals(dialogView, validIndices.size(), validValues);

                                    AlertDialog.Builder builder = new AlertDialog.Builder(GDJodiDigit.this);
                                    builder.setView(dialogView);
                                    builder.setCancelable(false);
                                    // The dialog is created and shown only when no confirmation
                                    // dialog is recorded as open.
                                    if (dialog == null) {
                                        dialog = builder.create();
                                        dialog.show();
                                    }
                                    // Cancel only closes the dialog; the amounts stay in the
                                    // fields for editing.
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
                                            // The final list is rebuilt from the cards still in
                                            // the dialog rather than from validIndices, so deleted
                                            // rows are left out automatically.
                                            List<Bet> bets = new ArrayList<>();
                                            int finalTotalBetAmount = 0;

                                            for (int i = 0; i < parentLayout.getChildCount(); i++) {
                                                View childView = parentLayout.getChildAt(i);
                                                if (childView instanceof CardView) {
                                                    LinearLayout linearLayout = (LinearLayout) ((CardView) childView).getChildAt(0);
                                                    TextView digitTextView = (TextView) linearLayout.getChildAt(0);
                                                    TextView amountTextView = (TextView) linearLayout.getChildAt(1);

                                                    String digit = digitTextView.getText().toString();
                                                    // Stripping the " Rs" suffix reverses the row
                                                    // format: "50 Rs" parses to 50.
                                                    int amount = Integer.parseInt(amountTextView.getText().toString().replace(" Rs", ""));
                                                    finalTotalBetAmount += amount;

                                                    Bet bet = new Bet(digit, String.valueOf(amount));
                                                    bets.add(bet);
                                                }
                                            }

                                            // Passes the balance left after these bets, for
                                            // example breal 200 with rows of 50 and 30 gives
                                            // "120", which processBetsFromDialog checks is not
                                            // negative.
                                            processBetsFromDialog(bets, String.valueOf(breal - finalTotalBetAmount));
                                            // The dialog closes at once; the outcome is reported
                                            // later through showALreat or the success message.
                                            dialog.dismiss();
                                            dialog = null;
                                        }
                                    });
                                } else {
                                    showALreat("Minimum Bet Amount is 10 Rs\n" + errorMessages.toString());
                                }
                            } else {
                                showALreat("Please Select Bet Session Open or Close \n" + errorMessages.toString());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Checks the network and the remaining balance, fetches server time, re-checks that the market
     * is open, then posts the bets. balance is the wallet balance left after the bet.
     */
    public final void processBetsFromDialog(List<Bet> bets, String balance) {
        // Without a connection nothing is sent and SharedPref shows its no-internet handling. A
        // negative balance string such as "-20" is refused before any request.
        if (NetworkCheck.isConnected(GDJodiDigit.this)) {
            if (Integer.parseInt(balance) >= 0) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The server time is fetched again here so the open check uses a fresh
                        // reading, not the one taken when the screen opened.
                        ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                        Call<CurrentTime> call = apiCall.getCurrentTime();
                        call.enqueue(new Callback<CurrentTime>() {
                            @Override
                            public void onResponse(Call<CurrentTime> call, Response<CurrentTime> response) {
                                if (response.isSuccessful()) {
                                    CurrentTime pojo = response.body();
                                    Calendar calendar = Calendar.getInstance();
                                    // The calendar keeps the device date and takes only the hour,
                                    // minute and second from the server, so realTime is today's
                                    // date at server time.
                                    calendar.set(Calendar.HOUR_OF_DAY, (pojo.getHour()));
                                    calendar.set(Calendar.MINUTE, (pojo.getMinute()));
                                    calendar.set(Calendar.SECOND, (pojo.getSeconds()));
                                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                    realTime = format.format(calendar.getTime());
                                    // Market open is checked first, then the bet type and session
                                    // must both be "Jodi Digit". An open market with any other
                                    // type sends nothing and shows nothing.
                                    if (checkActiveOrNot(open)) {
                                        if (type.equalsIgnoreCase("Jodi Digit") && radioClickedWhich.equalsIgnoreCase("Jodi Digit")) {
                                            if (checkActiveOrNot(open)) {
                                                SimpleDateFormat SDF = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                                // timeop is the time part in 12-hour form: a
                                                // realTime ending "14:05:09 PM" gives "02:05:09 PM".
                                                // If parsing fails, the device clock is used
                                                // instead.
                                                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss aa");

                                                String timeop;
                                                try {
                                                    timeop = timeFormat.format(SDF.parse(realTime));
                                                } catch (Exception e) {
                                                    timeop = timeFormat.format(new Date());
                                                }
                                                String name = SharedPref.getName(GDJodiDigit.this);
                                                String uId = SharedPref.getP_ID(GDJodiDigit.this);
                                                Log.d("API_CALL", "m_name: " + m_name);
                                                Log.d("API_CALL", "radioClickedWhich: " + radioClickedWhich);
                                                Log.d("API_CALL", "type: " + type);
                                                Log.d("API_CALL", "date: " + dateEditText.getText().toString().trim());
                                                Log.d("API_CALL", "timeop: " + timeop);
                                                Log.d("API_CALL", "betsJson: "+bets.get(0).getDigit()+"--"+bets.get(0).getAmount());
                                                Log.d("API_CALL", "balance: " + balance);
                                                Log.d("API_CALL", "name: " + name);
                                                Log.d("API_CALL", "uId: " + uId);
                                                ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                                                // The whole bet list travels as one JSON string
                                                // parameter, built by ApiCall.convertBetsToJson.
                                                String betsJson = ApiCall.convertBetsToJson(bets);
                                                // Sends market name, session, type, the shown date,
                                                // the 12-hour time, the bets, the remaining balance,
                                                // the stored key, and the user's name and id, in
                                                // that order.
                                                Call<JsonObject> objectCall = apiCall.bdDataMultiGD(m_name, radioClickedWhich, type, dateEditText.getText().toString().trim(), timeop, betsJson, balance, p_key, name, uId);
                                                objectCall.enqueue(new Callback<JsonObject>() {
                                                    @Override
                                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                        if (response.isSuccessful()) {
                                                            try {
                                                                // The Gson body is turned into text and re-parsed as
                                                                // org.json, so a missing "status" or "msg" key
                                                                // throws and lands in the catch below.
                                                                JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                                                                if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                                                                    // On success the balance is refetched from the
                                                                    // server instead of being set from the local
                                                                    // remainder, and all fields are cleared for the next
                                                                    // batch.
                                                                    userDataSet(p_key);
                                                                    NetworkCheck.showSuccess(jsonObject.getString("msg"), GDJodiDigit.this);
                                                                    clearAllEditTextFields();
                                                                } else {
                                                                    showALreat(jsonObject.getString("msg"));
                                                                }
                                                            } catch (Exception e) {
                                                                // The three failure messages differ in their last
                                                                // character, which shows whether parsing, a non-2xx
                                                                // reply or the transport failed.
                                                                showALreat("Please Try Again Later, Contact Suppor3");
                                                            }
                                                        } else {
                                                            showALreat("Please Try Again Later, Contact Support2");
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                                        Log.d("MyApp", "onResponse: " + t.getMessage());
                                                        showALreat("Please Try Again Later, Contact Support1");
                                                    }
                                                });
                                            } else {
                                                closedResetMethod();
                                            }
                                        }
                                    } else {
                                        closedResetMethod();
                                    }
                                } else {
                                    closedResetMethod();
                                }
                            }

                            @Override
                            public void onFailure(Call<CurrentTime> call, Throwable t) {
                                // A failed time request is reported as a closed market, since
                                // openness cannot be confirmed.
                                closedResetMethod();
                            }
                        });

                    }
                });
            } else {
                showALreat("Insufficient Balance, Please Recharge Now");
            }
        } else {
            SharedPref.noInternet(GDJodiDigit.this);
        }
    }

    /**
     * The one message used by every branch that finds the market closed or cannot confirm it is
     * open.
     */
    public final void closedResetMethod() {
        showALreat("Market is Closed, Please Try Again Later");
    }

    /**
     * Fills the dialog's summary from the lists. For breal 500 and values 50 and 100 it shows 2
     * bets, 150 Rs total, 500 Rs before and 350 Rs after.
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

        TextView walletBalanceBeforeTextView = dialogView.findViewById(R.id.walletBalanceBeforeTextView);
        walletBalanceBeforeTextView.setText(breal + " Rs");

        TextView walletBalanceAfterTextView = dialogView.findViewById(R.id.walletBalanceAfterTextView);
        walletBalanceAfterTextView.setText((breal - totalBetAmount) + " Rs");
    }

    /**
     * Each call inflates and shows a new alert and stores it in alertDialog. OK dismisses
     * whichever alert that field holds at click time, and an exception while building finishes the
     * activity.
     */
    public final void showALreat(String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(GDJodiDigit.this);
            LayoutInflater inflater = LayoutInflater.from(GDJodiDigit.this);
            View view = inflater.inflate(R.layout.bet_error, null);
            builder.setView(view);
            TextView text_closed = view.findViewById(R.id.text_closed);
            TextView bidding_closed = view.findViewById(R.id.bidding_closed);
            TextView okay = view.findViewById(R.id.button_ok);
            text_closed.setText("Alert");
            bidding_closed.setText(msg);

            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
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
     * Binds the views found directly in the activity layout; the 100 entry fields come from the
     * stub and are bound separately in onCreate.
     */
    public final void initz() {
        dateInputLayout = findViewById(R.id.dateInputLayout);
        dateEditText = findViewById(R.id.dateEditText);
        parentLayout = findViewById(R.id.parentLayout);
        submitBtn = findViewById(R.id.submitBtn);
        submitBdButton = findViewById(R.id.submitBdButton);
        selectBTypeTextView = findViewById(R.id.selectBTypeTextView);
        app_name = findViewById(R.id.app_name);
        chooseSessionTextView = findViewById(R.id.chooseSessionTextView);
        wall_blne = findViewById(R.id.wall_blne);

    }

    /**
     * Runs after a successful submission; it touches every slot, so it needs all 100 fields bound.
     */
    public final void clearAllEditTextFields() {
        for (EditText editText : editTexts) {
            editText.getText().clear();
        }
    }

    /**
     * Gives every field the plain background before a tapped field is highlighted; like the
     * clearing loop, it expects no null slot.
     */
    public final void resetAllEditTextBackgrounds() {
        for (EditText editText : editTexts) {
            editText.setBackgroundResource(R.drawable.edit_reset_btn);
        }
    }

    /**
     * Decides whether betting is open when the screen starts. Open sets radioClickedWhich to "Jodi
     * Digit"; closed hides the submit card, sets it to "null" and shows a dialog whose OK finishes
     * the activity. With no connection the activity closes at once.
     */
    public final void checkTimeOverAuto() {
        if (NetworkCheck.isConnected(GDJodiDigit.this)) {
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
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY, (pojo.getHour()));
                                calendar.set(Calendar.MINUTE, (pojo.getMinute()));
                                calendar.set(Calendar.SECOND, (pojo.getSeconds()));
                                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                // realTime must be set before checkActiveOrNot runs, because that
                                // method compares against it.
                                realTime = format.format(calendar.getTime());
                                if (checkActiveOrNot(open)) {
                                    radioClickedWhich = "Jodi Digit";
                                } else {
                                    // Hiding the submit card and setting "null" both block
                                    // betting, so the submit check at the top also refuses if the
                                    // button were reached another way.
                                    submitBdButton.setVisibility(View.GONE);
                                    radioClickedWhich = "null";

                                    try {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(GDJodiDigit.this);
                                        LayoutInflater inflater = LayoutInflater.from(GDJodiDigit.this);
                                        View view = inflater.inflate(R.layout.closed, null);
                                        builder.setView(view);
                                        TextView text_closed = view.findViewById(R.id.text_closed);
                                        TextView bidding_closed = view.findViewById(R.id.bidding_closed);
                                        TextView okay = view.findViewById(R.id.button_ok);
                                        okay.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // OK both closes the dialog and leaves the screen,
                                                // so a closed market cannot stay on this activity.
                                                if (alertDialog != null) {
                                                    alertDialog.dismiss();
                                                    finish();
                                                }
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
                            } else {
                                // An unsuccessful response retries a second later, until one
                                // succeeds or the screen closes.
                                NetworkCheck.retryLater(GDJodiDigit.this, GDJodiDigit.this::checkTimeOverAuto);
                            }
                        }

                        @Override
                        public void onFailure(Call<CurrentTime> call, Throwable t) {
                            NetworkCheck.retryLater(GDJodiDigit.this, GDJodiDigit.this::checkTimeOverAuto);
                        }
                    });

                }
            });

        } else {
            SharedPref.noInternet(GDJodiDigit.this);
            finish();
        }
    }

    // Returns true while the server time is still before the given "HH:mm" time of today
    public final boolean checkActiveOrNot(String open) {

        // An empty realTime finishes the activity and reports closed. Otherwise open must be
        // "HH:mm" with numeric parts; "15:30" builds today at 15:30:00, and a realTime of today at
        // 14:05:09 sorts before it, so the result is true.
        if (!realTime.equalsIgnoreCase("")) {
            String[] referenceTime = open.split(":");

            Calendar calendarReference = Calendar.getInstance();
            calendarReference.set(Calendar.HOUR_OF_DAY, Integer.parseInt(referenceTime[0]));
            calendarReference.set(Calendar.MINUTE, Integer.parseInt(referenceTime[1]));
            calendarReference.set(Calendar.SECOND, 0);
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
            String referenceTimeFormat = format.format(calendarReference.getTime());

            // Plain string comparison works because both strings share today's date prefix and use
            // a zero-padded 24-hour hour field.
            return realTime.compareTo(referenceTimeFormat) < 0;

        } else {
            finish();
            return false;
        }

    }

    /**
     * Fetches the user's record with the stored key, shows its points in wall_blne and stores them
     * in breal. A reply whose status is not "true" leaves both unchanged.
     */
    public final void userDataSet(String p_key) {
        if (NetworkCheck.isConnected(GDJodiDigit.this)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<UserDataModel> call = apiCall.getUserData(p_key);
                    call.enqueue(new Callback<UserDataModel>() {
                        @Override
                        public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                            if (response.isSuccessful()) {
                                UserDataModel model = response.body();
                                String status = model.getStatus();
                                if (status.equalsIgnoreCase("true")) {
                                    UserData userData = model.getData();
                                    wall_blne.setText(userData.getPoints());
                                    // Points must be an integer string; breal then drives the
                                    // balance check on submit and the figures in the confirmation
                                    // dialog.
                                    breal = Integer.parseInt(userData.getPoints());
                                }
                            } else {
                                // An unsuccessful response or failure retries a second later, while
                                // the screen is open.
                                NetworkCheck.retryLater(GDJodiDigit.this, () -> userDataSet(p_key));
                            }
                        }

                        @Override
                        public void onFailure(Call<UserDataModel> call, Throwable t) {
                            NetworkCheck.retryLater(GDJodiDigit.this, () -> userDataSet(p_key));
                        }
                    });
                }
            });

        } else {
            SharedPref.noInternet(GDJodiDigit.this);
        }
    }

    /**
     * Refreshes the balance each time the screen comes to the front, including right after
     * onCreate; with an empty key no request is made.
     */
    @Override
    public void onResume() {
        if (!p_key.equalsIgnoreCase("")) {
            userDataSet(p_key);
        }
        super.onResume();
    }
}
