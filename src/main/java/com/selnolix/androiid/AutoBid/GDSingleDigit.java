/*
 * Lets a signed-in user stake amounts on the ten digits 0 to 9 for one market and session, then
 * sends them as one request. onCreate binds the views and defers inflating the digit inputs. It
 * then checks the intent extras and starts a server time check that either offers a session button
 * or closes the screen. A submit tap checks the inputs against the wallet balance held in breal
 * and lists the accepted entries in a confirm dialog. processBetsFromDialog then fetches server
 * time again, re-checks that the market is open and posts the bets. realTime, radioClickedWhich,
 * breal and the two dialog fields are shared state that these callbacks read and overwrite as
 * responses arrive.
 */
package com.selnolix.androiid.AutoBid;

import android.annotation.SuppressLint;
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

public class GDSingleDigit extends AppCompatActivity {
    /**
     * Slot i holds the input whose id is "e" + i, so the array position is the digit shown and
     * sent for that amount. Entries stay null until the stub is inflated in the runnable posted
     * from onCreate.
     */
    public TextView[] textViews = new TextView[10];
    public EditText[] editTexts = new EditText[10];
    public ViewStub viewStubToLearn;
    public TextInputLayout dateInputLayout;
    public TextInputEditText dateEditText;
    public RadioGroup sessionRadioGroup;
    public RadioButton openRadioButton;
    public RadioButton closeRadioButton;
    /**
     * Bet type from the intent; processBetsFromDialog only sends a request when it equals "Single
     * Digit", ignoring case.
     */
    public String type = "";
    public String m_name = "";
    /**
     * Reference time that checkActiveOrNot splits on ':', so it needs at least an hour and a
     * minute part that parse as integers.
     */
    public String open = "";
    public String close = "";
    /**
     * Holds "Left Digit" or "Right Digit", which is the session label sent with the bets, or the
     * literal "null" when no session may be chosen. The empty string set here is not "null", so it
     * passes the submit check.
     */
    public String radioClickedWhich = "";
    /**
     * Wallet balance as a whole number, loaded by userDataSet. It stays 0 until a load succeeds,
     * so until then any positive total fails the balance check on submit.
     */
    public int breal = 0;
    public LinearLayout parentLayout;
    public String p_key = "";
    public String realTime;
    /**
     * Pattern shared by realTime and the reference string built in checkActiveOrNot. Both use the
     * same zero-padded 24-hour fields, so the two strings can be compared as text.
     */
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
    public AppCompatButton submitBtn;
    /**
     * Last alert built by showALreat or the closed notice. Each OK button dismisses whatever this
     * field holds at click time.
     */
    public AlertDialog alertDialog = null;
    public TextView selectBTypeTextView;
    /**
     * Confirm dialog for the current submission; null means none is open and a new one may be
     * created.
     */
    public AlertDialog dialog = null;
    public TextView wall_blne, app_name, chooseSessionTextView;
    public CardView submitBdButton;

    {
        // Seeds realTime with device time when the activity is constructed, so it is never empty
        // before the server time arrives and checkActiveOrNot compares against device time until
        // then.
        realTime = simpleDateFormat.format(new Date());
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdsingle_digit);

        // Must follow setContentView because findViewById needs the inflated layout, and must
        // precede the setText calls below that use the bound views.
        initz();

        // Posting to the main looper runs the inflation only after onCreate returns, so nothing in
        // onCreate may touch editTexts. The submit handler also posts its work, which puts its
        // loop after this runnable.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                viewStubToLearn.inflate();


                // Find EditText views dynamically
                for (int i = 0; i < 10; i++) {
                    String editTextId = "e" + i;  // Construct the ID based on the loop counter
                    // getIdentifier returns 0 when no id has that name; the check below then skips
                    // the slot and leaves it null.
                    int editTextResId = getResources().getIdentifier(editTextId, "id", getPackageName());

                    if (editTextResId != 0) {
                        editTexts[i] = findViewById(editTextResId);

                        // Set an OnClickListener for each EditText
                        editTexts[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reset all EditText backgrounds to default
                                resetAllEditTextBackgrounds();

                                // Set the background of the clicked EditText
                                v.setBackgroundResource(R.drawable.edit_btn);
                            }
                        });

