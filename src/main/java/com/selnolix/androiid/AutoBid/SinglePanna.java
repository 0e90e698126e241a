/*
 * Lets a signed-in user enter Single Panna bet amounts for one market and submit them as one
 * batch. On creation it reads the market name and session cut-off times from the launching intent.
 * It asks the server for the current time to decide whether the open or close session still takes
 * bets, and it inflates the amount fields lazily. Submitting checks the amounts against the cached
 * wallet balance in breal and shows an editable confirmation dialog. It then rechecks the server
 * time before posting the remaining bets in a single request; realTime, radioClickedWhich and
 * breal are shared by all these steps.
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

import androidx.annotation.IdRes;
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
 * Keeps all screen state in public fields; the Retrofit callbacks below are delivered on the
 * Android main thread and change these fields and views directly.
 */
public class SinglePanna extends AppCompatActivity {

    public TextInputLayout dateInputLayout;
    public TextInputEditText dateEditText;
    public RadioGroup sessionRadioGroup;
    public RadioButton openRadioButton;
    public RadioButton closeRadioButton;
    public LinearLayout parentLayout;
    public AppCompatButton submitBtn;
    public CardView submitBdButton;
    public TextView selectBTypeTextView;
    /**
     * Slot i holds the field whose resource id is "e" + i, and a slot whose id does not resolve
     * stays null. The array is filled only by the deferred ViewStub inflation in onCreate, so any
     * code that reads it has to run after that step.
     */
    public EditText[] editTexts = new EditText[120];
    public TextView[] textViews = new TextView[120];
    public TextView app_name,wall_blne;
    public TextView chooseSessionTextView;
    /**
     * Bet type label taken from the intent. Bets are posted only when it equals "Single Panna",
     * ignoring case.
     */
    public String type = "";
    public String m_name = "";
    /**
     * Open and close cut-off times from the intent, given as "HH:mm" strings and parsed by
     * checkActiveOrNot.
     */
    public String open = "";
    public String close = "";
    /**
     * Target session: "open", "close", or the literal string "null" when no session is available.
     * The submit check rejects only "null", so the initial empty value gets through that check.
     */
    public String radioClickedWhich = "";
    /**
     * Wallet balance in whole rupees, set by userDataSet. It stays 0 until that call succeeds, so
     * before then any total above zero fails the balance check on submit.
     */
    public int breal = 0;
    /**
     * Session key read from SharedPref and sent with every bet and balance request. An empty key
     * sends the user to Login.
     */
    public String p_key = "";
    /**
     * The shared pattern puts a zero-padded month, day, year and 24-hour time before the AM/PM
     * marker. checkActiveOrNot depends on this when it compares times as strings.
     */
    public SimpleDateFormat simpleDateFormat ;
    /**
     * Current time in the shared pattern. It is seeded from the device clock and overwritten with
     * the server's hour, minute and second by checkTimeOverAuto and processBetsFromDialog.
     */
    public String realTime ;
    /**
     * The message dialog created last. Each showALreat call replaces it, so an OK button always
     * dismisses the newest dialog held here.
     */
    public AlertDialog alertDialog = null;
    /**
     * The bet confirmation dialog. It is non-null while one is showing, and that stops a second
     * submit from building another; every close path sets it back to null.
     */
    public AlertDialog dialog = null;
    public ViewStub viewStubToLearn;

