/*
 * Lets a signed-in user enter amounts for up to ten Triple Panna entries on one market and
 * session, review them in a confirmation dialog, and send them to the server in one request.
 * onCreate reads the market name, bet type and open/close times from the launching Intent and
 * fills in today's date. checkTimeOverAuto then asks the server clock which session is still open.
 * The submit button checks the ten fields against the wallet balance in breal and builds the
 * review dialog; that dialog's submit passes the rows to processBetsFromDialog, which checks the
 * server time again before posting. The wallet is loaded by userDataSet on every onResume and
 * after each accepted bet. realTime, radioClickedWhich, breal and dialog are shared state that
 * these asynchronous steps read and overwrite.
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

public class TripplePanna extends AppCompatActivity {
    /**
     * Holds the ten entry rows. It is inflated inside a Runnable posted from onCreate, and only
     * after that can the fields named e0..e9 and labels named t0..t9 be found.
     */
    public ViewStub viewStubToLearn;

    // UI components
    public TextInputLayout dateInputLayout;
    public TextInputEditText dateEditText;
    public RadioGroup sessionRadioGroup;
    public RadioButton openRadioButton;
    public RadioButton closeRadioButton;
    public LinearLayout parentLayout;
    public AppCompatButton submitBtn;
    public CardView submitBdButton;
    public TextView selectBTypeTextView;
    public TextView chooseSessionTextView,app_name,wall_blne;
    /**
     * Stored key from SharedPref, sent with bet and wallet requests. It stays empty until onCreate
     * reads it, and onResume depends on that.
     */
    public String p_key="";
    public TextView[] textViews = new TextView[10];
    /**
     * Slot i holds the field whose resource id is named "e" + i. The slots are filled only after
     * the stub inflates, and a slot stays null when no id of that name exists.
     */
    public EditText[] editTexts = new EditText[10];
    /**
     * Values from the launching Intent. open and close are read by checkActiveOrNot as "HH:mm"
     * times, and type must equal "Triple Panna" (ignoring case) for processBetsFromDialog to send
     * anything.
     */
    public String type="";public String m_name="";public String open="";public String close="";
    /**
     * Holds "open", "close" or the literal string "null" once a session has been resolved. It
     * starts empty and is written both by checkTimeOverAuto and by the radio listener.
     */
    public String radioClickedWhich="";
    /**
     * Wallet points parsed by userDataSet. It is 0 until the first wallet response arrives, so
     * before then any bet total above 0 is reported as insufficient balance.
     */
    public int breal=0;
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
    /**
     * Starts as the device time when the activity is constructed. Each server time response
     * overwrites it, and checkActiveOrNot compares it as a string against session times.
     */
    public String realTime = simpleDateFormat.format(new Date());
    /**
     * alertDialog is the most recent message or closed dialog. dialog is the review dialog
     * currently shown, and every dismiss path sets it back to null so the next submit can create a
     * new one.
     */
    public AlertDialog alertDialog = null,dialog=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initz, because initz looks up views in it.
        setContentView(R.layout.activity_tripple_panna);
        initz();
        // Posting defers stub inflation until after onCreate returns, so the code below runs first
        // and editTexts is still empty until this Runnable executes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                viewStubToLearn.inflate();
                for (int i = 0; i < 10; i++) {
                    String editTextId = "e" + i;
                    // getIdentifier returns 0 when the layout has no id with that name, and that
                    // slot is then skipped.
                    int editTextResId = getResources().getIdentifier(editTextId, "id", getPackageName());

                    if (editTextResId != 0) {
                        editTexts[i] = findViewById(editTextResId);
                        editTexts[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing every field's highlight first leaves only the tapped
                                // field highlighted.
                                resetAllEditTextBackgrounds();
                                v.setBackgroundResource(R.drawable.edit_btn);
                            }
                        });

                        // Focus changes also toggle the highlight, which covers fields reached by
                        // keyboard navigation instead of a tap.
                        editTexts[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                // Set focused background when the EditText is in focus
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
        // Any exception while reading the key or extras calls finish(). finish() does not stop
        // this method, so the empty-value check below still runs.
        try {
            p_key= SharedPref.getP_Key(this);
            type=getIntent().getStringExtra("type");
            m_name= getIntent().getStringExtra("m_name");
            open=getIntent().getStringExtra("open");
            close=getIntent().getStringExtra("close");
            app_name.setText(m_name);
            selectBTypeTextView.setText(type);
        }catch (Exception e){
            finish();
        }
        // Sends the user to Login when the stored key, type or market name is empty, and closes
        // this activity.
        if (TextUtils.isEmpty(p_key) || TextUtils.isEmpty(type) || TextUtils.isEmpty(m_name)){
            // CLEAR_TOP together with NEW_TASK starts Login on top of a cleared stack rather than
            // above this screen.
            startActivity(new Intent(this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
            return;
        }
        // Set OnClickListener for the title
        app_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title behaves like the back button.
                TripplePanna.super.onBackPressed();
            }
        });

        // Set OnCheckedChangeListener for the RadioGroup
        sessionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Handle the selected radio button here
                if (checkedId == R.id.openRadioButton) {
                    // "Open" radio button is selected
                    radioClickedWhich="open";
                } else if (checkedId == R.id.closeRadioButton) {
                    // "Close" radio button is selected
                    radioClickedWhich="close";
                } else {
                    // Any other checked id stores the string "null", which the submit handler
                    // compares against with equalsIgnoreCase.
                    radioClickedWhich="null";
                }
            }
        });

        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // Today's device date in dd/MM/yyyy. This text is also sent as the bet date.
        dateEditText.setText(dateFormat.format(new Date()));
        // Removing the key listener stops the keyboard from editing the date.
        dateEditText.setKeyListener(null);
        // Runs asynchronously. The session buttons stay in their layout state until the server
        // time arrives.
        checkTimeOverAuto();

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                // Each call rebuilds these from the current field text. validIndices and
                // validValues are parallel lists, so entry j of one matches entry j of the other.
                boolean hasValidValue = false;
                boolean allValidNumbers=true;
                        StringBuilder errorMessages = new StringBuilder();
                int validCount=0;  // Total number of valid entries
                int totalBetAmount=0;
                List<Integer> validIndices = new ArrayList<>();
                List<Integer> validValues = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                EditText editText = editTexts[i];
                String text = editText.getText().toString().trim();
                if (!text.isEmpty()) {
                // EditText is not empty
                    try {
                   // A field parses only as a whole number. For example, "50" counts toward the
                   // total, while "5", "abc" and "10.5" each mark the input invalid.
                   int value = Integer.parseInt(text);
                if (value >= 10) {
                hasValidValue = true;
                validCount++;
                totalBetAmount+=value;
                validIndices.add(i);
                validValues.add(value);
                } else {
                allValidNumbers = false;
                    // The builder is replaced, not appended to, so errorMessages holds at most
                    // this one line however many fields fail.
                    errorMessages = new StringBuilder("Minimum Bet Amount is 10 Rs \n");
                }
                } catch (NumberFormatException e) {
                allValidNumbers = false;
                errorMessages = new StringBuilder("Minimum Bet Amount is 10 Rs \n");
                }
                }
                }

                // Checks run in this order: balance, then date, then session, then field validity.
                // For example, with breal 100, entries of 60 and 50 give a total of 110 and show
                // the balance message even if another field is invalid.
                if(totalBetAmount>breal){
                    showALreat("Insufficient Balance, Please Recharge Now");
                } else if(!TextUtils.isEmpty(dateEditText.getText().toString().trim())){
                if(!radioClickedWhich.equalsIgnoreCase("null")){
                // Both flags are required, so at least one field must hold 10 or more and no
                // filled field may be below 10 or non-numeric.
                if (allValidNumbers && hasValidValue) {
                // All EditText values are valid and at least one was entered
                View dialogView = LayoutInflater.from(TripplePanna.this).inflate(R.layout.layout, null);
                TextView market_name=dialogView.findViewById(R.id.market_name);
                TextView koyy=dialogView.findViewById(R.id.koyy);
                koyy.setText("Triple Panna");
                // The header shows the market and the date field, for example "X - 05/03/2024"
                // when m_name is X.
                market_name.setText(m_name +" - "+ dateEditText.getText().toString());
                LinearLayout parentLayout = dialogView.findViewById(R.id.parentLayout);

                // Builds one card per valid entry, in field order.
                for (int j = 0; j < validIndices.size(); j++) {
                int index = validIndices.get(j);
                int value = validValues.get(j);

                // Create a CardView to represent each row
                CardView cardView = new CardView(TripplePanna.this);
                cardView.setCardBackgroundColor(Color.WHITE);
                cardView.setRadius(8);
                cardView.setCardElevation(4);
                cardView.setContentPadding(16, 16, 16, 16);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins(7, 7, 7, 7);
                cardView.setLayoutParams(layoutParams);

                // Create a horizontal LinearLayout to hold the row content
                LinearLayout cardContent = new LinearLayout(TripplePanna.this);
                cardContent.setOrientation(LinearLayout.HORIZONTAL);

                // Retrieve the TextView with the id "t" + index
                String formattedIndex = String.format("t%d", index);
                int viewId = getResources().getIdentifier(formattedIndex, "id", getPackageName());
                View view = findViewById(viewId);
                String numxx = "";
                if (view instanceof TextView) {
                TextView textView = (TextView) view;
                numxx = textView.getText().toString();
                }
                TextView digitTextView = new TextView(TripplePanna.this);
                digitTextView.setText(numxx);
                digitTextView.setTypeface(null, Typeface.BOLD);
                digitTextView.setTextColor(getResources().getColor(R.color.background));
                // The weights 1.5, 1.5 and 0.5 split the row width into roughly 43%, 43% and 14%
                // for the label, the amount and the delete icon.
                digitTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f));
                digitTextView.setGravity(Gravity.CENTER_HORIZONTAL);

                TextView amountTextView = new TextView(TripplePanna.this);
                amountTextView.setText(String.valueOf(value) + " Rs");
                amountTextView.setTypeface(null, Typeface.BOLD);
                amountTextView.setTextColor(getResources().getColor(R.color.background));
                amountTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f));
                amountTextView.setGravity(Gravity.CENTER_HORIZONTAL);

                ImageView deleteImageView = new ImageView(TripplePanna.this);
                deleteImageView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
                deleteImageView.setImageResource(R.drawable.baseline_delete_forever_24);
                // The tag links the icon to its card so the click handler can remove exactly that
                // card.
                deleteImageView.setTag(cardView);
                deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // Remove the corresponding row
                parentLayout.removeView((View) v.getTag());
                // Integer.valueOf makes these calls remove(Object) rather than remove(int
                // position). For values, the first entry equal to the amount is removed, and any
                // equal entry leaves the same sum.
                validIndices.remove(Integer.valueOf(index));
                validValues.remove(Integer.valueOf(value));
                // Totals are recalculated from the remaining values after every deletion.
                updateTotals(dialogView, validIndices.size(), validValues);
                // Deleting the last row closes the review dialog.
                if (validIndices.isEmpty()) {
                dialog.dismiss();
                dialog=null;
                }
                }
                });

                // Add TextViews and delete ImageView to the horizontal LinearLayout
                cardContent.addView(digitTextView);
                cardContent.addView(amountTextView);
                cardContent.addView(deleteImageView);

                // Add the horizontal LinearLayout to the CardView
                cardView.addView(cardContent);

                // Add the CardView to the parent layout
                parentLayout.addView(cardView);
                }
                // Update total bets and total bet amount
                updateTotals(dialogView, validIndices.size(), validValues);

                // Create the AlertDialog
                AlertDialog.Builder builder = new AlertDialog.Builder(TripplePanna.this);
                builder.setView(dialogView);
                builder.setCancelable(false);
                // A new dialog is created and shown only when none is currently open.
                if(dialog==null){
                dialog = builder.create();
                dialog.show();
                }

                // Set click listeners for cancel and submit buttons
                Button cancelButton = dialogView.findViewById(R.id.cancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // Dismiss the dialog when cancel button is clicked
                dialog.dismiss();
                dialog=null;
                }
                });

                // Submit ignores validIndices and validValues and rereads what is left from the
                // cards, so deleted rows are never sent.
                Button submitButton = dialogView.findViewById(R.id.submit);
                submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                List<Bet> bets = new ArrayList<>();
                int finalTotalBetAmount = 0;
                // Iterate through all rows in the parentLayout
                for (int i = 0; i < parentLayout.getChildCount(); i++) {
                View childView = parentLayout.getChildAt(i);
                if (childView instanceof CardView) {
                CardView cardView = (CardView) childView;
                // The card's first child is the horizontal row. Its children, in order, are the
                // label, the amount and the icon.
                LinearLayout cardContent = (LinearLayout) cardView.getChildAt(0);

                // Retrieve the TextViews from the cardContent LinearLayout
                TextView digitTextView = (TextView) cardContent.getChildAt(0);
                TextView amountTextView = (TextView) cardContent.getChildAt(1);

                // Get the text and amount from the TextViews
                String digit = digitTextView.getText().toString();
                // Removing the " Rs" suffix added when the card was built turns, for example, "50
                // Rs" back into 50.
                int amount = Integer.parseInt(amountTextView.getText().toString().replace(" Rs", ""));
                finalTotalBetAmount += amount;

                // Create a new Bet object and add it to the bets list
                Bet bet = new Bet(digit, String.valueOf(amount));
                bets.add(bet);
                }
                }
                // Pass the bets and the remaining balance to the processBetsFromDialog method
                processBetsFromDialog(bets, String.valueOf(breal - finalTotalBetAmount));
                dialog.dismiss();
                dialog=null;
                }
                });
                } else {
                // Show an error message when values are invalid or none was entered
                showALreat("Minimum Bet Amount is 10 Rs\n"+ errorMessages.toString());
                }
                        }else {
                            showALreat("Please Select Bet Session Open or Close \n"+ errorMessages.toString());
                        }


                        }else {
                    showALreat("Contact Support. Error fetching Date & Time\n"+ errorMessages.toString());
                }}});

            }
        });
    }

    /**
     * Checks connectivity and the balance, fetches the server time into realTime, and posts the
     * bets only if the close time and the chosen session's time have not yet passed. Every other
     * case ends in an alert.
     */
    public final void processBetsFromDialog(List<Bet> bets, String balance) {

        if (NetworkCheck.isConnected(TripplePanna.this)) {
            // balance is the wallet minus the total of the cards still in the dialog. A negative
            // value means the bets exceed the wallet, so nothing is sent.
            if (Integer.parseInt(balance) >= 0) {
                // Network calls are started from a posted Runnable. Retrofit's enqueue runs the
                // request off the main thread and delivers callbacks on the main thread.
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
                                    // The server supplies only hour, minute and seconds. The date
                                    // part stays the device's date, which matches the date part
                                    // that checkActiveOrNot builds.
                                    calendar.set(Calendar.HOUR_OF_DAY, pojo.getHour()); // Set hour from pojo
                                    calendar.set(Calendar.MINUTE, pojo.getMinute());    // Set minute from pojo
                                    calendar.set(Calendar.SECOND, pojo.getSeconds());   // Set second from pojo
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                    realTime = simpleDateFormat.format(calendar.getTime());
                                    // The close time must still be ahead for either session. An
                                    // open bet also needs the open time to still be ahead.
                                    if (checkActiveOrNot(close)) {
                                        // Any other type ends here with no request and no message.
                                        if (type.equalsIgnoreCase("Triple Panna")) {
                                            if (radioClickedWhich.equalsIgnoreCase("open")) {
                                                if (checkActiveOrNot(open)) {
                                                    DateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                                    DateFormat outputFormat = new SimpleDateFormat("hh:mm:ss aa");
                                                    String timeop = "";
                                                    try {
                                                        // realTime is reformatted into a 12-hour time such
                                                        // as "02:05:30 PM". If parsing fails, the device's
                                                        // current time is used instead.
                                                        timeop = outputFormat.format(inputFormat.parse(realTime));
                                                    } catch (Exception e) {
                                                        timeop = outputFormat.format(new Date());
                                                    }
                                                    String name = SharedPref.getName(TripplePanna.this);
                                                    String uId = SharedPref.getP_ID(TripplePanna.this);
                                                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                                                    String json = ApiCall.convertBetsToJson(bets);
                                                    // The bets travel as one JSON string together with
                                                    // the market, session, type, date, time, remaining
                                                    // balance, key, name and user id.
                                                    Call<JsonObject> objectCall = apiCall.bdDataMulti(m_name, radioClickedWhich, type, dateEditText.getText().toString().trim(), timeop, json, balance, p_key, name, uId);
                                                    objectCall.enqueue(new Callback<JsonObject>() {
                                                        @Override
                                                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                            if (response.isSuccessful()) {
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                                                                    // The status field is compared as text, so only
                                                                    // "true" (in any case) counts as accepted.
                                                                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {

                                                                        // An accepted bet refreshes the wallet from the
                                                                        // server and empties all ten fields.
                                                                        userDataSet(p_key);
                                                                        NetworkCheck.showSuccess(jsonObject.getString("msg"), TripplePanna.this);
                                                                        sessionRadioGroup.setSelected(false);
                                                                        clearAllEditTextFields();
                                                                    } else {

                                                                        showALreat(jsonObject.getString("msg"));
                                                                    }
                                                                } catch (Exception e) {

                                                                    // A body that cannot be read as JSON or lacks status
                                                                    // or msg lands here.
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
                                                    // The open time has already passed for an
                                                    // open-session bet.
                                                    closedResetMethod();
                                                }

                                            } else if (radioClickedWhich.equalsIgnoreCase("close")) {
                                                if (checkActiveOrNot(close)) {
                                                    DateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                                    DateFormat outputFormat = new SimpleDateFormat("hh:mm:ss aa");
                                                    String timeop = "";
                                                    try {
                                                        timeop = outputFormat.format(inputFormat.parse(realTime));
                                                    } catch (Exception e) {
                                                        timeop = outputFormat.format(new Date());
                                                    }
                                                    String name = SharedPref.getName(TripplePanna.this);
                                                    String uId = SharedPref.getP_ID(TripplePanna.this);
                                                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                                                    String json = ApiCall.convertBetsToJson(bets);
                                                    Call<JsonObject> objectCall = apiCall.bdDataMulti(m_name, radioClickedWhich, type, dateEditText.getText().toString().trim(), timeop, json, balance, p_key, name, uId);
                                                    objectCall.enqueue(new Callback<JsonObject>() {
                                                        @Override
                                                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                            if (response.isSuccessful()) {
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                                                                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {

                                                                        userDataSet(p_key);
                                                                        NetworkCheck.showSuccess(jsonObject.getString("msg"), TripplePanna.this);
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
                                                    // The close time has already passed for a
                                                    // close-session bet.
                                                    closedResetMethod();
                                                }
                                            }
                                        }
                                    } else {
                                        closedResetMethod();
                                    }
                                } else {
                                    // An unsuccessful time response is reported as a closed
                                    // market, as is a network failure below.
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
                // Reached when the rows total more than breal, for example breal 40 with one 50
                // row gives "-10".
                showALreat("Insufficient Balance, Please Recharge Now");
            }
        } else {
            // With no connection nothing is sent and the review dialog has already been dismissed.
            SharedPref.noInternet(this);
        }

    }

    public final void closedResetMethod() {
        showALreat("Market is Closed, Please Try Again Later");
    }

    /**
     * Fills the four summary fields of the review dialog. For example, breal 500 with values 50
     * and 20 shows 2 bets, 70 Rs, 500 Rs before and 430 Rs after.
     */
    public final void updateTotals(View dialogView, int totalBets, List<Integer> validValues) {
        TextView totalBetsTextView = dialogView.findViewById(R.id.totalBetsTextView);
        totalBetsTextView.setText(String.valueOf(totalBets));

        int totalBetAmount = 0;
        for (int value : validValues) {
            totalBetAmount += value;
        }

        TextView totalBetAmountTextView = dialogView.findViewById(R.id.totalBetAmountTextView);
        totalBetAmountTextView.setText(totalBetAmount + " Rs");
        TextView wabefore = dialogView.findViewById(R.id.walletBalanceBeforeTextView);
        wabefore.setText(breal + " Rs");
        TextView wafter = dialogView.findViewById(R.id.walletBalanceAfterTextView);
        // The after-balance can go negative here. Only processBetsFromDialog blocks sending in
        // that case.
        wafter.setText((breal - totalBetAmount) + " Rs");
    }
    /**
     * Shows msg in the bet_error layout with the title "Alert". If inflating or showing fails, the
     * activity is closed instead.
     */
    public final void showALreat(String msg){
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TripplePanna.this);
            View alertView = LayoutInflater.from(TripplePanna.this).inflate(R.layout.bet_error, null);
            alertDialogBuilder.setView(alertView);

            TextView text_closed = alertView.findViewById(R.id.text_closed);
            TextView bidding_closed = alertView.findViewById(R.id.bidding_closed);
            TextView okay = alertView.findViewById(R.id.button_ok);
            text_closed.setText("Alert");
            bidding_closed.setText(msg);
            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button dismisses whatever alertDialog refers to when tapped, which is
                    // the most recently created alert.
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });

            // Overwrites the shared reference, so a later alert replaces this one in the field.
            alertDialog = alertDialogBuilder.create(); // Create the alertDialog
            if (alertDialog != null) {
                alertDialog.show(); // Show the alertDialog
            }

        } catch (Exception e) {

            finish();
        }
    }
    /**
     * Must run after setContentView. It binds every field view except the ten entry fields, which
     * are bound when the stub inflates.
     */
    public final void initz(){
        viewStubToLearn=findViewById(R.id.viewStubToLearn);
        dateInputLayout=findViewById(R.id.dateInputLayout);
        dateEditText=findViewById(R.id.dateEditText);
        sessionRadioGroup=findViewById(R.id.sessionRadioGroup);
        openRadioButton=findViewById(R.id.openRadioButton);
        closeRadioButton=findViewById(R.id.closeRadioButton);
        parentLayout=findViewById(R.id.parentLayout);
        submitBtn=findViewById(R.id.submitBtn);
        submitBdButton=findViewById(R.id.submitBdButton);
        selectBTypeTextView=findViewById(R.id.selectBTypeTextView);
        app_name=findViewById(R.id.app_name);
        chooseSessionTextView=findViewById(R.id.chooseSessionTextView);
        wall_blne=findViewById(R.id.wall_blne);

    }
    /**
     * Walks all ten slots and empties the field in each.
     */
    public final void clearAllEditTextFields() {
        for (EditText editText : editTexts) {
            editText.getText().clear();
        }
    }

    /**
     * Sets the unhighlighted background on all ten slots.
     */
    public final void resetAllEditTextBackgrounds() {
        for (EditText editText : editTexts) {
            editText.setBackgroundResource(R.drawable.edit_reset_btn);
        }
    }
    /**
     * Uses the server clock to decide which session can still take bets. If open is still ahead,
     * both sessions are offered with open preselected. If only close is ahead, only close is
     * offered. If neither is, the buttons and submit card are hidden and a closed dialog ends the
     * screen.
     */
    public final void checkTimeOverAuto() {

        if (NetworkCheck.isConnected(TripplePanna.this)) {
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
                                calendar.set(Calendar.HOUR_OF_DAY, pojo.getHour()); // Set hour from pojo
                                calendar.set(Calendar.MINUTE, pojo.getMinute());    // Set minute from pojo
                                calendar.set(Calendar.SECOND, pojo.getSeconds());   // Set second from pojo
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                                // Updates the shared realTime so that later checkActiveOrNot calls
                                // use the server time.
                                realTime = simpleDateFormat.format(calendar.getTime());

                                if (checkActiveOrNot(open)) {
                                    closeRadioButton.setVisibility(View.VISIBLE);
                                    openRadioButton.setVisibility(View.VISIBLE);
                                    openRadioButton.setChecked(true);
                                    // Set directly as well, because setChecked does not fire the
                                    // listener when the button is already checked.
                                    radioClickedWhich="open";
                                } else {
                                    if (checkActiveOrNot(close)) {
                                        closeRadioButton.setVisibility(View.VISIBLE);
                                        openRadioButton.setVisibility(View.GONE);
                                        closeRadioButton.setChecked(true);
                                        radioClickedWhich="close";
                                    } else {
                                        closeRadioButton.setVisibility(View.GONE);
                                        // Hiding the submit card stops any further submissions on
                                        // this screen.
                                        submitBdButton.setVisibility(View.GONE);
                                        radioClickedWhich="null";
                                        openRadioButton.setVisibility(View.GONE);
                                        try {
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TripplePanna.this);
                                            View alertView = LayoutInflater.from(TripplePanna.this).inflate(R.layout.closed, null);
                                            alertDialogBuilder.setView(alertView);
                                            TextView textClosedTextView = alertView.findViewById(R.id.text_closed);
                                            TextView biddingClosedTextView = alertView.findViewById(R.id.bidding_closed);
                                            TextView btnOkClosedTextView = alertView.findViewById(R.id.button_ok);
                                            btnOkClosedTextView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (alertDialog != null) {
                                                        alertDialog.dismiss();
                                                        // Tapping OK on the closed dialog also closes the
                                                        // activity.
                                                        finish();
                                                    }
                                                }
                                            });
                                            alertDialog = alertDialogBuilder.create(); // Create the alertDialog
                                            if (alertDialog != null) {
                                                alertDialog.show(); // Show the alertDialog
                                            }
                                        } catch (Exception e) {
                                            finish();
                                        }

                                    }
                                }
                            } else {
                                // Retries a second later on an unsuccessful response, while the
                                // screen is open.
                                NetworkCheck.retryLater(TripplePanna.this, TripplePanna.this::checkTimeOverAuto);
                            }
                        }

                        @Override
                        public void onFailure(Call<CurrentTime> call, Throwable t) {
                            // Network failures retry the same way.
                            NetworkCheck.retryLater(TripplePanna.this, TripplePanna.this::checkTimeOverAuto);
                        }
                    });
                }
            });

        } else {
            SharedPref.noInternet(this);
            // Without a connection the session cannot be resolved, so the screen is closed.
            finish();

        }
    }



    /**
     * Returns true while realTime is earlier than today's date at the given "HH:mm". Both strings
     * use the same pattern and date, so the comparison comes down to the zero-padded 24-hour time.
     * For example, realTime at 14:05:30 against "15:30" compares 14 with 15 and returns true,
     * while against "14:00" it returns false.
     */
    public final boolean checkActiveOrNot(String time) {
        boolean result;

        if (!realTime.equalsIgnoreCase("")) {
            // time must be at least "HH:mm" with numeric parts. A null value, a value without
            // a colon, or non-numeric parts throws here instead of returning false.
            String[] parts = time.split(":");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
            // Seconds are zeroed, so a session stays active until the exact minute named in
            // time.
            calendar.set(Calendar.SECOND, 0);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
            String oldTime = simpleDateFormat.format(calendar.getTime());
            // compareTo is a character-by-character text comparison, which matches time order only
            // because both strings share the format and the date prefix.
            result = realTime.compareTo(oldTime) < 0;
        } else {
            // An empty realTime closes the screen and counts the session as inactive.
            finish();
            result = false;
        }
        return result;
    }
    /**
     * Loads the wallet for the given key and shows it in wall_blne. It also stores the value in
     * breal, which the balance checks and the review dialog totals read.
     */
    public final void userDataSet(String p_key) {
        if (NetworkCheck.isConnected(TripplePanna.this)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<UserDataModel> call = apiCall.getUserData(p_key);
                    call.enqueue(new Callback<UserDataModel>() {
                        @Override
                        public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                            if (response.isSuccessful()) {
                                // A response whose status is not "true" leaves the shown balance
                                // and breal unchanged, with no retry.
                                if (response.body().getStatus().equalsIgnoreCase("true")) {
                                    UserData model = response.body().getData();
                                    wall_blne.setText(model.getPoints());
                                    // The points text must be a whole number to be parsed into
                                    // breal.
                                    breal=Integer.parseInt(model.getPoints());

                                }
                            } else {
                                // Retries the wallet request on an unsuccessful response or a
                                // network failure a second later, while the screen is open.
                                NetworkCheck.retryLater(TripplePanna.this, () -> userDataSet(p_key));
                            }
                        }

                        @Override
                        public void onFailure(Call<UserDataModel> call, Throwable t) {
                            NetworkCheck.retryLater(TripplePanna.this, () -> userDataSet(p_key));
                        }
                    });

                }
            });

        } else {
            // Without a connection the balance is not refreshed and breal keeps its last value.
            SharedPref.noInternet(TripplePanna.this);

        }
    }

    @Override
    public void onResume() {
        // p_key is set in onCreate before the first onResume, so the wallet is loaded on first
        // display and refreshed each time the screen returns to the foreground.
        if (!p_key.equalsIgnoreCase("")) {
            userDataSet(p_key);
        }
        super.onResume();
    }


}