                        // Set an OnFocusChangeListener for the EditText
                        editTexts[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    // Set the background when EditText is focused
                                    v.setBackgroundResource(R.drawable.edit_btn);
                                } else {
                                    // Set the background when EditText loses focus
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

            // A missing extra comes back as null, which the emptiness check below treats as empty.
            // If anything here throws, finish is requested but the method still goes on to that
            // check.
            p_key = SharedPref.getP_Key(GDSingleDigit.this);
            type = getIntent().getStringExtra("type");
            m_name = getIntent().getStringExtra("m_name");
            open = getIntent().getStringExtra("open");
            // close is read from the same "open" extra, so it always equals open.
            close = getIntent().getStringExtra("open");
            app_name.setText(m_name);
            selectBTypeTextView.setText(type);

        } catch (Exception e) {
            finish();
        }
        // Without a key, type or market name, the user is sent to Login with CLEAR_TOP and
        // NEW_TASK. Returning here means no listener and no time check are set up.
        if (TextUtils.isEmpty(p_key) || TextUtils.isEmpty(type) || TextUtils.isEmpty(m_name)) {
            startActivity(new Intent(GDSingleDigit.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
            return;
        }
        app_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Maps the checked button to the session label that the request sends. Any other id,
        // including -1 when the group is cleared, stores the literal "null", which the submit
        // check rejects.
        sessionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.openRadioButton) {
                    // Handle the "Open" RadioButton selection here
                    radioClickedWhich = "Left Digit";

                } else if (checkedId == R.id.closeRadioButton) {
                    // Handle the "Close" RadioButton selection here

                    radioClickedWhich = "Right Digit";
                } else {
                    radioClickedWhich = "null";
                }
            }
        });


        // Get today's date
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // Today's date as dd/MM/yyyy. The same text is shown on the confirm dialog and sent as the
        // bet date.
        String currentDate = dateFormat.format(new Date());
        dateEditText.setText(currentDate);
        // Removing the key listener stops typing, so the date emptiness check on submit normally
        // passes.
        dateEditText.setKeyListener(null);

        // Decides from server time whether a session button is offered or the screen closes; see
        // checkTimeOverAuto.
        checkTimeOverAuto();

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Posted so it runs after the stub inflation, which fills editTexts.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean hasValidValue = false; // Flag to track if at least one valid value is found
                        boolean allValidNumbers = true; // Initialize with true, assuming all are valid until proven otherwise
                        StringBuilder errorMessages = new StringBuilder();

                        int validCount = 0; // Initialize a variable to count valid values
                        int totalBetAmount = 0; // Initialize a variable to store the total bet amount
                        List<Integer> validIndices = new ArrayList<>(); // List to store indices of valid values
                        List<Integer> validValues = new ArrayList<>(); // List to store valid values

                        // Blank inputs are skipped. A value of 10 or more is accepted and its slot
                        // recorded in ascending digit order. A value below 10 or non-numeric text
                        // marks the whole set invalid. errorMessages is replaced, not appended, so
                        // it holds at most one line. Example: "20" in slot 3 and "5" in slot 7
                        // give total 20, accepted slots [3] and allValidNumbers false.
                        for (int i = 0; i < 10; i++) {
                            EditText editText = editTexts[i];
                            String inputText = editText.getText().toString().trim();

                            if (!inputText.isEmpty()) {
                                try {
                                    int value = Integer.parseInt(inputText);

                                    if (value >= 10) {
                                        hasValidValue = true;
                                        validCount++;
                                        totalBetAmount += value;
                                        validIndices.add(i);
                                        validValues.add(value);
                                    } else {
                                        allValidNumbers = false;
                                        errorMessages = new StringBuilder("Minimum Bet Amount is 10 Rs \n");
                                    }
                                } catch (NumberFormatException e) {
                                    allValidNumbers = false;
                                    errorMessages = new StringBuilder("Minimum Bet Amount is 10 Rs \n");
                                }
                            }
                        }

                        // The checks run in this order: balance, date, session, then amounts. The
                        // total counts only accepted entries, so the balance alert can win even
                        // when other inputs are invalid. In the example above, with breal 500, the
                        // balance passes and the minimum amount alert is shown instead of the
                        // dialog.
                        if (totalBetAmount > breal) {
                            showALreat("Insufficient Balance, Please Recharge Now");
                        } else if (!TextUtils.isEmpty(dateEditText.getText().toString().trim())) {
                            if (!radioClickedWhich.equalsIgnoreCase("null")) {
                                // hasValidValue needs at least one accepted entry, so submitting
                                // with every input blank also ends in the minimum amount alert.
                                if (allValidNumbers && hasValidValue) {
                                    // The dialog layout is inflated fresh on each tap, so cards
                                    // from an earlier dialog never carry over.
                                    View dialogView = LayoutInflater.from(GDSingleDigit.this).inflate(R.layout.layout, null);
                                    TextView market_name = dialogView.findViewById(R.id.market_name);
                                    market_name.setText(m_name + " - " + dateEditText.getText().toString());

                                    // This local hides the field of the same name and refers to
                                    // the dialog's own container; every card below is added to it.
                                    LinearLayout parentLayout = dialogView.findViewById(R.id.parentLayout);

                                    // Add CardViews for each valid value and index with a delete button
                                    for (int i = 0; i < validIndices.size(); i++) {
                                        int index = validIndices.get(i);
                                        int value = validValues.get(i);

                                        // Create a CardView for each value and index
                                        CardView cardView = new CardView(GDSingleDigit.this);
                                        cardView.setCardBackgroundColor(Color.WHITE); // Set background color
                                        cardView.setRadius(8); // Set corner radius
                                        cardView.setCardElevation(4); // Set elevation
                                        cardView.setContentPadding(16, 16, 16, 16);

                                        // Set layout parameters for the CardView
                                        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                        );
                                        cardParams.setMargins(7, 7, 7, 7); // Set margins
                                        cardView.setLayoutParams(cardParams);

                                        // Create a LinearLayout to hold the content inside the CardView
                                        LinearLayout cardContent = new LinearLayout(GDSingleDigit.this);
                                        cardContent.setOrientation(LinearLayout.HORIZONTAL);

                                        // Create TextViews for the index and value
                                        TextView indexTextView = new TextView(GDSingleDigit.this);
                                        // The card shows the bare digit, and the dialog's submit
                                        // handler parses this text back to an integer, so it must
                                        // stay a plain number.
                                        indexTextView.setText(String.valueOf(index));
                                        indexTextView.setTypeface(null, Typeface.BOLD);
                                        indexTextView.setTextColor(getResources().getColor(R.color.background));
                                        indexTextView.setLayoutParams(new LinearLayout.LayoutParams(
                                                0,
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                1.5f
                                        ));
                                        indexTextView.setGravity(Gravity.CENTER_HORIZONTAL); // Center horizontally


                                        TextView valueTextView = new TextView(GDSingleDigit.this);
                                        // The dialog's submit handler strips this " Rs" suffix
                                        // before parsing, so any change to the format must be
                                        // matched there.
                                        valueTextView.setText(String.valueOf(value) + " Rs"); // Display value with "Rs"
                                        valueTextView.setTypeface(null, Typeface.BOLD);
                                        valueTextView.setTextColor(getResources().getColor(R.color.background));
                                        valueTextView.setLayoutParams(new LinearLayout.LayoutParams(
                                                0,
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                1.5f
                                        ));
                                        valueTextView.setGravity(Gravity.CENTER_HORIZONTAL); // Center horizontally


                                        // Create a delete ImageView
                                        ImageView deleteImageView = new ImageView(GDSingleDigit.this);

                                        LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(
                                                0,
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                0.5f // Adjust the weight as needed
                                        );
                                        deleteImageView.setLayoutParams(deleteParams);
                                        deleteImageView.setImageResource(R.drawable.baseline_delete_forever_24); // Set the delete icon
                                        // The tag ties the icon to its own card, so the click
                                        // handler can remove that card without searching the
                                        // container.
                                        deleteImageView.setTag(cardView); // Set the tag to identify the associated CardView

                                        // Set an OnClickListener for the delete ImageView
                                        deleteImageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Remove the associated CardView from the parent layout
                                                parentLayout.removeView((View) v.getTag());

                                                // Remove the corresponding index and value from the lists
                                                validIndices.remove(Integer.valueOf(index));
                                                validValues.remove(Integer.valueOf(value));

                                                // Update the totals in the dialog
                                                updateTotals(dialogView, validIndices.size(), validValues);

                                                // Close the dialog if there are no remaining views
                                                if (validIndices.isEmpty()) {
                                                    dialog.dismiss();
                                                    dialog = null;
                                                }
                                            }
                                        });

                                        // Add the TextViews and ImageView to the cardContent layout
                                        cardContent.addView(indexTextView);
                                        cardContent.addView(valueTextView);
                                        cardContent.addView(deleteImageView); // Add the delete button

                                        // Add the cardContent layout to the CardView
                                        cardView.addView(cardContent);

                                        // Add the CardView to the parent layout
                                        parentLayout.addView(cardView);
                                    }

                                    // Set totals initially
                                    updateTotals(dialogView, validIndices.size(), validValues);


                                    // Create the AlertDialog using the custom layout
                                    AlertDialog.Builder builder = new AlertDialog.Builder(GDSingleDigit.this);
                                    builder.setView(dialogView); // Set your custom layout
                                    builder.setCancelable(false);

                                    // Initialize the dialog variable
                                    if (dialog == null) {
                                        dialog = builder.create();
                                        dialog.show(); // Show the AlertDialog
                                    }

                                    // Find the cancel button in the custom layout
                                    Button cancelButton = dialogView.findViewById(R.id.cancel);
                                    cancelButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Close the dialog when the cancel button is clicked
                                            dialog.dismiss();
                                            dialog = null;

                                        }
                                    });

                                    Button submitButton = dialogView.findViewById(R.id.submit);
                                    // Reads the bets back from the cards still present rather than
                                    // from the lists, so deleted rows are never sent. It relies on
                                    // each card's first child being the row, with the digit at
                                    // position 0 and the amount at position 1.
                                    submitButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            List<Bet> bets = new ArrayList<>();
                                            int finalTotalBetAmount = 0;

                                            for (int i = 0; i < parentLayout.getChildCount(); i++) {
                                                View childView = parentLayout.getChildAt(i);
                                                if (childView instanceof CardView) {
                                                    LinearLayout cardContent = (LinearLayout) ((CardView) childView).getChildAt(0); // Assuming first child is the content layout
                                                    TextView indexTextView = (TextView) cardContent.getChildAt(0);
                                                    TextView valueTextView = (TextView) cardContent.getChildAt(1);

                                                    // Extract the index and value from the TextViews
                                                    int index = Integer.parseInt(indexTextView.getText().toString());
                                                    int value = Integer.parseInt(valueTextView.getText().toString().replace(" Rs", ""));
                                                    finalTotalBetAmount += value;

                                                    // Create a Bet object
                                                    Bet bet = new Bet(String.valueOf(index), String.valueOf(value));
                                                    bets.add(bet);
                                                }
                                            }

                                            // Now, 'bets' contains all your data points
                                            processBetsFromDialog(bets, String.valueOf(breal - finalTotalBetAmount));
                                            // The dialog closes before any request finishes; later
                                            // outcomes reach the user only through alerts.
                                            dialog.dismiss();
                                            dialog = null;
                                        }
                                    });


                                } else {
                                    showALreat("Minimum Bet Amount is 10 Rs\n" + errorMessages.toString());
                                }
                            } else {
                                showALreat("Please Select Bet Session Left or Right \n" + errorMessages.toString());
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
     * Checks connectivity and then the remaining balance before doing anything. It then fetches
     * server time, rebuilds realTime and asks checkActiveOrNot again, so a market that closed
     * while the dialog was open is refused. Only when the type and session match is the bet
     * request sent. Offline goes to SharedPref.noInternet, and a negative balance shows the
     * recharge alert.
     */
    public final void processBetsFromDialog(List<Bet> bets, String remainingBalance) {
        // Process the collected data here (e.g., send it to a server)

        if (NetworkCheck.isConnected(GDSingleDigit.this)) {
            // The string was built from an int subtraction in the dialog's submit handler, so it
            // always parses.
            if (Integer.parseInt(remainingBalance) >= 0) {
                // Sufficient balance for the transaction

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

                                    // The server supplies only hour, minute and second, so the
                                    // date stays the device's. checkActiveOrNot builds its
                                    // reference on the device date too, which makes the comparison
                                    // depend on time of day only.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.HOUR_OF_DAY, pojo.getHour());
                                    calendar.set(Calendar.MINUTE, pojo.getMinute());
                                    calendar.set(Calendar.SECOND, pojo.getSeconds());

                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                    realTime = simpleDateFormat.format(calendar.getTime());

                                    // A closed market, or any response that is not successful,
                                    // ends in the "Market is Closed" alert.
                                    if (checkActiveOrNot(open)) {

                                        // A type other than "Single Digit", or a session label
                                        // that is neither value, falls through with no request and
                                        // no message.
                                        if (type.equalsIgnoreCase("Single Digit")) {
                                            if (radioClickedWhich.equalsIgnoreCase("Left Digit")) {

                                                if (checkActiveOrNot(open)) {
                                                    String timeop;

                                                    // Rewrites realTime in the 12-hour "hh:mm:ss aa"
                                                    // pattern for the request. If parsing fails, the
                                                    // device clock is used instead.
                                                    DateFormat originalFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                                    DateFormat targetFormat = new SimpleDateFormat("hh:mm:ss aa");
                                                    try {

                                                        timeop = targetFormat.format(originalFormat.parse(realTime));
                                                    } catch (Exception e) {
                                                        timeop = targetFormat.format(new Date());
                                                    }
                                                    String userName = SharedPref.getName(GDSingleDigit.this);
                                                    String userId = SharedPref.getP_ID(GDSingleDigit.this);

                                                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                                                    // Используем метод для преобразования списка в JSON-строку
                                                    String jsonArrayString = ApiCall.convertBetsToJson(bets);
                                                    // Sends the market, session label, type, date text,
                                                    // formatted time, bet list, remaining balance, key,
                                                    // user name and user id.
                                                    Call<JsonObject> jsonObjectCall = apiCall.bdDataMultiGD(m_name, radioClickedWhich, type, dateEditText.getText().toString().trim(), timeop, jsonArrayString, remainingBalance, p_key, userName, userId);
                                                    jsonObjectCall.enqueue(new Callback<JsonObject>() {
                                                        @Override
                                                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                                            if (response.isSuccessful()) {
                                                                try {
                                                                    // The body is serialized back to text with Gson and
                                                                    // reparsed with org.json so that getString can be
                                                                    // used. A missing "status" or "msg" key throws and
                                                                    // falls into the generic alert below.
                                                                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                                                                    // On "true", ignoring case, the wallet is reloaded
                                                                    // so breal reflects the deduction, the server
                                                                    // message is shown and all inputs are cleared.
                                                                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                                                                        userDataSet(p_key);
                                                                        NetworkCheck.showSuccess(jsonObject.getString("msg"), GDSingleDigit.this);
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
                                            } else if (radioClickedWhich.equalsIgnoreCase("Right Digit")) {

                                                // This branch sends the same request as the Left
                                                // Digit branch; the only difference reaches the
                                                // server through radioClickedWhich.
                                                if (checkActiveOrNot(open)) {
                                                    String timeop;

                                                    DateFormat originalFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                                    DateFormat targetFormat = new SimpleDateFormat("hh:mm:ss aa");
                                                    try {

                                                        timeop = targetFormat.format(originalFormat.parse(realTime));
                                                    } catch (Exception e) {
                                                        timeop = targetFormat.format(new Date());
                                                    }
                                                    String userName = SharedPref.getName(GDSingleDigit.this);
                                                    String userId = SharedPref.getP_ID(GDSingleDigit.this);

                                                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                                                    // Используем метод для преобразования списка в JSON-строку
                                                    String jsonArrayString = ApiCall.convertBetsToJson(bets);
                                                    Call<JsonObject> jsonObjectCall = apiCall.bdDataMultiGD(m_name, radioClickedWhich, type, dateEditText.getText().toString().trim(), timeop, jsonArrayString, remainingBalance, p_key, userName, userId);
                                                    jsonObjectCall.enqueue(new Callback<JsonObject>() {
                                                        @Override
                                                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                                            if (response.isSuccessful()) {
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                                                                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                                                                        userDataSet(p_key);
                                                                        NetworkCheck.showSuccess(jsonObject.getString("msg"), GDSingleDigit.this);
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

                                    } else {
                                        closedResetMethod();
                                    }
                                } else {
                                    closedResetMethod();
                                }
                            }

                            @Override
                            public void onFailure(Call<CurrentTime> call, Throwable
                                    t) {
                                // A failed time request is reported as a closed market, with no
                                // retry.
                                closedResetMethod();
                            }
                        });
                    }
                });
            } else {
                showALreat("Insufficient Balance, Please Recharge Now");
            }
        } else {
            SharedPref.noInternet(GDSingleDigit.this);
        }


    }

    /**
     * Single place for the closed-market alert used by every refusal path in
     * processBetsFromDialog.
     */
    public final void closedResetMethod() {
        showALreat("Market is Closed, Please Try Again Later");
    }


    /**
     * Fills the dialog's summary from the given count and amounts. Example: breal 500 and values
     * [20, 30] show 2 bets, 50 Rs, 500 Rs before and 450 Rs after. The after figure can go
     * negative here; only processBetsFromDialog refuses it.
     */
    public final void updateTotals(View dialogView, int validCount, List<Integer> validValues) {
        TextView totalBetsTextView = dialogView.findViewById(R.id.totalBetsTextView);
        totalBetsTextView.setText(String.valueOf(validCount));

        // Calculate and set the total bet amount
        int totalBetAmount = 0;
        for (int value : validValues) {
            totalBetAmount += value;
        }
        TextView totalBetAmountTextView = dialogView.findViewById(R.id.totalBetAmountTextView);
        totalBetAmountTextView.setText(totalBetAmount + " Rs");

        TextView wabefore = dialogView.findViewById(R.id.walletBalanceBeforeTextView);
        wabefore.setText(breal + " Rs");

        TextView wafter = dialogView.findViewById(R.id.walletBalanceAfterTextView);
        wafter.setText(breal - totalBetAmount + " Rs");
    }


    /**
     * Shows a message in the bet_error layout under the title "Alert". If building or showing it
     * throws, the activity finishes.
     */
    public final void showALreat(String errorMessages) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = LayoutInflater.from(GDSingleDigit.this).inflate(R.layout.bet_error, null);
            builder.setView(dialogView);
            TextView textClosed = dialogView.findViewById(R.id.text_closed);
            TextView biddingClosed = dialogView.findViewById(R.id.bidding_closed);
            TextView okay = dialogView.findViewById(R.id.button_ok);
            textClosed.setText("Alert");
            biddingClosed.setText(errorMessages);

            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();


                    }
                }
            });

            // Overwriting the field means the OK handler above dismisses the newest alert, not
            // necessarily the one it belongs to.
            alertDialog = builder.create();
            if (alertDialog != null) {
                alertDialog.show();
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Binds every view that exists right after setContentView. The digit inputs inside the stub
     * are not bound here; they appear only after inflation.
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
     * Iterates all ten slots and assumes the stub inflation filled each of them.
     */
    public final void clearAllEditTextFields() {
        // Clear all EditText fields
        for (EditText editText : editTexts) {
            editText.getText().clear();
        }
    }

    /**
     * Called before highlighting a tapped input, so that at most one input shows the highlighted
     * background.
     */
    public final void resetAllEditTextBackgrounds() {
        // Reset all EditText backgrounds to default
        for (EditText editText : editTexts) {
            editText.setBackgroundResource(R.drawable.edit_reset_btn);
        }
    }

    /**
     * When online, fetches server time, stores it in realTime and sets up the session buttons from
     * checkActiveOrNot. An unsuccessful reply or a failure schedules a retry through
     * NetworkCheck.retryLater. When offline, it calls SharedPref.noInternet and closes the screen.
     */
    public final void checkTimeOverAuto() {
        if (NetworkCheck.isConnected(GDSingleDigit.this)) {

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

                                // Same method as processBetsFromDialog: the server's hour, minute
                                // and second are placed on the device date before formatting.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY, pojo.getHour());
                                calendar.set(Calendar.MINUTE, pojo.getMinute());
                                calendar.set(Calendar.SECOND, pojo.getSeconds());

                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                realTime = simpleDateFormat.format(calendar.getTime());

                                // While the market is open, both buttons are shown and the open
                                // button is checked. Checking it also fires the group listener,
                                // which sets the same label.
                                if (checkActiveOrNot(open)) {
                                    closeRadioButton.setVisibility(View.VISIBLE);
                                    openRadioButton.setVisibility(View.VISIBLE);
                                    openRadioButton.setChecked(true);
                                    radioClickedWhich = "Left Digit";
                                } else {
                                    if (checkActiveOrNot(open)) {
                                        closeRadioButton.setVisibility(View.VISIBLE);
                                        openRadioButton.setVisibility(View.GONE);
                                        closeRadioButton.setChecked(true);
                                        radioClickedWhich = "Right Digit";
                                    } else {
                                        // Closed case: hides both session buttons and the submit
                                        // card, stores "null" so any submit is refused, and shows
                                        // the closed notice.
                                        closeRadioButton.setVisibility(View.GONE);
                                        submitBdButton.setVisibility(View.GONE);
                                        radioClickedWhich = "null";
                                        openRadioButton.setVisibility(View.GONE);
                                        try {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(GDSingleDigit.this);
                                            View dialogView = LayoutInflater.from(GDSingleDigit.this).inflate(R.layout.closed, null);
                                            builder.setView(dialogView);
                                            TextView textClosed = dialogView.findViewById(R.id.text_closed);
                                            TextView biddingClosed = dialogView.findViewById(R.id.bidding_closed);
                                            TextView okay = dialogView.findViewById(R.id.button_ok);

                                            okay.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Unlike showALreat, this OK button also finishes
                                                    // the activity, so a closed market leaves no usable
                                                    // screen.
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
                                }
                            } else {
                                // An unsuccessful response or a failure calls this method again a
                                // second later, while the screen is open. Each retry re-checks
                                // connectivity and finishes the activity when offline.
                                NetworkCheck.retryLater(GDSingleDigit.this, GDSingleDigit.this::checkTimeOverAuto);
                            }
                        }

                        @Override
                        public void onFailure(Call<CurrentTime> call, Throwable t) {
                            NetworkCheck.retryLater(GDSingleDigit.this, GDSingleDigit.this::checkTimeOverAuto);
                        }
                    });
                }
            });
        } else {
            // Being offline at start is treated as fatal for this screen.
            SharedPref.noInternet(GDSingleDigit.this);
            finish();
        }
    }

    /**
     * Returns true while the current time in realTime is earlier than the given "H:mm" reference
     * on today's date. An empty realTime finishes the activity and returns false.
     */
    @SuppressLint("SimpleDateFormat")
    public final boolean checkActiveOrNot(String refrenceTime) {

        if (!realTime.equalsIgnoreCase("")) {
            // The split needs at least two parts that parse as integers; for example, "15:30"
            // gives hour 15 and minute 30.
            String[] parts = refrenceTime.split(":");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
            // Seconds are zeroed, so the reference "15:30" means exactly 15:30:00.
            calendar.set(Calendar.SECOND, 0);

            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
            // Both strings carry the same date text when formatted on the same day, so the
            // comparison falls to the zero-padded HH:mm:ss part. There, text order matches time
            // order: 14:05:00 sorts before 15:30:00, so the method returns true.
            String oldTime = simpleDateFormat2.format(calendar.getTime());
            // The market is active while the current time is before the reference time
            return realTime.compareTo(oldTime) < 0;
        } else {
            finish();
            return false;
        }

    }

    /**
     * Loads the wallet and shows it; a reply whose status is not "true" leaves both the label and
     * breal unchanged. An unsuccessful reply or a failure schedules another attempt. When offline,
     * it only calls SharedPref.noInternet and breal keeps its old value.
     */
    public final void userDataSet(String pKey) {
        if (NetworkCheck.isConnected(GDSingleDigit.this)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<UserDataModel> call = apiCall.getUserData(pKey);
                    call.enqueue(new Callback<UserDataModel>() {
                        @Override
                        public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                            if (response.isSuccessful()) {
                                if (response.body().getStatus().equalsIgnoreCase("true")) {
                                    UserData model = response.body().getData();
                                    wall_blne.setText(model.getPoints());

                                    // The points text is shown as received and also parsed into
                                    // breal, which the balance checks and updateTotals read.
                                    breal = Integer.parseInt(model.getPoints());
                                }
                            } else {
                                NetworkCheck.retryLater(GDSingleDigit.this, () -> userDataSet(pKey));
                            }
                        }

                        @Override
                        public void onFailure(Call<UserDataModel> call, Throwable t) {
                            NetworkCheck.retryLater(GDSingleDigit.this, () -> userDataSet(pKey));
                        }
                    });
                }
            });

        } else {
            SharedPref.noInternet(GDSingleDigit.this);
        }

    }

    @Override
    public void onResume() {

        // The wallet is reloaded each time the screen resumes. An empty key means onCreate found
        // none and has already redirected to Login, so the load is skipped.
        if (!p_key.equalsIgnoreCase("")) {
            userDataSet(p_key);
        }

        super.onResume();



    }

}