    {
        // Runs before onCreate, so realTime is never null when checkActiveOrNot first reads it.
        simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
        realTime = simpleDateFormat.format(new Date());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initz, because findViewById can only find views once this layout is
        // set.
        setContentView(R.layout.activity_single_panna);

        initz();
        // The post puts the ViewStub inflation and the 120 id lookups in a later main-thread
        // message, after onCreate returns. The first frame is drawn before this heavy layout is
        // built.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                viewStubToLearn.inflate();
                // Looks up ids "e0" to "e119". getIdentifier returns 0 for a name that is not in
                // the layout, and that slot is skipped.
                for (int i = 0; i < 120; i++) {
                    String editTextId = "e" + i; // EditText IDs are "e0", "e1", etc.
                    int editTextResId = getResources().getIdentifier(editTextId, "id", getPackageName());
                    if (editTextResId != 0) {
                        editTexts[i] = findViewById(editTextResId);
                        // A tap clears the highlight on every field and then highlights the tapped
                        // one, so only one field looks active.
                        editTexts[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resetAllEditTextBackgrounds();
                                v.setBackgroundResource(R.drawable.edit_btn);
                            }
                        });
                        // Focus changes swap the same two backgrounds, which keeps the highlight
                        // in step with keyboard and focus moves as well as taps.
                        editTexts[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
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
        // A missing extra comes back as null and is caught by the emptiness check below. An
        // exception thrown here, for example while setting the header text, closes the screen
        // instead.
        try {
            p_key = SharedPref.getP_Key(this);
            type = getIntent().getStringExtra("type");
            m_name = getIntent().getStringExtra("m_name");
            open = getIntent().getStringExtra("open");
            close = getIntent().getStringExtra("close");
            app_name.setText(m_name);
            selectBTypeTextView.setText(type);
        }catch (Exception e){
            finish();
        }

        // Without a session key, a bet type or a market name no request can be built, so the user
        // goes back to Login. The return stops the listeners below from being set up.
        if (TextUtils.isEmpty(p_key)||TextUtils.isEmpty(type)||TextUtils.isEmpty(m_name))
        {
            // CLEAR_TOP removes any activities above an existing Login in the stack, and NEW_TASK
            // starts it as a fresh task.
            startActivity(new Intent(this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
            return;
        }

        app_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the market name in the header acts as the back button.
                SinglePanna.super.onBackPressed();
            }
        });

        // Keeps radioClickedWhich in step with the buttons. checkTimeOverAuto also sets the field
        // directly when it chooses a session.
        sessionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                if (checkedId == R.id.openRadioButton) {
                    radioClickedWhich = "open";
                } else if (checkedId == R.id.closeRadioButton) {
                    radioClickedWhich = "close";
                }else {
                    radioClickedWhich = "null";
                }
            }
        });

        // Shows today's date as day/month/year; this same text is sent as the bet date, while
        // realTime uses month/day/year.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        dateEditText.setText(dateFormat.format(new Date()));

        // Removing the key listener stops typing into the field, so the date always stays the
        // device's current date.
        dateEditText.setKeyListener(null);

        // Starts the server time check, which decides which session buttons show or closes the
        // market.
        checkTimeOverAuto();

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The validation runs in a later main-thread message, after the click handler
                // returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        // Both flags must end true before the dialog opens: hasValidValue needs at
                        // least one amount of 10 or more, and allValidNumbers fails on any bad
                        // entry.
                        boolean hasValidValue = false;
                        boolean allValidNumbers = true;
                        StringBuilder errorMessages = new StringBuilder();
                        int validCount = 0;
                        List<Integer> validIndices = new ArrayList<>();
                        List<Integer> validValues = new ArrayList<>();
                        int totalBetAmount = 0;

                        // Reads every slot in order, so the recorded indices map back to the "t" +
                        // index labels later. Blank fields are ignored.
                        for (int i = 0; i < 120; i++) {
                            EditText editText = editTexts[i];
                            String text = editText.getText().toString().trim();
                            if (!text.isEmpty()) {
                                try {
                                    int value = Integer.parseInt(text);
                                    // For example "50" is counted, "5" fails the minimum, and
                                    // "abc" fails parsing; both failures set the same message.
                                    if (value >= 10) {
                                        hasValidValue = true;
                                        validCount++;
                                        totalBetAmount += value;
                                        validIndices.add(i);
                                        validValues.add(value);
                                    } else {
                                        allValidNumbers = false;
                                        // The builder is replaced, not added to, so the message
                                        // holds at most one line however many fields are bad.
                                        errorMessages = new StringBuilder("Minimum Bet Amount is 10 Rs \n");
                                    }
                                } catch (NumberFormatException e) {
                                    allValidNumbers = false;
                                    errorMessages = new StringBuilder("Minimum Bet Amount is 10 Rs \n");
                                }
                            }
                        }

                        // Balance is checked before the other rules. For example, with breal 100
                        // and amounts 60 and 50 the total of 110 triggers the recharge message.
                        if (totalBetAmount > breal) {
                            showALreat("Insufficient Balance, Please Recharge Now");
                        }else {

                            // The date field is filled in onCreate and cannot be typed into, so
                            // this branch only fails if that text came out empty.
                            if (!TextUtils.isEmpty(dateEditText.getText().toString().trim())) {

                                // Blocks submission when checkTimeOverAuto found no open session
                                // and set the literal "null".
                                if (!radioClickedWhich.equalsIgnoreCase("null")) {

                                    // Reaching this line means the total fits the balance, so the
                                    // dialog needs only these two flags.
                                    if (allValidNumbers && hasValidValue) {

                                        // This local parentLayout is the list inside the dialog
                                        // and hides the field of the same name; the cards, the
                                        // deletions and the final read all use it.
                                        View dialogView = LayoutInflater.from(SinglePanna.this).inflate(R.layout.layout, null);

                                        TextView market_name = dialogView.findViewById(R.id.market_name);
                                        TextView koyy = dialogView.findViewById(R.id.koyy);
                                        koyy.setText("Single Panna");
                                        market_name.setText(m_name + " - " +dateEditText.getText().toString());
                                        LinearLayout parentLayout = dialogView.findViewById(R.id.parentLayout);

                                        // Builds one card per valid amount, pairing
                                        // validIndices.get(i) with validValues.get(i). Both lists
                                        // were filled together, so they stay in step here.
                                        for (int i = 0; i < validIndices.size(); i++) {
                                            int index = validIndices.get(i);
                                            int value = validValues.get(i);

                                            // Creating CardView with LinearLayout inside it
                                            CardView cardView = new CardView(SinglePanna.this);

                                            // Set properties of the CardView
                                            cardView.setCardBackgroundColor(Color.WHITE);
                                            cardView.setRadius(8); // Adjust as needed
                                            cardView.setCardElevation(4); // Adjust as needed
                                            cardView.setContentPadding(16, 16, 16, 16); // Adjust as needed
                                            // Set margin around the CardView
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                            );
                                            layoutParams.setMargins(7, 7, 7, 7); // Adjust margins as needed
                                            cardView.setLayoutParams(layoutParams);

                                            // Creating LinearLayout to hold TextViews
                                            LinearLayout cardContent = new LinearLayout(SinglePanna.this);
                                            cardContent.setOrientation(LinearLayout.HORIZONTAL);

                                            // Get the TextView resource ID you're interested in
                                            String textViewId = String.format("t%d", index);
                                            // The label for field i is the view with id "t" + i.
                                            // If that view is missing or is not a TextView, numxx
                                            // stays empty.
                                            int textViewResourceId = getResources().getIdentifier(textViewId, "id", getPackageName());

                                            String numxx = "";
                                            // Find the view corresponding to the resource ID
                                            View textView = findViewById(textViewResourceId);

                                            // Check if the view is a TextView
                                            if (textView instanceof TextView) {
                                                // If the view is a TextView, get its text
                                                TextView textViewTextView = (TextView) textView;
                                                numxx = textViewTextView.getText().toString(); // Extract the text content
                                            }

                                            // Weights are 1.5, 1.5 and 0.5 for a total of 3.5. The
                                            // label and the amount each get 3/7 of the row width
                                            // and the delete icon gets 1/7.
                                            TextView digitTextView = new TextView(SinglePanna.this);
                                            digitTextView.setText(numxx);
                                            digitTextView.setTypeface(null, Typeface.BOLD);
                                            digitTextView.setTextColor(getResources().getColor(R.color.background)); // Set text color
                                            digitTextView.setLayoutParams(new LinearLayout.LayoutParams(
                                                    0,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    1.5f // Set weight
                                            ));
                                            digitTextView.setGravity(Gravity.CENTER_HORIZONTAL); // Center horizontally

                                            // Create TextViews
                                            TextView amountTextView = new TextView(SinglePanna.this);
                                            // The dialog's submit strips " Rs" back off this text
                                            // to parse it, so both places must use the same
                                            // suffix.
                                            amountTextView.setText(String.valueOf(value) + " Rs");
                                            amountTextView.setTypeface(null, Typeface.BOLD);
                                            amountTextView.setTextColor(getResources().getColor(R.color.background)); // Set text color
                                            amountTextView.setLayoutParams(new LinearLayout.LayoutParams(
                                                    0,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    1.5f // Set weight
                                            ));
                                            amountTextView.setGravity(Gravity.CENTER_HORIZONTAL); // Center horizontally

                                            // Creating ImageView
                                            ImageView deleteImageView = new ImageView(SinglePanna.this);
                                            deleteImageView.setLayoutParams(new LinearLayout.LayoutParams(
                                                    0,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    0.5f 
                                            ));

                                            deleteImageView.setImageResource(R.drawable.baseline_delete_forever_24);

                                            // The tag ties the icon to its own card, so the shared
                                            // click logic removes the right row.
                                            deleteImageView.setTag(cardView);

                                            deleteImageView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Only the dialog row is removed. The amount typed
                                                    // on the main screen stays in its field.
                                                    parentLayout.removeView((View) v.getTag());
                                                    // Update the lists and values based on the removed card view
                                                    validIndices.remove(Integer.valueOf(index));
                                                    validValues.remove(Integer.valueOf(value));

                                                    // Update UI elements with the new total bet amount
                                                    updateTotals(dialogView, validIndices.size(), validValues);
                                                    // Removing the last row closes the dialog and clears
                                                    // the field, so the next submit can build a new one.
                                                    if (validIndices.isEmpty()) {
                                                        dialog.dismiss();
                                                        dialog = null;
                                                    }
                                                }
                                            });

                                            cardContent.addView(digitTextView); // Add digitTextView to the LinearLayout
                                            cardContent.addView(amountTextView); // Add amountTextView to the LinearLayout
                                            cardContent.addView(deleteImageView); // Add deleteImageView to the LinearLayout
                                            cardView.addView(cardContent); // Add cardContent to the CardView

                                            parentLayout.addView(cardView); // Add CardView to the parentLayout
                                        }
                                        // Update UI elements with initial values
                                        updateTotals(dialogView, validIndices.size(), validValues);

                                        AlertDialog.Builder builder = new AlertDialog.Builder(SinglePanna.this);
                                        builder.setView(dialogView);
                                        // Not cancelable, so the dialog can only be closed through
                                        // its buttons or by removing every row. Each of those
                                        // paths resets the dialog field.
                                        builder.setCancelable(false);
                                        // While a confirmation is already open, the new view is
                                        // built but never shown. The buttons below are then
                                        // attached to that unused view.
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
                                                // Prepare the list of bets
                                                List<Bet> bets = new ArrayList<>();
                                                int finalTotalBetAmount = 0;
                                                // Reads the bets back from the cards that are still
                                                // in the dialog, instead of from the lists, so
                                                // deleted rows are left out.
                                                for (int i = 0; i < parentLayout.getChildCount(); i++) {
                                                    View childView = parentLayout.getChildAt(i);
                                                    if (childView instanceof CardView) {
                                                        CardView cardView = (CardView) childView;
                                                        LinearLayout cardContent = (LinearLayout) cardView.getChildAt(0);
                                                        TextView digitTextView = (TextView) cardContent.getChildAt(0);
                                                        TextView amountTextView = (TextView) cardContent.getChildAt(1);
                                                        // Integer.parseInt throws on an empty or non-numeric
                                                        // label, so each "t" label has to hold a plain
                                                        // number.
                                                        int digit = Integer.parseInt(digitTextView.getText().toString());
                                                        int amount = Integer.parseInt(amountTextView.getText().toString().replace(" Rs", ""));
                                                        finalTotalBetAmount += amount;

                                                        // Create a Bet object for each bet
                                                        Bet bet = new Bet(String.valueOf(digit), String.valueOf(amount));
                                                        bets.add(bet);
                                                    }
                                                }

                                                // Process the bets using the ApiCall
                                                processBetsFromDialog(bets, String.valueOf(breal - finalTotalBetAmount));
                                                // The dialog closes at once. The bet request and any
                                                // error messages follow asynchronously.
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
     * Posts the confirmed bets only after checking the network, the remaining balance and the
     * server's current time. The time check is repeated here because sessions can close while the
     * dialog is open. Results are shown as a success toast or through showALreat; when the bet
     * type does not match, nothing is shown.
     */
    public final void processBetsFromDialog(List<Bet> bets, String balance) {

        if (NetworkCheck.isConnected(this)){

            // balance comes from breal minus the bet total. For example, "-20" means the bets cost
            // more than the wallet holds.
            if (Integer.parseInt(balance) >= 0) {

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        ApiCall apiService = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                        Call<CurrentTime> callt = apiService.getCurrentTime();
                        callt.enqueue(new Callback<CurrentTime>() {
                            @Override
                            public void onResponse(Call<CurrentTime> callt, Response<CurrentTime> responset) {
                                if (responset.isSuccessful()) {
                                    CurrentTime res = responset.body();
                                    // Puts the server's hour, minute and second on the device's
                                    // current date, so realTime keeps the same date prefix that
                                    // checkActiveOrNot builds.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.HOUR_OF_DAY, res.getHour());
                                    calendar.set(Calendar.MINUTE, res.getMinute());
                                    calendar.set(Calendar.SECOND, res.getSeconds());
                                    SimpleDateFormat simpleDateFormate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                    realTime = simpleDateFormate.format(calendar.getTime());

                                    // The close time comes last, so once it has passed neither
                                    // session can take bets.
                                    boolean isSessionOpen = checkActiveOrNot(close);
                                    if (isSessionOpen) {

                                        // Any other bet type ends here without a request and
                                        // without a message.
                                        if (type.equalsIgnoreCase("Single Panna")) {
                                            if (radioClickedWhich.equalsIgnoreCase("open")) {
                                                // Check if the Open session is still open
                                                boolean isOpenSessionOpen = checkActiveOrNot(open);

                                                if (isOpenSessionOpen) {

                                                    // Parse realTime string into a Date object
                                                    SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                                    // Format the parsed realTime as hh:mm:ss aa
                                                    SimpleDateFormat outputTimeFormat = new SimpleDateFormat("hh:mm:ss aa");
                                                    String timeop;
                                                    // Sends the server-derived time as a 12-hour clock.
                                                    // If realTime does not parse, the device's own
                                                    // current time is sent instead.
                                                    try {
                                                        Date date = inputFormat.parse(realTime);
                                                        timeop = outputTimeFormat.format(date);

                                                    } catch (Exception e) {
                                                        timeop = outputTimeFormat.format(new Date());
                                                    }

                                                    String name = SharedPref.getName(SinglePanna.this);
                                                    String uId = SharedPref.getP_ID(SinglePanna.this);

                                                    ApiCall apiService = RetrofitOk.getRetrofitInstance().create(ApiCall.class);

                                                    // Serializes the bet list into one JSON string, so
                                                    // the whole batch goes out in a single request.
                                                    String betsJson = ApiCall.convertBetsToJson(bets);
                                                    // The date sent is the day/month/year text from the
                                                    // screen, and balance is the remaining balance
                                                    // worked out in the dialog.
                                                    Call<JsonObject> call = apiService.bdDataMulti(m_name, radioClickedWhich, type,
                                                            dateEditText.getText().toString().trim(), timeop, betsJson, balance, p_key, name, uId);
                                                    call.enqueue(new Callback<JsonObject>() {
                                                        @Override
                                                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                            if (response.isSuccessful()) {
                                                                try {
                                                                    // Turns Gson's JsonObject into an org.json object to
                                                                    // read "status" and "msg". A missing key throws, and
                                                                    // the catch below shows the generic error.
                                                                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                                                                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                                                                        // Reloads the wallet from the server, which updates
                                                                        // both the shown balance and breal.
                                                                        userDataSet(p_key);
                                                                        NetworkCheck.showSuccess(jsonObject.getString("msg"), SinglePanna.this);
                                                                        // This sets only the view's selected state; the
                                                                        // checked radio button and radioClickedWhich do not
                                                                        // change.
                                                                        sessionRadioGroup.setSelected(false);
                                                                        // Empties every amount field so the same bets are
                                                                        // not sent twice by accident.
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
                                                            // Network or conversion failures are only logged;
                                                            // the user sees the generic error.
                                                            Log.d("MyApp", "onResponse: " + t.getMessage());
                                                            showALreat("Please Try Again Later, Contact Support");
                                                        }
                                                    });
                                                } else {
                                                    closedResetMethod();
                                                }
                                            } else if (radioClickedWhich.equalsIgnoreCase("close")) {
                                                // Check if the Close session is still open
                                                boolean isCloseSessionOpen = checkActiveOrNot(close);
                                                if (isCloseSessionOpen) {
                                                    // Parse realTime string into a Date object
                                                    SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                                    // Format the parsed realTime as hh:mm:ss aa
                                                    SimpleDateFormat outputTimeFormat = new SimpleDateFormat("hh:mm:ss aa");
                                                    String timeop;
                                                    try {
                                                        Date date = inputFormat.parse(realTime);
                                                        timeop = outputTimeFormat.format(date);

                                                    } catch (Exception e) {
                                                        timeop = outputTimeFormat.format(new Date());
                                                    }
                                                    String name = SharedPref.getName(SinglePanna.this);
                                                    String uId = SharedPref.getP_ID(SinglePanna.this);

                                                    ApiCall apiService = RetrofitOk.getRetrofitInstance().create(ApiCall.class);

                                                    String betsJson = ApiCall.convertBetsToJson(bets);
                                                    Call<JsonObject> call = apiService.bdDataMulti(m_name, radioClickedWhich, type,
                                                            dateEditText.getText().toString().trim(), timeop, betsJson, balance, p_key, name, uId);
                                                    call.enqueue(new Callback<JsonObject>() {
                                                        @Override
                                                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                            if (response.isSuccessful()) {
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                                                                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                                                                        userDataSet(p_key);
                                                                        NetworkCheck.showSuccess(jsonObject.getString("msg"), SinglePanna.this);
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
                                                    // The close cut-off passed between the two checks,
                                                    // so the market is reported closed.
                                                    closedResetMethod();
                                                }
                                            }
                                        }

                                    } else {
                                        closedResetMethod();
                                    }
                                }else {
                                    // An unsuccessful time response is treated as a closed market,
                                    // not as a network error.
                                    closedResetMethod();
                                }
                            }

                            @Override
                            public void onFailure(Call<CurrentTime> callt, Throwable t) {
                                // A failed time request is also reported as a closed market.
                                closedResetMethod();
                            }
                        });

                    }
                });
            }else {
                // A negative remaining balance stops the request before any network call.
                showALreat("Insufficient Balance, Please Recharge Now");

            }
        }else {
            // Without a connection nothing is sent. The dialog has already closed, so the bets
            // have to be entered again.
            SharedPref.noInternet(this);
        }

    }

    public final void closedResetMethod() {
        // Used by every path where the server time cannot confirm that the chosen session is still
        // open.
        showALreat("Market is Closed, Please Try Again Later");
    }

    /**
     * Fills the four summary fields of the confirmation dialog. For example, breal 500 with values
     * [20, 50] shows 2 bets, 70 Rs, 500 Rs before and 430 Rs after. validCount comes in from the
     * caller, so it must match validValues.
     */
    public final void updateTotals(View dialogView,int validCount,List<Integer> validValues) {
        TextView totalBetsTextView = dialogView.findViewById(R.id.totalBetsTextView);
        totalBetsTextView.setText(String.valueOf(validCount));
        int totalBetAmount = 0;
        for (int value : validValues) {
            totalBetAmount += value;
        }

        TextView totalBetAmountTextView = dialogView.findViewById(R.id.totalBetAmountTextView);
        totalBetAmountTextView.setText(totalBetAmount+" Rs");

        TextView walletBalanceBeforeTextView = dialogView.findViewById(R.id.walletBalanceBeforeTextView);
        walletBalanceBeforeTextView.setText(breal+" Rs");

        TextView walletBalanceAfterTextView = dialogView.findViewById(R.id.walletBalanceAfterTextView);
        walletBalanceAfterTextView.setText(breal - totalBetAmount+" Rs");
    }

    /**
     * Shows a message in the shared error layout with the fixed title "Alert". The dialog is kept
     * in alertDialog so its OK button can close it.
     */
    public final void showALreat(String errorMessages) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.bet_error, null);
            builder.setView(view);

            TextView text_closed = view.findViewById(R.id.text_closed);
            TextView bidding_closed = view.findViewById(R.id.bidding_closed);
            TextView okay = view.findViewById(R.id.button_ok);

            text_closed.setText("Alert");
            bidding_closed.setText(errorMessages);

            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses whatever alertDialog points to when OK is tapped, which is the
                    // newest message dialog.
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });

            alertDialog = builder.create();

            if (alertDialog != null) {
                alertDialog.show();
            }
        }catch (Exception e){
            // If the layout fails to inflate or the dialog fails to show, the screen closes rather
            // than leaving the user without feedback.
            finish();
        }
    }

    /**
     * Binds the fixed views of the main layout. It must run after setContentView, and the amount
     * fields inside the ViewStub are not bound here.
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
    public final void clearAllEditTextFields() {
        // Goes through all 120 slots, so it relies on every "e" id having been found during
        // inflation.
        for (EditText editText : editTexts) {
            editText.getText().clear();
        }
    }

    public final void resetAllEditTextBackgrounds() {
        // Like clearAllEditTextFields, it touches every slot and expects all of them to be bound.
        for (EditText editText : editTexts) {
            editText.setBackgroundResource(R.drawable.edit_reset_btn);
        }
    }

    /**
     * Sets up the session controls from the server time. If the open cut-off is ahead, both
     * buttons show with open selected. If only the close cut-off is ahead, only close shows.
     * Otherwise the market-closed dialog closes the screen.
     */
    public final void checkTimeOverAuto() {
        if (NetworkCheck.isConnected(SinglePanna.this)){

            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    ApiCall apiService = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<CurrentTime> callt = apiService.getCurrentTime();
                    callt.enqueue(new Callback<CurrentTime>() {
                        @Override
                        public void onResponse(Call<CurrentTime> callt, Response<CurrentTime> responset) {
                            if (responset.isSuccessful()){
                                CurrentTime res = responset.body();
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY,res.getHour());
                                calendar.set(Calendar.MINUTE,res.getMinute());
                                calendar.set(Calendar.SECOND,res.getSeconds());
                                SimpleDateFormat simpleDateFormate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                realTime = simpleDateFormate.format(calendar.getTime());

                                // Before the open cut-off both sessions can take bets, so open is
                                // only the default and can be changed.
                                if (checkActiveOrNot(open)){

                                    closeRadioButton.setVisibility(View.VISIBLE);
                                    openRadioButton.setVisibility(View.VISIBLE);

                                    openRadioButton.setChecked(true);

                                    radioClickedWhich = "open";

                                } else if (checkActiveOrNot(close)) {

                                    closeRadioButton.setVisibility(View.VISIBLE);
                                    openRadioButton.setVisibility(View.GONE);

                                    closeRadioButton.setChecked(true);
                                    radioClickedWhich = "close";

                                }else {
                                    closeRadioButton.setVisibility(View.GONE);
                                    submitBdButton.setVisibility(View.GONE);
                                    radioClickedWhich = "null";
                                    openRadioButton.setVisibility(View.GONE);

                                    try {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(SinglePanna.this);
                                        View view = LayoutInflater.from(SinglePanna.this).inflate(R.layout.closed, null);
                                        builder.setView(view);
                                        TextView text_closed = view.findViewById(R.id.text_closed);
                                        TextView bidding_closed = view.findViewById(R.id.bidding_closed);
                                        TextView okay = view.findViewById(R.id.button_ok);
                                        okay.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The OK tap closes the dialog and the whole screen,
                                                // because no bet can be placed today.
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
                                    }catch (Exception e){
                                        finish();
                                    }
                                }

                            }else {
                                // An unsuccessful response schedules the same check again through
                                // NetworkCheck.retryLater, and the controls stay as they were.
                                NetworkCheck.retryLater(SinglePanna.this, SinglePanna.this::checkTimeOverAuto);
                            }
                        }

                        @Override
                        public void onFailure(Call<CurrentTime> callt, Throwable t) {
                            NetworkCheck.retryLater(SinglePanna.this, SinglePanna.this::checkTimeOverAuto);
                        }
                    });
                }
            });

        } else {
            // Without a connection the session cannot be decided, so the screen closes.
            SharedPref.noInternet(SinglePanna.this);
            finish();
        }
    }

    /**
     * Returns true while realTime is still before the given "HH:mm" cut-off on the same date. For
     * example, with the same date prefix, "... 10:15:00" against the "11:00" cut-off "...
     * 11:00:00" compares "10" with "11" and returns true.
     */
    public final boolean checkActiveOrNot(String time) {
        // An empty realTime closes the screen and counts as not active.
        if (!realTime.equalsIgnoreCase("")) {
            // The time must have the form "HH:mm": a value without a colon throws
            // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
            String[] parts = time.split(":");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
            calendar.set(Calendar.SECOND, 0);
            SimpleDateFormat oldTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
            String oldTime = oldTimeFormat.format(calendar.getTime());

            // realTime < oldTime
            return realTime.compareTo(oldTime) < 0;
        } else {
            finish();
        }
        return false;
    }


    /**
     * Loads the user's points from the server into the header and into breal, which the submit
     * balance check and the dialog totals use.
     */
    public final void userDataSet(String p_key) {
        if (NetworkCheck.isConnected(SinglePanna.this)){

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ApiCall apiService =
                            RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<UserDataModel> call = apiService.getUserData(p_key);
                    call.enqueue(new Callback<UserDataModel>() {
                        @Override
                        public void onResponse(Call<UserDataModel> userDataModelCall, Response<UserDataModel> response) {
                            if (response.isSuccessful()){
                                // A response whose status is not "true" leaves the old balance in
                                // place and is not retried.
                                if (response.body().getStatus().equalsIgnoreCase("true")){
                                    UserData model = response.body().getData();
                                    wall_blne.setText(model.getPoints());
                                    // The points text must be a whole number, or Integer.parseInt
                                    // throws inside this callback.
                                    breal = Integer.parseInt(model.getPoints());
                                }
                            }else {
                                // An unsuccessful response is retried later with the same key.
                                NetworkCheck.retryLater(SinglePanna.this, () -> userDataSet(p_key));
                            }
                        }

                        @Override
                        public void onFailure(Call<UserDataModel> userDataModelCall, Throwable t) {
                            NetworkCheck.retryLater(SinglePanna.this, () -> userDataSet(p_key));
                        }
                    });
                }
            });

        }else {
            SharedPref.noInternet(this);
        }
    }

    @Override
    public void onResume() {
        // Reloads the balance each time the screen comes to the foreground, as long as a session
        // key was read in onCreate.
        if (!p_key.equalsIgnoreCase("")){
            userDataSet(p_key);
        }
        super.onResume();
    }
}
