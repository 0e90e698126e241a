/*
 * Screen for placing Double Panna bets on one market. After a view stub is inflated, up to 91
 * amount fields are bound, each paired with a number label, and the user picks an open or close
 * session. On launch, the server time decides which sessions are still before their cut-off times,
 * and onResume loads the wallet balance into breal. Submitting checks the amounts against a 10 Rs
 * minimum and the balance, then lists the valid entries as removable cards in a confirmation
 * dialog. Confirming reads the cards back, fetches the server time again, re-checks the cut-off
 * and sends all bets in one request, then refreshes the balance and clears the fields.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class DoublePanna extends AppCompatActivity {

    /**
     * Holds the e0..e90 amount fields and the t0..t90 number labels. The runnable posted in
     * onCreate inflates it; a ViewStub can be inflated only once.
     */
    public ViewStub viewStubToLearn;

    public TextInputLayout dateInputLayout;
    public TextInputEditText dateEditText;
    public RadioGroup sessionRadioGroup;
    public RadioButton openRadioButton, closeRadioButton;
    public LinearLayout parentLayout;
    public AppCompatButton submitBtn;
    public CardView submitBdButton;
    public TextView selectBTypeTextView, app_name, chooseSessionTextView, wall_blne;
    /**
     * Only the length of this array is read here. It sets the indices 0..90 that the binding loop
     * in onCreate tries.
     */
    public TextView[] textViews = new TextView[91];
    /**
     * Slot i holds the view with id e{i}, or null if no such id exists. Index i also selects the
     * label t{i} when the confirmation cards are built.
     */
    public EditText[] editTexts = new EditText[91];
    /**
     * open and close come from the intent as "HH:mm" cut-off times. checkActiveOrNot splits them
     * on ':' and reads the hour on a 24-hour clock.
     */
    public String type = "",m_name="",open="",close = "";
    /**
     * Holds "open", "close", or "null" once set. Before any session is chosen or fetched it is "",
     * which passes the submit check but matches neither session branch in processBetsFromDialog.
     */
    public String radioClickedWhich = "";
    /**
     * Wallet balance in whole rupees. It stays 0 until userDataSet succeeds, so any bet total
     * above 0 is rejected as insufficient until the balance has loaded.
     */
    public int breal = 0;
    public String p_key = "";
    /**
     * HH is the 24-hour field and aa adds an AM/PM marker. Because the hour is zero-padded,
     * formatted strings from the same day sort in time order.
     */
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
    /**
     * Starts as device time when the object is built. checkTimeOverAuto and processBetsFromDialog
     * replace it with a value built from server time.
     */
    public String realTime = simpleDateFormat.format(new Date());
    /**
     * Latest message or closed-market dialog; the OK buttons dismiss whatever this field holds
     * when they are clicked.
     */
    public AlertDialog alertDialog = null;
    /**
     * The bet confirmation dialog. It is null when none is showing, and while it is set no second
     * confirmation dialog is shown.
     */
    public AlertDialog dialog = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_panna);
        // Must follow setContentView, because initz looks up views in that layout.
        initz();
        // post defers this runnable until onCreate has returned. So the intent check and
        // checkTimeOverAuto run first, and editTexts stays all null until this runs.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                viewStubToLearn.inflate();
                for (int i = 0; i < textViews.length; i++) {
                    // Fields are found by resource name, so field e{i} must exist in the stub's
                    // layout for slot i to be bound.
                    String editTextId = "e" + i;
                    int editTextResId = getResources().getIdentifier(editTextId, "id", getPackageName());
                    // getIdentifier returns 0 when no id has that name, and the slot is then left
                    // null.
                    if (editTextResId != 0) { // Ensure the EditText exists
                        Log.d("ZMMIE", "run: "+i+"----"+editTextResId);
                        // Initialize EditText
                        editTexts[i] = findViewById(editTextResId);
                        editTexts[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears the highlight from all bound fields first, so only the
                                // tapped field keeps the edit_btn background.
                                resetAllEditTextBackgrounds();
                                // Highlight the clicked EditText
                                v.setBackgroundResource(R.drawable.edit_btn);
                            }
                        });

                        editTexts[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                // Focus sets the highlight independently of clicks, so moving
                                // focus with the keyboard also swaps the background.
                                if (hasFocus) {
                                    // Highlight when focused
                                    v.setBackgroundResource(R.drawable.edit_btn);
                                } else {
                                    // Change background to default when focus is lost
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
            // The stored key identifies the user in the balance and bet requests. An empty key
            // sends the user to Login below.
            p_key = SharedPref.getP_Key(DoublePanna.this);
            // getStringExtra returns null for a missing extra. TextUtils.isEmpty below treats null
            // like "", so a missing type or m_name also leads to Login.
            type = getIntent().getStringExtra("type"); // Fetch data passed from the intent
            m_name = getIntent().getStringExtra("m_name");
            open = getIntent().getStringExtra("open");
            close = getIntent().getStringExtra("close");
            app_name.setText(m_name);
            selectBTypeTextView.setText(type);
        }catch (Exception e){
            finish();
        }

        // Login is opened with CLEAR_TOP and NEW_TASK, and this screen finishes. The return skips
        // all listener setup.
        if(TextUtils.isEmpty(p_key)|| TextUtils.isEmpty(type)||TextUtils.isEmpty(m_name)){
            startActivity(new Intent(DoublePanna.this, Login.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
            return;
        }
        app_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the market name acts as a back press.
                DoublePanna.super.onBackPressed();
            }
        });
        // Handle radio group selection
        sessionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Check which radio button is selected
                if (checkedId == R.id.openRadioButton) {
                    radioClickedWhich = "open";
                } else if (checkedId == R.id.closeRadioButton) {
                    radioClickedWhich = "close";
                }else{
                    // Any other checked id, such as -1 after the check is cleared, stores "null".
                    // The submit handler rejects "null" with the select-session alert.
                    radioClickedWhich = "null";
                }
            }
        });
        // Set the default date
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // The date is stored as dd/MM/yyyy and sent to the server in exactly this form. It is
        // always today's date on the device.
        dateEditText.setText(dateFormat.format(new Date()));
        // A null key listener blocks typing, while the field can still take focus.
        dateEditText.setKeyListener(null); // Make the EditText only focusable, not editable

        // Runs before the stub is inflated. It only touches the radio buttons and submit card that
        // initz has already bound.
        checkTimeOverAuto();
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation is posted to the main thread queue and runs after the click handler
                // returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Only entries of 10 or more count toward validCount and totalBetAmount.
                        // The two lists keep the field index and the amount of each such entry at
                        // the same position.
                        boolean hasValidValue = false;
                        boolean allValidNumbers = true;
                        StringBuilder errorMessages = new StringBuilder();
                        int validCount = 0;
                        int totalBetAmount = 0;

                        List<Integer> validIndices = new ArrayList<>();
                        List<Integer> validValues = new ArrayList<>();

                        for (int i = 0; i < editTexts.length; i++) {
                            EditText editText = editTexts[i];
                            // Reads every slot in order 0..90, so every field must have been bound
                            // when the stub was inflated.
                            String value = editText.getText().toString().trim();

                            if (!value.isEmpty()) {
                                try {
                                    // parseInt accepts an optional sign, so "-5" becomes -5 and
                                    // fails the minimum. Decimals, letters and numbers outside the
                                    // int range throw and are marked invalid.
                                    int intValue = Integer.parseInt(value);
                                    if (intValue >= 10) {
                                        hasValidValue = true;
                                        validCount++;
                                        totalBetAmount += intValue;

                                        // Track valid entries
                                        validIndices.add(i);
                                        validValues.add(intValue);
                                    } else {
                                        allValidNumbers = false;
                                        // The message is replaced each time, not appended, so it
                                        // holds at most one line however many fields fail.
                                        errorMessages = new StringBuilder("Minimum Bet Amount is 10 Rs \n");
                                    }
                                } catch (NumberFormatException e) {
                                    allValidNumbers = false;
                                    errorMessages = new StringBuilder("Minimum Bet Amount is 10 Rs \n");
                                }
                            }
                        }
                        // Checks run in this order: balance, date, session, then amounts. Example:
                        // with breal 100 and fields 60 and 50, the total 110 triggers the balance
                        // alert. With fields 20 and 5, the total is 20, and the 5 then triggers
                        // the minimum-bet alert.
                        if(totalBetAmount>breal){
                            showALreat("Insufficient Balance, Please Recharge Now");
                        }else {
                            if (!TextUtils.isEmpty(dateEditText.getText().toString().trim())) {
                                // Only the literal "null" is rejected here; "open", "close" and ""
                                // all pass.
                                if (!radioClickedWhich.equalsIgnoreCase("null")) {
                                    // At least one field must hold 10 or more, and no non-empty
                                    // field may be invalid. All fields empty gives hasValidValue
                                    // false and the minimum-bet alert.
                                    if (allValidNumbers && hasValidValue) {
                                        // Create dialog view
                                        View dialogView = LayoutInflater.from(DoublePanna.this).inflate(R.layout.layout, null);
                                        TextView market_name = dialogView.findViewById(R.id.market_name);
                                        TextView koyy = dialogView.findViewById(R.id.koyy);
                                        koyy.setText("Double Panna");
                                        market_name.setText(m_name + " - " + dateEditText.getText().toString());
                                        // This local shadows the activity's parentLayout field and
                                        // refers to the card list inside the dialog layout.
                                        LinearLayout parentLayout = dialogView.findViewById(R.id.parentLayout);

                                        // Add CardViews for each entered value
                                        for (int j = 0; j < validIndices.size(); j++) {
                                            // Position j pairs a field index with its amount,
                                            // because the two lists were filled together.
                                            int index = validIndices.get(j);
                                            int value = validValues.get(j);

                                            // Create CardView for each entry
                                            final CardView cardView = new CardView(DoublePanna.this);
                                            cardView.setCardBackgroundColor(Color.WHITE);
                                            cardView.setRadius(8);
                                            cardView.setCardElevation(4);
                                            cardView.setContentPadding(16, 16, 16, 16);
                                            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                            );
                                            cardParams.setMargins(7, 7, 7, 7); // Add spacing between cards
                                            cardView.setLayoutParams(cardParams);

                                            // Create LinearLayout for the CardView content
                                            LinearLayout cardContent = new LinearLayout(DoublePanna.this);
                                            cardContent.setOrientation(LinearLayout.HORIZONTAL);

                                            // Get the number from the corresponding TextView
                                            String textViewId = String.format("t%d", index);
                                            int textViewResId = getResources().getIdentifier(textViewId, "id", getPackageName());
                                            String numxx="";
                                            View view = findViewById(textViewResId);
                                            // If no view has that id, or it is not a TextView, the
                                            // number stays "".
                                            if (view instanceof TextView) {
                                                TextView textView = (TextView) view;
                                                numxx = textView.getText().toString();
                                            }
                                            // Add the number TextView
                                            TextView numberTextView = new TextView(DoublePanna.this);
                                            numberTextView.setText(numxx);
                                            numberTextView.setTypeface(null, Typeface.BOLD);
                                            numberTextView.setTextColor(getResources().getColor(R.color.background));
                                            // Weights 1.5, 1.5 and 0.5 split the card row 3:3:1
                                            // among the number, the amount and the delete icon.
                                            LinearLayout.LayoutParams numberParams = new LinearLayout.LayoutParams(
                                                    0,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    1.5f
                                            );
                                            numberTextView.setLayoutParams(numberParams);
                                            numberTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                                            // Add the value TextView
                                            TextView valueTextView = new TextView(DoublePanna.this);
                                            valueTextView.setText(String.valueOf(value) + " Rs");
                                            valueTextView.setTypeface(null, Typeface.BOLD);
                                            valueTextView.setTextColor(getResources().getColor(R.color.background));
                                            LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(
                                                    0,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    1.5f

                                            );
                                            valueTextView.setLayoutParams(valueParams);
                                            valueTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                                            // Add delete icon
                                            ImageView deleteIcon = new ImageView(DoublePanna.this);
                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                    0, // width
                                                    LinearLayout.LayoutParams.WRAP_CONTENT, // height
                                                    0.5f // weight
                                            );
                                            deleteIcon.setLayoutParams(params);
                                            deleteIcon.setImageResource(R.drawable.baseline_delete_forever_24);
                                            // The tag carries the card so the click handler can
                                            // remove its own card from the list.
                                            deleteIcon.setTag(cardView);

                                            // Add remove functionality to delete button
                                            deleteIcon.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    parentLayout.removeView((View) v.getTag());
                                                    // Removing by value removes the first equal element,
                                                    // not a position. For validValues this may be
                                                    // another card with the same amount, but the sum
                                                    // stays correct: cards of 50, 50 and 20 drop to 70
                                                    // whichever 50 goes.
                                                    validIndices.remove(Integer.valueOf(index)); // Remove the corresponding index
                                                    validValues.remove(Integer.valueOf(value)); // Remove the corresponding value
                                                    updateTotals(dialogView, validIndices.size(), validValues); // Pass validValues to update totals
                                                    // Deleting the last card closes the dialog and
                                                    // clears the field, so a later submit can open a new
                                                    // one.
                                                    if (validIndices.isEmpty()) {
                                                        dialog.dismiss();
                                                        dialog = null;
                                                    }
                                                }
                                            });

                                            // Add views to the content LinearLayout
                                            cardContent.addView(numberTextView);
                                            cardContent.addView(valueTextView);
                                            cardContent.addView(deleteIcon);

                                            // Add content LinearLayout to the CardView
                                            cardView.addView(cardContent);

                                            // Add CardView to the dialog's parent LinearLayout
                                            parentLayout.addView(cardView);
                                        }

                                        // Update totals
                                        updateTotals(dialogView, validIndices.size(), validValues);

                                        // Create and show the dialog
                                        AlertDialog.Builder builder = new AlertDialog.Builder(DoublePanna.this);
                                        // Not cancelable, so back press and outside taps do
                                        // nothing. Only Cancel, Submit or deleting the last card
                                        // closes it.
                                        builder.setView(dialogView);
                                        builder.setCancelable(false);
                                        // While a confirmation dialog is open, the newly inflated
                                        // view is not shown.
                                        if (dialog == null) {
                                            dialog = builder.create();
                                            dialog.show();
                                        }

                                        Button cancel = dialogView.findViewById(R.id.cancel);
                                        cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                dialog = null; // Reset dialog reference
                                            }
                                        });
                                        Button submit = dialogView.findViewById(R.id.submit);
                                        submit.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                List<Bet> bets = new ArrayList<>();
                                                int finalTotalBetAmount = 0;
                                                // Bets are rebuilt from the cards still in the list,
                                                // so deleted entries drop out. Each card's first
                                                // child is the number label and its second is the "N
                                                // Rs" amount.
                                                for(int i = 0; i < parentLayout.getChildCount(); i++) {
                                                    View child = parentLayout.getChildAt(i);
                                                    if (child instanceof CardView) {
                                                        CardView cardView = (CardView) child;
                                                        LinearLayout cardContent = (LinearLayout) cardView.getChildAt(0);
                                                        TextView numberTextView = (TextView) cardContent.getChildAt(0);
                                                        TextView valueTextView = (TextView) cardContent.getChildAt(1);

                                                        // The number passes through an int before it is
                                                        // turned back into a string. The label text must
                                                        // therefore be a whole number, or parseInt throws
                                                        // here.
                                                        int number = Integer.parseInt(numberTextView.getText().toString());
                                                        // Removes the " Rs" suffix that was added when the
                                                        // card was built, leaving only digits for parseInt.
                                                        int value = Integer.parseInt(valueTextView.getText().toString().replace(" Rs", ""));
                                                        finalTotalBetAmount += value;

                                                        Bet bet = new Bet(String.valueOf(number), String.valueOf(value));
                                                        bets.add(bet);
                                                    }
                                                }
                                                // The balance argument is the balance left after the
                                                // bets. Example: with breal 500 and cards of 100 and
                                                // 50, it is "350".
                                                processBetsFromDialog(bets,String.valueOf(breal- finalTotalBetAmount));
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
                            } else {
                                showALreat("Contact Support. Error fetching Date & Time\n" + errorMessages.toString());
                            }
                        }
                    }
                });

            }
        });

    }
    /**
     * The second argument carries breal minus the total of the cards still in the dialog, and a
     * negative value is rejected. The same string is passed as-is to bdDataMulti.
     */
    public final void processBetsFromDialog(List<Bet> bets,String balance){
        // Offline, nothing is sent and SharedPref.noInternet handles the notice.
        if(NetworkCheck.isConnected(DoublePanna.this)) {
            // A negative remaining balance stops the request before any server call.
            if (Integer.parseInt(balance) >= 0) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A new service instance is created from the shared Retrofit instance for
                        // each request.
                        ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                        Call<CurrentTime> call = apiCall.getCurrentTime();
                        call.enqueue(new Callback<CurrentTime>() {
                            @Override
                            public void onResponse(Call<CurrentTime> call, Response<CurrentTime> response) {
                                if(response.isSuccessful()){
                                    CurrentTime pojo = response.body();
                                    // Today's device date is combined with the server's hour,
                                    // minute and second. realTime then uses the same format and
                                    // date as the cut-off strings built in checkActiveOrNot.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.HOUR_OF_DAY, pojo.getHour());
                                    calendar.set(Calendar.MINUTE, pojo.getMinute());
                                    calendar.set(Calendar.SECOND, pojo.getSeconds());
                                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                    realTime = sdf.format(calendar.getTime());
                                    // Both sessions require the close cut-off to be still ahead.
                                    // Otherwise the market-closed alert is shown.
                                    if (checkActiveOrNot(close)) {
                                        // No request is sent for any other type.
                                        if (type.equalsIgnoreCase("Double Panna")) {
                                            if (radioClickedWhich.equalsIgnoreCase("open")) {
                                                // An open-session bet also needs the open cut-off to
                                                // be still ahead. Example: with open "10:30" and a
                                                // server time of 11:00, the check fails and the
                                                // closed alert is shown.
                                                if (checkActiveOrNot(open)) {
                                                    SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                                    SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm:ss aa");
                                                    String timeop = "";
                                                    // The time is turned into a 12-hour "hh:mm:ss aa"
                                                    // string. If parsing fails, the device's current
                                                    // time is used instead.
                                                    try {
                                                        Date date = inputFormat.parse(realTime);
                                                        timeop = outputFormat.format(date);
                                                    } catch (Exception e) {
                                                        timeop = outputFormat.format(new Date());
                                                    }
                                                    String name = SharedPref.getName(DoublePanna.this);
                                                    String uId = SharedPref.getP_ID(DoublePanna.this);

                                                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                                                    String betsJson = ApiCall.convertBetsToJson(bets);
                                                    // One request carries the market, session, type,
                                                    // date, time, the bets as JSON, the remaining
                                                    // balance and the user's key, name and id.
                                                    Call<JsonObject> objectCall = apiCall.bdDataMulti(m_name,
                                                            radioClickedWhich,
                                                            type,
                                                            dateEditText.getText().toString().trim(),
                                                            timeop,
                                                            betsJson, balance,
                                                            p_key, name, uId);
                                                    objectCall.enqueue(new Callback<JsonObject>() {
                                                        @Override
                                                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                            if (response.isSuccessful()) {
                                                                try {

                                                                    // Gson writes the body back to JSON text so org.json
                                                                    // can read the "status" and "msg" strings. A missing
                                                                    // key throws and leads to the generic alert.
                                                                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                                                                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                                                                        // On success, the balance is fetched again instead
                                                                        // of being reduced locally, so breal matches the
                                                                        // server.
                                                                        userDataSet(p_key);
                                                                        NetworkCheck.showSuccess(jsonObject.getString("msg"),DoublePanna.this);
                                                                        // setSelected changes the view's selected state, not
                                                                        // which radio button is checked, so
                                                                        // radioClickedWhich keeps its value.
                                                                        sessionRadioGroup.setSelected(false);
                                                                        // Clears every amount field, so the next submit
                                                                        // starts from empty inputs.
                                                                        clearAllEditTextFields();
                                                                    } else {
                                                                        showALreat(jsonObject.getString("msg"));
                                                                    }
                                                                } catch (Exception e) {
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
                                                    // The open cut-off has passed, though the close
                                                    // cut-off has not.
                                                    closedResetMethod();
                                                }
                                            } else if (radioClickedWhich.equalsIgnoreCase("close")) {
                                                // The close session is gated only on the close
                                                // cut-off, which the outer check has already tested
                                                // against the same realTime.
                                                if (checkActiveOrNot(close)) {
                                                    SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                                    SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm:ss aa");
                                                    String timeop = "";
                                                    try {
                                                        Date date = inputFormat.parse(realTime);
                                                        timeop = outputFormat.format(date);
                                                    } catch (Exception e) {
                                                        timeop = outputFormat.format(new Date());
                                                    }
                                                    String name = SharedPref.getName(DoublePanna.this);
                                                    String uId = SharedPref.getP_ID(DoublePanna.this);

                                                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                                                    String betsJson = ApiCall.convertBetsToJson(bets);
                                                    Call<JsonObject> objectCall = apiCall.bdDataMulti(m_name,
                                                            radioClickedWhich,
                                                            type,
                                                            dateEditText.getText().toString().trim(),
                                                            timeop,
                                                            betsJson, balance,
                                                            p_key, name, uId);
                                                    objectCall.enqueue(new Callback<JsonObject>() {
                                                        @Override
                                                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                            if (response.isSuccessful()) {
                                                                try {

                                                                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                                                                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                                                                        userDataSet(p_key);
                                                                        NetworkCheck.showSuccess(jsonObject.getString("msg"),DoublePanna.this);
                                                                        sessionRadioGroup.setSelected(false);
                                                                        clearAllEditTextFields();
                                                                    } else {
                                                                        showALreat(jsonObject.getString("msg"));
                                                                    }
                                                                } catch (Exception e) {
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
                                    }else{
                                        // Reached when the server time is already at or past the
                                        // close cut-off.
                                        closedResetMethod();
                                    }
                                }else{
                                    // An unsuccessful time response blocks the bet and is reported
                                    // as a closed market.
                                    closedResetMethod();
                                }
                            }

                            @Override
                            public void onFailure(Call<CurrentTime> call, Throwable t) {
                                // A failed time request also blocks the bet in the same way, with
                                // no retry.
                                closedResetMethod();
                            }
                        });
                    }
                });

            } else {
                showALreat("Insufficient Balance, Please Recharge Now");
            }
        }else {
	        // Unlike checkTimeOverAuto, this path leaves the screen open.
	        SharedPref.noInternet(DoublePanna.this);
        }
    }
    /**
     * Only shows the closed-market alert; no fields or session state are changed.
     */
    public final void closedResetMethod(){
        showALreat("Market is Closed, Please Try Again Later");
    }
    /**
     * Sets the dialog's count, total, balance-before and balance-after labels. Example: with breal
     * 500 and values 100 and 50, it shows 2, 150 Rs, 500 Rs and 350 Rs. The after value can be
     * negative, and processBetsFromDialog rejects that on submit.
     */
    public final void updateTotals(View dialogView, int validCount, List<Integer> validValues) {
        TextView totalBetsTextView = dialogView.findViewById(R.id.totalBetsTextView);
        totalBetsTextView.setText(String.valueOf(validCount));

        // Calculate the total bet amount
        int totalBetAmount = 0;
        for (Integer value : validValues) {
            totalBetAmount += value;
        }

        // Update the total bet amount
        TextView totalBetAmountTextView = dialogView.findViewById(R.id.totalBetAmountTextView);
        totalBetAmountTextView.setText(totalBetAmount + " Rs");

        // Update wallet balance before
        TextView wabefore = dialogView.findViewById(R.id.walletBalanceBeforeTextView);
        wabefore.setText(breal + " Rs");

        // Calculate and update wallet balance after
        TextView wafter = dialogView.findViewById(R.id.walletBalanceAfterTextView);
        wafter.setText((breal - totalBetAmount )+ " Rs");
    }

    /**
     * Shows msg in the bet_error layout with the title "Alert". If building or showing the dialog
     * throws, the screen finishes.
     */
    public final void showALreat(String errorMessages) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(DoublePanna.this);
            View view = LayoutInflater.from(DoublePanna.this).inflate(R.layout.bet_error, null);
            builder.setView(view);
            TextView text_closed = view.findViewById(R.id.text_closed);
            TextView bidding_closed = view.findViewById(R.id.bidding_closed);
            TextView okay = view.findViewById(R.id.button_ok);

            text_closed.setText("Alert");
            bidding_closed.setText(errorMessages);
            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses whatever dialog alertDialog holds when OK is clicked. The field is
                    // shared with the closed-market dialog in checkTimeOverAuto.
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
     * Binds the views of the main layout. The e and t views inside the stub are bound later, after
     * inflation.
     */
    public final void initz(){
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
     * Walks all 91 slots, so every field must have been bound.
     */
    public final void clearAllEditTextFields() {
        for (EditText editText : editTexts) {
            editText.getText().clear();
        }
    }
    /**
     * Walks all 91 slots, so every field must have been bound.
     */
    public final void resetAllEditTextBackgrounds() {
        for (EditText editText : editTexts) {
            editText.setBackgroundResource(R.drawable.edit_reset_btn); // Restore default background
        }
    }
    /**
     * Sets the session choice from server time when the screen opens. Before the open cut-off both
     * sessions show and open is checked. Before the close cut-off only close shows. Otherwise both
     * buttons and the submit card are hidden and a closed dialog ends the screen.
     */
    public final void checkTimeOverAuto(){
        if(NetworkCheck.isConnected(DoublePanna.this)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<CurrentTime> call = apiCall.getCurrentTime();
                    call.enqueue(new Callback<CurrentTime>() {
                        @Override
                        public void onResponse(Call<CurrentTime> call, Response<CurrentTime> response) {
                            if(response.isSuccessful()){
                                CurrentTime pojo = response.body();
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY, pojo.getHour());
                                calendar.set(Calendar.MINUTE, pojo.getMinute());
                                calendar.set(Calendar.SECOND, pojo.getSeconds());
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                realTime = sdf.format(calendar.getTime());
                                if (checkActiveOrNot(open)) {
                                    closeRadioButton.setVisibility(View.VISIBLE);
                                    openRadioButton.setVisibility(View.VISIBLE);
                                    // setChecked also fires the listener set in onCreate, which
                                    // stores the same value as the next line.
                                    openRadioButton.setChecked(true);
                                    radioClickedWhich = "open";
                                } else if (checkActiveOrNot(close)) {
                                    closeRadioButton.setVisibility(View.VISIBLE);
                                    openRadioButton.setVisibility(View.GONE);
                                    closeRadioButton.setChecked(true);
                                    radioClickedWhich = "close";
                                } else {
                                    // Hiding submitBdButton removes the way to submit, and
                                    // radioClickedWhich "null" would fail the session check
                                    // anyway.
                                    closeRadioButton.setVisibility(View.GONE);
                                    submitBdButton.setVisibility(View.GONE);
                                    radioClickedWhich = "null";

                                    openRadioButton.setVisibility(View.GONE);

                                    try {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(DoublePanna.this);
                                        View view = LayoutInflater.from(DoublePanna.this).inflate(R.layout.closed, null);
                                        builder.setView(view);
                                        TextView text_closed = view.findViewById(R.id.text_closed);
                                        TextView bidding_closed = view.findViewById(R.id.bidding_closed);
                                        TextView okay = view.findViewById(R.id.button_ok);
                                        // OK closes the dialog and finishes this screen, so a
                                        // closed market cannot be bet on here.
                                        okay.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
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
                            }else{
                                // An unsuccessful response or a failure calls this method again a
                                // second later, while the screen is open.
                                NetworkCheck.retryLater(DoublePanna.this, DoublePanna.this::checkTimeOverAuto);
                            }
                        }

                        @Override
                        public void onFailure(Call<CurrentTime> call, Throwable t) {
                            NetworkCheck.retryLater(DoublePanna.this, DoublePanna.this::checkTimeOverAuto);
                        }
                    });
                }
            });
        }else {
            // Without a connection the session cannot be decided, so the screen closes.
            SharedPref.noInternet(DoublePanna.this);
            finish();
        }
    }
    /**
     * Returns true when realTime is strictly before today's HH:mm time. The cut-off is built on
     * the device's current date with seconds set to 0, then both are compared as strings in one
     * format.
     */
    public final boolean checkActiveOrNot(String time){
        if (!realTime.equalsIgnoreCase("")) {
            // time must have at least two ':'-separated parts, with a whole-number hour and
            // minute, or parseInt or the array access throws.
            String[] parts = time.split(":");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
            calendar.set(Calendar.SECOND, 0);
            SimpleDateFormat oldTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
            String oldTime = oldTimeFormat.format(calendar.getTime());
            // Both strings share the date prefix and a zero-padded 24-hour time, so string order
            // matches time order. Example: realTime "... 14:05:00 PM" against close "15:00", which
            // becomes "... 15:00:00 PM", gives true. At 15:00:00 exactly they are equal and the
            // result is false.
            if (realTime.compareTo(oldTime) < 0) {
                return true;
            } else {
                return false;
            }
        } else {
            // An empty realTime closes the screen and reports the session as not active.
            finish();
            return false;
        }
    }
    /**
     * If status is not "true", breal and the shown balance stay as they were. An unsuccessful
     * response or a failure calls this method again a second later, while the screen is open.
     */
    public final void userDataSet(String p_key){
        if (NetworkCheck.isConnected(DoublePanna.this)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ApiCall apiCall  = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<UserDataModel> call = apiCall.getUserData(p_key);
                    call.enqueue(new Callback<UserDataModel>() {
                        @Override
                        public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                            if(response.isSuccessful()){
                                // The status is compared to "true" ignoring case.
                                if(response.body().getStatus().equalsIgnoreCase("true")){
                                    UserData model  = response.body().getData();
                                    wall_blne.setText(model.getPoints());
                                    // points must be a whole-number string, or parseInt throws
                                    // inside the callback.
                                    breal = Integer.parseInt(model.getPoints());
                                }
                            }else{
                                NetworkCheck.retryLater(DoublePanna.this, () -> userDataSet(p_key));
                            }
                        }

                        @Override
                        public void onFailure(Call<UserDataModel> call, Throwable t) {
                            NetworkCheck.retryLater(DoublePanna.this, () -> userDataSet(p_key));
                        }
                    });
                }
            });
        } else {
            SharedPref.noInternet(DoublePanna.this);
        }
    }

    @Override
    public void onResume() {
        // onCreate has already set p_key before the first onResume, so the balance loads on the
        // first showing and again each time the screen returns.
        if(!p_key.equalsIgnoreCase("")){
            userDataSet(p_key);
        }
        super.onResume();
    }
}
