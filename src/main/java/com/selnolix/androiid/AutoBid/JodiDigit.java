/*
 * Lets a signed-in user bet amounts on the two-digit numbers 00 to 99 for one market before its
 * opening time, then sends all chosen bets to the server in one request. onCreate binds the views,
 * wires 100 amount fields from a stub inflated later, reads the key, type, market name and open
 * time, and asks the server clock whether betting is still open. Submitting checks every field
 * against the wallet balance in breal and shows a confirmation dialog of removable cards.
 * processBetsFromDialog then checks the server time again before posting. realTime,
 * radioClickedWhich and breal are shared state: network callbacks write them and the submit path
 * reads them, while onResume reloads breal.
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
import android.view.ViewGroup;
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

import org.json.JSONObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JodiDigit extends AppCompatActivity {

    /**
     * Holds the grid of amount fields. It is inflated by a runnable posted from onCreate, so the
     * fields exist only after onCreate has returned.
     */
    public ViewStub viewStubToLearn;
    public TextInputLayout dateInputLayout;
    public TextInputEditText dateEditText;
    public LinearLayout parentLayout;
    public AppCompatButton submitBtn;
    public CardView submitBdButton;
    public TextView selectBTypeTextView, app_name, chooseSessionTextView, wall_blne;

    public TextView[] textViews = new TextView[100];
    /**
     * Slot i holds the field whose id is "e" plus i as two digits, so the array index is the
     * number bet on. For example, slot 7 is e07, and an amount typed there becomes a bet on "07".
     */
    public EditText[] editTexts = new EditText[100];
    /**
     * type, m_name and open come from the intent, and open is an "HH:mm" time read by
     * checkActiveOrNot. radioClickedWhich stays "" until the server time answers, then becomes
     * "Jodi Digit" while open or the literal string "null" once closed.
     */
    public String type = "", m_name = "", open = "", radioClickedWhich = "";
    /**
     * Wallet balance in whole rupees. It is 0 until userDataSet answers, so any total of 10 or
     * more fails the balance check before then.
     */
    public int breal = 0;
    /**
     * Read from SharedPref in onCreate. An empty key sends the user to Login and stops onResume
     * from loading the balance.
     */
    public String p_key = "";

    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
    /**
     * Starts as the device time. Both server-time callbacks overwrite it with today's device date
     * plus the server's hour, minute and second, and checkActiveOrNot compares it as a string.
     */
    public String realTime = simpleDateFormat.format(new Date());
    /**
     * Shared by showALreat and the closed-market dialog. An OK button dismisses whichever dialog
     * this field references when it is clicked, which is the one created last.
     */
    public AlertDialog alertDialog = null;
    /**
     * The confirmation dialog, or null when none is open. Every close path (cancel, submit,
     * deleting the last card) sets it back to null so the next submit can show a new one.
     */
    public AlertDialog dialog = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jodi_digit);

        viewStubToLearn = findViewById(R.id.viewStubToLearn);

        // Must run before the texts are set below, because app_name and selectBTypeTextView stay
        // null until bound here.
        initz();
        // Runs after onCreate returns, so editTexts is still empty for the rest of onCreate. The
        // submit, clear and reset loops read all 100 slots and expect each id from e00 to e99 to
        // have been found here.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                viewStubToLearn.inflate();
                for (int i = 0; i < 100; i++) {
                    // For example, i = 5 gives "e05", which getIdentifier resolves by name. A
                    // result of 0 means no such view, and the slot stays null.
                    String editTextId = "e" + String.format("%02d", i);
                    int editTextResId = getResources().getIdentifier(editTextId, "id", getPackageName());

                    if (editTextResId != 0) {
                        editTexts[i] = findViewById(editTextResId);

                        editTexts[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears the highlight on all 100 fields, then highlights the
                                // tapped one, so at most one field shows the selected background
                                // after a click.
                                resetAllEditTextBackgrounds();
                                v.setBackgroundResource(R.drawable.edit_btn);
                            }
                        });

                        editTexts[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                // Focus changes apply the same two backgrounds, which covers focus
                                // moves that come without a click.
                                if (hasFocus) {
                                    v.setBackgroundResource(R.drawable.edit_btn);
                                } else {
                                    v.setBackgroundResource(R.drawable.edit_reset_btn);
                                }
                            }
                        });
                    }
                }

                viewStubToLearn.setVisibility(View.VISIBLE);
            }
        });

        // Any exception while reading the key or the extras, or while setting the texts, closes
        // the screen. finish only marks the activity to end, so the checks below still run.
        try {
            p_key = SharedPref.getP_Key(this);

            type = getIntent().getStringExtra("type");
            m_name = getIntent().getStringExtra("m_name");
            open = getIntent().getStringExtra("open");

            app_name.setText(m_name);
            selectBTypeTextView.setText(type);
        } catch (Exception e) {
            finish();
        }

        // A missing key, type or market name opens Login with CLEAR_TOP and NEW_TASK and closes
        // this screen. The return skips all listener and network setup.
        if (TextUtils.isEmpty(p_key) || TextUtils.isEmpty(type) || TextUtils.isEmpty(m_name)) {
            startActivity(new Intent(this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
            return;
        }

        app_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market-name title works as a back button.
                JodiDigit.super.onBackPressed();
            }
        });


        // Shows today's device date as dd/MM/yyyy. Removing the key listener stops the user from
        // editing it, and this text is sent unchanged with the bets.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        dateEditText.setText(dateFormat.format(new Date()));
        dateEditText.setKeyListener(null);

        // Fills radioClickedWhich from the server clock, or closes the screen once the market has
        // opened.
        checkTimeOverAuto();


        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs in a runnable posted to the main thread, after the click handler
                // has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean hasValidValue = false;
                        boolean allValidNumbers = true;
                        StringBuilder errorMessages = new StringBuilder();
                        int validCount = 0; // Counter for valid bets
                        int totalBetAmount = 0; // Initialize total bet amount
                        List<Integer> validIndices = new ArrayList<>(); // List for valid indices
                        List<Integer> validValues = new ArrayList<>(); // List for valid values

                        // Blank fields are skipped. Each non-empty field must parse as an integer
                        // of at least 10: "25" in slot 14 records index 14 and value 25, while "5"
                        // or "abc" clears allValidNumbers. The message is replaced, not appended,
                        // so it appears once however many fields fail.
                        for (int i = 0; i < editTexts.length; i++) {
                            EditText editText = editTexts[i];
                            String text = editText.getText().toString().trim();

                            if (!text.isEmpty()) {
                                try {
                                    int value = Integer.parseInt(text);
                                    if (value < 10) {
                                        allValidNumbers = false;
                                        errorMessages = new StringBuilder("Minimum Bet Amount is 10 Rs \n");
                                    } else {
                                        hasValidValue = true;
                                        validCount++;
                                        totalBetAmount += value;
                                        validIndices.add(i);
                                        validValues.add(value);
                                    }
                                } catch (NumberFormatException e) {
                                    allValidNumbers = false;
                                    errorMessages = new StringBuilder("Minimum Bet Amount is 10 Rs \n");
                                }
                            }

                        }
                        // The balance check comes first and counts only valid amounts. For
                        // example, with breal 100, fields of 50 and 60 total 110 and show the
                        // balance alert even though both amounts are valid.
                        if (totalBetAmount > breal) {
                            showALreat("Insufficient Balance, Please Recharge Now");
                        } else if (!TextUtils.isEmpty(dateEditText.getText().toString().trim())) {
                            // The string "null" means checkTimeOverAuto found the market closed.
                            // The initial "" is not "null" and passes here; processBetsFromDialog
                            // checks the time again before sending.
                            if (radioClickedWhich.equalsIgnoreCase("null")) {
                                showALreat("Please Select Bet Session Open or Close \n" + errorMessages.toString());
                            } else if (allValidNumbers && hasValidValue) {

                                // A new dialog view is inflated on every submit, and its cards
                                // follow the order of the fields, from 00 upwards.
                                View dialogView = LayoutInflater.from(JodiDigit.this).inflate(R.layout.layout, null);

                                // Bind your views
                                TextView market_name = dialogView.findViewById(R.id.market_name);
                                market_name.setText(m_name + " - " + dateEditText.getText().toString());
                                TextView koyy = dialogView.findViewById(R.id.koyy);
                                koyy.setText("Jodi");
                                // This is the dialog's own card list, separate from the activity
                                // field of the same name. The delete and submit handlers below use
                                // this one.
                                LinearLayout parentLayout = dialogView.findViewById(R.id.parentLayout);
                                // Loop through valid indices and values to  create CardViews
                                for (int i = 0; i < validIndices.size(); i++) {
                                    int index = validIndices.get(i);
                                    int value = validValues.get(i);

                                    // Create a CardView
                                    CardView cardView = new CardView(JodiDigit.this);
                                    cardView.setCardBackgroundColor(Color.WHITE);  // Set card background color
                                    cardView.setRadius(8);  // Set corner radius
                                    cardView.setCardElevation(4);
                                    cardView.setContentPadding(16, 16, 16, 16);  // Padding inside the card

                                    // Full-width card with margins
                                    LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    cardParams.setMargins(7, 7, 7, 7);  // Add margins
                                    cardView.setLayoutParams(cardParams);

                                    // Create a LinearLayout to hold digit, amount, and delete image
                                    LinearLayout cardContent = new LinearLayout(JodiDigit.this);
                                    cardContent.setOrientation(LinearLayout.HORIZONTAL);  // Horizontal layout

                                    // Format the index to always be two digits (e.g., 00, 01, 10, etc.)
                                    String formattedIndex = String.format("%02d", index);

                                    // TextView for the Digit (e.g., 00, 01, 14)
                                    TextView digitTextView = new TextView(JodiDigit.this);
                                    digitTextView.setText(formattedIndex);  // Set the formatted index
                                    digitTextView.setTypeface(null, Typeface.BOLD);
                                    digitTextView.setTextColor(getResources().getColor(R.color.background));
                                    digitTextView.setLayoutParams(new LinearLayout.LayoutParams(
                                            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.5f));  // 1.5 weight for digit
                                    digitTextView.setGravity(Gravity.CENTER_HORIZONTAL);  // Center text horizontally

                                    // TextView for the Bid Amount (e.g., 10 Rs, 20 Rs)
                                    TextView amountTextView = new TextView(JodiDigit.this);
                                    // The submit handler strips the " Rs" suffix again to get the
                                    // integer back, so "25 Rs" becomes 25.
                                    amountTextView.setText(String.valueOf(value) + " Rs");
                                    amountTextView.setTypeface(null, Typeface.BOLD);
                                    amountTextView.setTextColor(getResources().getColor(R.color.background));
                                    amountTextView.setLayoutParams(new LinearLayout.LayoutParams(
                                            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.5f));  // 1.5 weight for amount
                                    amountTextView.setGravity(Gravity.CENTER_HORIZONTAL);  // Center text horizontally

                                    // ImageView for the delete icon
                                    ImageView deleteImageView = new ImageView(JodiDigit.this);
                                    deleteImageView.setLayoutParams(new LinearLayout.LayoutParams(
                                            0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));  // 0.5 weight for delete icon
                                    deleteImageView.setImageResource(R.drawable.baseline_delete_forever_24);
                                    // The tag carries this card, so the listener removes exactly
                                    // its own card from the list.
                                    deleteImageView.setTag(cardView);
                                    deleteImageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Remove the CardView stored in the ImageView's tag
                                            parentLayout.removeView((View) v.getTag());
                                            // Each field index appears once, so indexOf finds this
                                            // card's entry. valueIndex is an int, so remove treats
                                            // it as a position and drops the same entry from both
                                            // parallel lists. For example, [3, 14] and [20, 50]
                                            // become [3] and [20] when card 14 is deleted.
                                            int valueIndex = validIndices.indexOf(index);
                                            if (valueIndex >= 0) {
                                                validIndices.remove(valueIndex);
                                                validValues.remove(valueIndex);
                                            }

                                            // Update totalBetsTextView and totalBetAmountTextView
                                            updateTotals(dialogView, validIndices.size(), validValues);


                                            // If no more validIndices are present, dismiss the dialog
                                            if (validIndices.isEmpty()) {
                                                dialog.dismiss();
                                                dialog = null;
                                            }
                                        }
                                    });

                                    // Add the views to the LinearLayout
                                    cardContent.addView(digitTextView);
                                    cardContent.addView(amountTextView);
                                    cardContent.addView(deleteImageView);

                                    // Add the LinearLayout to the CardView
                                    cardView.addView(cardContent);

                                    // Add the CardView to the parentLayout
                                    parentLayout.addView(cardView);
                                }

                                // Fills the count, total and balance rows before the dialog is
                                // first shown.
                                updateTotals(dialogView, validIndices.size(), validValues);


                                AlertDialog.Builder builder = new AlertDialog.Builder(JodiDigit.this);
                                builder.setView(dialogView);
                                builder.setCancelable(false);


                                // A new dialog is created only when the field is null. The buttons
                                // below are bound to this dialogView in either case.
                                if (dialog == null) {
                                    dialog = builder.create();
                                    dialog.show();
                                }

                                Button cancel = dialogView.findViewById(R.id.cancel);
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancel discards the dialog only; the amount fields keep
                                        // their values.
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                });

                                Button submit = dialogView.findViewById(R.id.submit);
                                submit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Bets are rebuilt from the cards still present, not from
                                        // the lists, so deleted cards are left out. For example,
                                        // cards "03"/"20 Rs" and "14"/"50 Rs" give two Bet entries
                                        // and a total of 70, so with breal 100 the balance passed
                                        // is "30".
                                        List<Bet> bets = new ArrayList<>();
                                        int finalTotalBetAmount = 0;

                                        // Iterate through the children of parentLayout
                                        for (int i = 0; i < parentLayout.getChildCount(); i++) {
                                            View childView = parentLayout.getChildAt(i);

                                            // Check if the child is a CardView
                                            if (childView instanceof CardView) {
                                                CardView cardView = (CardView) childView;
                                                LinearLayout cardContent = (LinearLayout) cardView.getChildAt(0);

                                                // Extracting digit and amount from the cardContent's children
                                                TextView digitTextView = (TextView) cardContent.getChildAt(0); // First TextView with digit
                                                TextView amountTextView = (TextView) cardContent.getChildAt(1); // Second TextView with amount

                                                String digit = digitTextView.getText().toString(); // Get the digit
                                                int amount = Integer.parseInt(amountTextView.getText().toString().replace(" Rs", "")); // Get the amount and convert to int
                                                finalTotalBetAmount += amount;

                                                // Create a Bet object
                                                Bet bet = new Bet(digit, String.valueOf(amount));
                                                bets.add(bet); // Add the bet to the list
                                            }
                                        }
                                        // Passes the balance left after these bets as a string.
                                        // The dialog closes at once, before the network result
                                        // arrives.
                                        processBetsFromDialog(bets, String.valueOf((breal - finalTotalBetAmount)));
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                });
                            } else {
                                showALreat("Minimum Bet Amount is 10 Rs\n" + errorMessages.toString());
                            }
                        } else {
                            showALreat("Contact Support. Error fetching Date & Time\n" + errorMessages.toString());
                        }

                    }
                });


            }
        });

    }


    /**
     * Sends the bets only if the network is up, the remaining balance is not negative, the server
     * time is before open, and both type and radioClickedWhich equal "Jodi Digit". A failed time
     * check, a bad reply or an unreachable time server shows the market-closed alert. balance must
     * parse as an integer.
     */
    public final void processBetsFromDialog(List<Bet> bets, String balance) {
        if (NetworkCheck.isConnected(JodiDigit.this)) {
            // balance is breal minus the dialog total. It can be negative only if breal dropped
            // after the submit check.
            if (Integer.parseInt(balance) >= 0) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                        Call<CurrentTime> call = apiCall.getCurrentTime();
                        call.enqueue(new Callback<CurrentTime>() {
                            @Override
                            public void onResponse(Call<CurrentTime> call, Response<CurrentTime> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    CurrentTime pojo = response.body();
                                    // Keeps today's device date and takes the hour, minute and
                                    // second from the server, so checkActiveOrNot compares it with
                                    // the open time on the same day.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.HOUR_OF_DAY, pojo.getHour());
                                    calendar.set(Calendar.MINUTE, pojo.getMinute());
                                    calendar.set(Calendar.SECOND, pojo.getSeconds());

                                    // Create a SimpleDateFormat object for the desired format
                                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                    // Format the calendar to the desired string format
                                    realTime = sdf.format(calendar.getTime());

                                    if (checkActiveOrNot(open)) {

                                        // type comes from the intent and radioClickedWhich from
                                        // the server time check, and both must equal "Jodi Digit".
                                        if (type.equalsIgnoreCase("Jodi Digit") && radioClickedWhich.equalsIgnoreCase("Jodi Digit")) {
                                            DateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");

                                            // Format to AM/PM time
                                            DateFormat outputFormat = new SimpleDateFormat("hh:mm:ss aa");
                                            String timeop;
                                            // Turns realTime into 12-hour time with AM/PM, so
                                            // "…14:05:10 PM" becomes "02:05:10 PM". If parsing
                                            // fails, the device's current time is used instead.
                                            try {
                                                Date date = inputFormat.parse(realTime);
                                                timeop = outputFormat.format(date);
                                            } catch (Exception e) {
                                                timeop = outputFormat.format(new Date());
                                            }
                                            String name = SharedPref.getName(JodiDigit.this);
                                            String uId = SharedPref.getP_ID(JodiDigit.this);
                                            ApiCall apiCallInner = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                                            // ApiCall turns the Bet list into one JSON string,
                                            // which goes to bdDataMulti together with the field
                                            // date and the remaining balance.
                                            String betsJson = ApiCall.convertBetsToJson(bets);
                                            Log.d("MyApp", "m_name: " + m_name);
                                            Log.d("MyApp", "radioClickedWhich: " + radioClickedWhich);
                                            Log.d("MyApp", "type: " + type);
                                            Log.d("MyApp", "date: " + dateEditText.getText().toString().trim());
                                            Log.d("MyApp", "timeop: " + timeop);
                                            Log.d("MyApp", "betsJson: " + betsJson);
                                            Log.d("MyApp", "totalBetAmount: " + balance);
                                            Log.d("MyApp", "name: " + name);
                                            Log.d("MyApp", "uId: " + uId);
                                            Call<JsonObject> objectCall = apiCallInner.bdDataMulti(m_name, radioClickedWhich, type, dateEditText.getText().toString().trim(), timeop, betsJson, balance, p_key, name, uId);
                                            objectCall.enqueue(new Callback<JsonObject>() {
                                                @Override
                                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                    if (response.isSuccessful() && response.body() != null) {
                                                        try {
                                                            // Gson writes the body back to text so that org.json
                                                            // can read "status" and "msg". A missing key throws
                                                            // and falls through to the generic alert.
                                                            JSONObject jsonObj = new JSONObject(new Gson().toJson(response.body()));
                                                            // On success, reloads the balance through
                                                            // userDataSet, shows the server message and empties
                                                            // all 100 fields.
                                                            if (jsonObj.getString("status").equalsIgnoreCase("true")) {
                                                                userDataSet(p_key);
                                                                NetworkCheck.showSuccess(jsonObj.getString("msg"), JodiDigit.this);
                                                                clearAllEditTextFields();
                                                            } else {
                                                                showAlert(jsonObj.getString("msg"));
                                                            }

                                                        } catch (Exception e) {
                                                            showAlert("Please Try Again Later, Contact Support");
                                                        }
                                                    } else {
                                                        showAlert("Please Try Again Later, Contact Support");
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                                    Log.d("MyApp", "onResponse: " + t.getMessage());
                                                    showAlert("Please Try Again Later, Contact Support");
                                                }
                                            });
                                        } else {
                                            // A type or session that is not "Jodi Digit" is
                                            // reported as a closed market, the same as a time past
                                            // open.
                                            closedResetMethod();
                                        }
                                    } else {
                                        closedResetMethod();
                                    }
                                } else {
                                    // A failed or empty time reply is also reported as a closed
                                    // market, so nothing is sent.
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
                showAlert("Insufficient Balance, Please Recharge Now");
            }
        } else {
            SharedPref.noInternet(JodiDigit.this);
        }
    }

    /**
     * Passes the message straight to showALreat.
     */
    public final void showAlert(String s) {
        showALreat(s);
    }

    /**
     * Shows the same fixed closed-market text for every time check that does not pass.
     */
    public final void closedResetMethod() {
        showALreat("Market is Closed, Please Try Again Later");
    }

    /**
     * For example, values [50, 20] with breal 100 show "2", "70 Rs", "100 Rs" and "30 Rs".
     */
    public final void updateTotals(View dialogView, int validCount, List<Integer> validValues) {
        // Update total bets
        TextView totalBetsTextView = dialogView.findViewById(R.id.totalBetsTextView);
        totalBetsTextView.setText(String.valueOf(validCount));

        // Update total bet amount
        int totalBetAmount = 0;
        for (int value : validValues) {
            totalBetAmount += value;
        }
        TextView totalBetAmountTextView = dialogView.findViewById(R.id.totalBetAmountTextView);
        totalBetAmountTextView.setText(totalBetAmount + " Rs");

        TextView walletBalanceBeforeTextView = dialogView.findViewById(R.id.walletBalanceBeforeTextView);
        // Reads breal at call time, so if the balance reloads between deletions the new value is
        // shown.
        walletBalanceBeforeTextView.setText(breal + " Rs");

        TextView walletBalanceAfterTextView = dialogView.findViewById(R.id.walletBalanceAfterTextView);
        walletBalanceAfterTextView.setText(breal - totalBetAmount + " Rs");
    }

    /**
     * Each call builds a new alert from the bet_error layout, titled "Alert", and stores it in
     * alertDialog in place of the previous reference. Any exception while building it closes the
     * activity.
     */
    public final void showALreat(String s) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(JodiDigit.this);
            View view = LayoutInflater.from(JodiDigit.this).inflate(R.layout.bet_error, null);
            builder.setView(view);
            TextView text_closed = view.findViewById(R.id.text_closed);
            TextView bidding_closed = view.findViewById(R.id.bidding_closed);
            TextView button_ok = view.findViewById(R.id.button_ok);
            text_closed.setText("Alert");
            bidding_closed.setText(s);
            button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses the dialog that alertDialog references at click time.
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
     * Binds the fixed views of the screen and must run after setContentView. The amount fields are
     * bound later by the runnable posted in onCreate.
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
     * Empties the text of each of the 100 slots and relies on every slot having been bound.
     */
    public final void clearAllEditTextFields() {
        for (EditText editText : editTexts) {
            editText.getText().clear();
        }
    }

    /**
     * Called on each field click, before that field gets the highlight.
     */
    public final void resetAllEditTextBackgrounds() {
        // Reset the background of all EditTexts
        for (EditText editText : editTexts) {
            editText.setBackgroundResource(R.drawable.edit_reset_btn);  // Set background to edit_reset_btn
        }
    }


    /**
     * Each call reads the server clock once. If the market is open, it marks the session "Jodi
     * Digit". If closed, it hides the submit card, marks the session "null" and shows a dialog
     * whose OK closes the screen. With no network, the screen closes at once.
     */
    public final void checkTimeOverAuto() {
        if (NetworkCheck.isConnected(JodiDigit.this)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<CurrentTime> call = apiCall.getCurrentTime();
                    call.enqueue(new Callback<CurrentTime>() {
                        @Override
                        public void onResponse(Call<CurrentTime> call, Response<CurrentTime> response) {
                            // Any unsuccessful reply or failure retries a second later, while the
                            // screen is open. Only a successful reply decides between open and
                            // closed.
                            if (response.isSuccessful()) {
                                CurrentTime pojo = response.body();
                                Calendar calendar = Calendar.getInstance();
                                // Only the time of day comes from the server. The date stays the
                                // device's, which matches how checkActiveOrNot builds the open
                                // time.
                                calendar.set(Calendar.HOUR_OF_DAY, pojo.getHour());
                                calendar.set(Calendar.MINUTE, pojo.getMinute());
                                calendar.set(Calendar.SECOND, pojo.getSeconds());

                                // Create a SimpleDateFormat object for the desired format
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                // Format the calendar to the desired string format
                                realTime = sdf.format(calendar.getTime());

                                if (checkActiveOrNot(open)) {
                                    // The submit card stays visible, and the submit handler lets
                                    // bets through to the confirmation dialog.
                                    radioClickedWhich = "Jodi Digit";

                                } else {
                                    // Hiding the submit card and setting "null" both stop new
                                    // bets. The submit handler checks for the literal "null".
                                    submitBdButton.setVisibility(View.GONE);
                                    radioClickedWhich = "null";
                                    try {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(JodiDigit.this);
                                        View view = LayoutInflater.from(JodiDigit.this).inflate(R.layout.closed, null);
                                        builder.setView(view);
                                        TextView text_closed = view.findViewById(R.id.text_closed);
                                        TextView bidding_closed = view.findViewById(R.id.bidding_closed);
                                        TextView button_ok = view.findViewById(R.id.button_ok);
                                        button_ok.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Dismisses the dialog and ends the screen.
                                                // alertDialog is set just below, before the dialog
                                                // is shown.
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
                                NetworkCheck.retryLater(JodiDigit.this, JodiDigit.this::checkTimeOverAuto);
                            }
                        }

                        @Override
                        public void onFailure(Call<CurrentTime> call, Throwable t) {
                            NetworkCheck.retryLater(JodiDigit.this, JodiDigit.this::checkTimeOverAuto);
                        }
                    });
                }
            });

        } else {
            SharedPref.noInternet(JodiDigit.this);
            finish();
        }
    }

    /**
     * Returns true while realTime is earlier than today's refrence time, given as "H:M" with both
     * parts numeric. Anything else throws from split or parseInt.
     */
    public final boolean checkActiveOrNot(String refrence) {
        if (!realTime.equalsIgnoreCase("")) {
            String[] times = refrence.split(":");
            int hour = Integer.parseInt(times[0]);
            int minute = Integer.parseInt(times[1]);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
            String oldTime = simpleDateFormat2.format(calendar.getTime());
            // Both strings carry the date and zero-padded 24-hour time in the same pattern, so
            // when the dates match, string order is time order. For example, with open "15:30",
            // "…14:05:10 PM" is less than "…15:30:00 PM" and counts as open. At exactly 15:30:00
            // the comparison is 0, which counts as closed.
            if (realTime.compareTo(oldTime) < 0) {
                return true;
            } else {
                return false;
            }
        } else {
            // An empty realTime closes the screen and counts as closed.
            finish();
            return false;
        }
    }

    /**
     * On status "true", updates the wallet text and breal. getPoints must parse as an integer.
     * HTTP errors and failures retry a second later, while the screen is open. Other statuses
     * leave the old values.
     */
    public final void userDataSet(String p_key) {
        if (NetworkCheck.isConnected(JodiDigit.this)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<UserDataModel> call = apiCall.getUserData(p_key);
                    call.enqueue(new Callback<UserDataModel>() {
                        @Override
                        public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                            if (response.isSuccessful()) {
                                // The status is compared without regard to case. getPoints is
                                // shown as the wallet text and also parsed into breal for the
                                // balance checks.
                                if (response.body().getStatus().equalsIgnoreCase("true")) {
                                    UserData model = response.body().getData();
                                    wall_blne.setText(model.getPoints());
                                    breal = Integer.parseInt(model.getPoints());
                                }
                            } else {
                                NetworkCheck.retryLater(JodiDigit.this, () -> userDataSet(p_key));
                            }
                        }

                        @Override
                        public void onFailure(Call<UserDataModel> call, Throwable t) {
                            NetworkCheck.retryLater(JodiDigit.this, () -> userDataSet(p_key));
                        }
                    });
                }
            });

        } else {
            SharedPref.noInternet(JodiDigit.this);
        }
    }

    @Override
    public void onResume() {
        // Skipped when onCreate found no key. Otherwise every return to the screen, including the
        // first, reloads the balance, so breal is current when the user submits.
        if (!p_key.equalsIgnoreCase("")) {
            userDataSet(p_key);
        }
        super.onResume();
    }

}
