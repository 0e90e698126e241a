/*
 * Lets a signed-in user request a withdrawal of their balance. onCreate reads stored rules and the
 * key from SharedPref, fills a spinner of payment methods, and wires a submit button that
 * validates the typed account and amount before sending them through ApiCall.addWidi. onResume,
 * and every accepted request, call getHistory and userDataSet, which reload the history list and
 * the balance. The fields p_key, w_mthd, bReal and miniWid are shared state: listeners and
 * callbacks write them and the submit handler reads them. HistoryWidAdapter renders the returned
 * AddDataPojoWid rows.
 */
package com.selnolix.androiid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import com.selnolix.androiid.Models.AddDataPojoWid;
import com.selnolix.androiid.Models.AddPojoWid;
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
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hasnat.sweettoast.SweetToast;

public class WithMeNow extends AppCompatActivity {
    public TextView app_name, wall_blne, rule1, rule2;

    public Spinner spinner;
    public TextInputLayout pmtNumber1, pont1;
    public TextInputEditText pmtNumber, pont;
    public CardView addPoCard;
    public AppCompatButton addPoBtn, contactSupport;
    public ProgressBar progressBar;
    public LinearLayout historyLayout;
    public RecyclerView historyRecycler;
    /**
     * Raw list that getHistory replaces on every accepted reply and hands to a new
     * HistoryWidAdapter, whose binding casts each element to AddDataPojoWid.
     */
    public ArrayList arrayList;

    /**
     * p_key stays empty when no key is stored, which makes onResume close the screen and the
     * submit button do nothing. w_mthd holds the chosen spinner label, or the literal text "null"
     * while no method is chosen; the submit check compares against that text.
     */
    public String p_key="", w_mthd="";
    /**
     * bReal is the balance in whole rupees last parsed by userDataSet. It is 0 until that reply
     * arrives, so before then every amount fails the balance check. miniWid starts at 500 and is
     * replaced by the stored minimum when one is set; for example, a stored "100" lets 100 pass
     * the minimum check but not 99.
     */
    public int bReal = 0, miniWid=500;
    /**
     * Kept as a field so the okay view inside the dialog's own layout can dismiss it. Each
     * accepted request builds a new dialog and overwrites this reference.
     */
    public AlertDialog alertDialog = null;

    /**
     * Looks up the views, applies the stored rules, resolves p_key and installs the listeners. The
     * balance and history loads are left to onResume, which runs after this.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_me_now);
        app_name = findViewById(R.id.app_name);
        app_name.setText("Withdraw Fund");
        wall_blne = findViewById(R.id.wall_blne);
        rule1 = findViewById(R.id.rule1);
        rule2 = findViewById(R.id.rule2);
        spinner = findViewById(R.id.spinner);
        pmtNumber1 = findViewById(R.id.pmtNumber1);
        pont1 = findViewById(R.id.pont1);
        pmtNumber = findViewById(R.id.pmtNumber);
        pont = findViewById(R.id.pont);
        addPoCard = findViewById(R.id.addPoCard);
        addPoBtn = findViewById(R.id.addPoBtn);
        contactSupport = findViewById(R.id.contactSupport);
        progressBar = findViewById(R.id.progressBar);
        historyLayout = findViewById(R.id.historyLayout);
        historyRecycler = findViewById(R.id.historyRecycler);
        // Nested scrolling is switched off so the list does not handle scroll gestures on its own.
        historyRecycler.setLayoutManager(new LinearLayoutManager(this));
        historyRecycler.setNestedScrollingEnabled(false);

        // Each rule line stays hidden unless its stored text is non-empty.
        if(!SharedPref.with_timing(WithMeNow.this).equalsIgnoreCase("")){
            rule1.setText(SharedPref.with_timing(WithMeNow.this));
            rule1.setVisibility(View.VISIBLE);
        }
        // The same stored text also becomes miniWid, so the label shown and the limit the submit
        // check enforces always agree.
        if(!SharedPref.getWidJi(WithMeNow.this).equalsIgnoreCase("")){
            rule2.setText("Minimum Withdraw : "+SharedPref.getWidJi(WithMeNow.this)+" Rupees");
            rule2.setVisibility(View.VISIBLE);
            miniWid = Integer.parseInt(SharedPref.getWidJi(WithMeNow.this));
        }

        // Without a stored key the login screen is started. This activity is not finished here,
        // but onResume finishes it because p_key is still empty.
        if(!SharedPref.getP_Key(this).equalsIgnoreCase("")){
            p_key = SharedPref.getP_Key(this);
        }else {
            startActivity(new Intent(this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        // Tapping the title acts as back navigation.
        app_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Builds a chat URL from the stored support number with a prefilled greeting, adding the
        // stored P_ID when there is one. A chooser then lets the user pick which app opens it.
        contactSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String p_id = SharedPref.getP_ID(WithMeNow.this);
                String supp_Num = SharedPref.getSupportNum(WithMeNow.this);
                StringBuilder builder = new StringBuilder();
                builder.append("https://wa.me/").append(supp_Num).append("/?text=");
                if(p_id.equalsIgnoreCase("")){
                    builder.append("Hello Admin");
                }else {
                    builder.append("Hello Admin My Mobile No. is = ").append(p_id);
                }
                WithMeNow.this.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString())), "Chat With Admin"));
            }
        });

        // Position 0 is a placeholder label, which the listener below maps to the "null" marker so
        // it cannot be submitted as a method. The other labels are sent to the server exactly as
        // written, as the method value.
        List<String> category = new ArrayList<String>();
        category.add(0, "Select Withdraw Method");
        category.add("Paytm");
        category.add("PhonePe");
        category.add("Google Pay");
        category.add("Upi Id");
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, category);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        // Spinner item selection Listener
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Stores the picked label in w_mthd and adapts the input hint. Matching uses the
            // lower-cased label, so "Google Pay" hits the "google pay" case. The default branch is
            // reached only if a label not handled here is added to the list.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String items = parent.getItemAtPosition(pos).toString();
                if(items.equals("Select Withdraw Method")) {
                    w_mthd = "null";
                    pmtNumber1.setHint("Enter Paytm/PhonePe No/Upi Id");
                }else {
                    w_mthd = items;
                    switch (items.toLowerCase()) {
                        case "paytm":
                            pmtNumber1.setHint("Enter Paytm Number");
                            break;
                        case "phonepe":
                            pmtNumber1.setHint("Enter PhonePe Number");
                            break;
                        case "google pay":
                            pmtNumber1.setHint("Enter Google Pay Number");
                            break;
                        case "upi id":
                            pmtNumber1.setHint("Enter Your UPI ID");
                            break;
                        default:
                            pmtNumber1.setHint("Enter Paytm/PhonePe No/Upi Id");
                            break;
                    }
                }
            }

            // With no selection the method falls back to the "null" marker, which blocks
            // submission.
            public void onNothingSelected(AdapterView<?> parent) {
                w_mthd = "null";
                pmtNumber1.setHint("Enter Paytm/PhonePe No/Upi Id");
            }
        });

        // Checks run as a chain in this order: connectivity, key present, method chosen, account
        // text non-empty, amount digits only, amount above zero, amount at least miniWid, amount
        // at most bReal. The first failing check shows its own error and stops. Only when all pass
        // is the form hidden behind the progress bar and the request sent.
        addPoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(NetworkCheck.isConnected(WithMeNow.this)){
                    if(!p_key.equalsIgnoreCase("")){
                        try {
                            if(!w_mthd.equalsIgnoreCase("null")){
                                if(!TextUtils.isEmpty(pmtNumber.getText().toString().trim())){
                                    // isDigitsOnly rejects signs, spaces and decimal points, so
                                    // "-5" or "50.5" fails here. The empty check is needed because
                                    // isDigitsOnly returns true for an empty string.
                                    if(!TextUtils.isDigitsOnly(pont.getText().toString().trim()) || (TextUtils.isEmpty(pont.getText().toString().trim()))){
                                        pont.getText().clear();
                                        pont.setError("Please Enter Valid Amount");
                                        pont.requestFocus();
                                    }else {
                                        // A digit string too long for an int, such as
                                        // "99999999999", makes parseInt throw. The catch below
                                        // turns that into the same invalid-amount error.
                                        try {
                                            if(Integer.parseInt(pont.getText().toString().trim())>0){
                                                // Worked example with miniWid 500 and bReal 1200:
                                                // 300 fails here, 1500 fails the next check, and 800
                                                // passes both.
                                                if(Integer.parseInt(pont.getText().toString().trim())>=miniWid){
                                                    if(Integer.parseInt(pont.getText().toString().trim())<=bReal){
                                                        addPoCard.setVisibility(View.GONE);
                                                        progressBar.setVisibility(View.VISIBLE);

                                                        // getCurrentFocus returns null when no view has
                                                        // focus, and the resulting exception is ignored so
                                                        // the request still goes out.
                                                        try {
                                                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                            inputMethodManager.hideSoftInputFromWindow(WithMeNow.this.getCurrentFocus().getWindowToken(), 0);
                                                        }catch (Exception e){}

                                                        // The values are copied into locals, which the
                                                        // anonymous runnable and callback need, and the
                                                        // request sends what passed validation at click
                                                        // time. For example, with bReal 1200 and amount 800,
                                                        // the balance sent is "400".
                                                        String unique_key = p_key;
                                                        String amountWithdraw = pont.getText().toString().trim();
                                                        int balanceAfterWithdraw = bReal - Integer.parseInt(amountWithdraw);
                                                        String withdrawNumber = pmtNumber.getText().toString().trim();

                                                        // Date as dd/MM/yyyy and time as 12-hour hh:mm with
                                                        // an AM/PM marker, both taken from the device clock
                                                        // in the default locale and sent as the request's
                                                        // date and time.
                                                        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                                                        Date date = new Date();
                                                        String currentDate = df.format(date);

                                                        DateFormat df_time = new SimpleDateFormat("hh:mm aa");
                                                        Date date_time = new Date();
                                                        String currentTime = df_time.format(date_time);

                                                        // Posting to a Handler built on the main thread runs
                                                        // this after the click handler returns. enqueue
                                                        // keeps the network call off the main thread and
                                                        // delivers the callback back on it.
                                                        new Handler().post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ApiCall apiCalls = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                                                                // Every request is sent with status "processing",
                                                                // which the history adapter shows as Processing
                                                                // until a later history reply carries another
                                                                // status.
                                                                Call<JsonObject> returnPojoCall = apiCalls.addWidi(unique_key, amountWithdraw, String.valueOf(balanceAfterWithdraw), w_mthd, withdrawNumber, currentDate, currentTime, "processing");
                                                                returnPojoCall.enqueue(new Callback() {
                                                                    @Override
                                                                    public void onResponse(Call call, Response response) {
                                                                        if(response.isSuccessful()){
                                                                            try {
                                                                                // Gson turns the body back into JSON text so its
                                                                                // fields can be read with JSONObject. A missing
                                                                                // status or msg key throws and lands in the catch
                                                                                // below, which only brings the form back.
                                                                                JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                                                                                if(object.getString("status").equalsIgnoreCase("true")){
                                                                                    // After an accepted request the history and balance
                                                                                    // are reloaded, so bReal reflects the deduction
                                                                                    // before the next submit, and the form returns to
                                                                                    // its placeholder state.
                                                                                    getHistory();
                                                                                    userDataSet(p_key);
                                                                                    addPoCard.setVisibility(View.VISIBLE);
                                                                                    progressBar.setVisibility(View.GONE);
                                                                                    // w_mthd is reset directly because setSelection(0)
                                                                                    // fires no selection callback when position 0 is
                                                                                    // already selected.
                                                                                    w_mthd = "null";
                                                                                    spinner.setSelection(0);
                                                                                    pmtNumber.getText().clear();
                                                                                    pont.getText().clear();

                                                                                    // The confirmation uses the witem layout. Its okay
                                                                                    // view dismisses through the alertDialog field,
                                                                                    // which is assigned below before the dialog is shown
                                                                                    // and can be tapped.
                                                                                    AlertDialog.Builder builder = new AlertDialog.Builder(WithMeNow.this);
                                                                                    View view = LayoutInflater.from(WithMeNow.this).inflate(R.layout.witem, null);
                                                                                    TextView text = view.findViewById(R.id.text);
                                                                                    text.setText(object.getString("msg"));
                                                                                    builder.setView(view);
                                                                                    TextView okay = view.findViewById(R.id.okay);
                                                                                    okay.setOnClickListener(new View.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(View view) {
                                                                                            try{
                                                                                                if (alertDialog != null) {
                                                                                                    alertDialog.dismiss();
                                                                                                }
                                                                                            }catch(Exception e){
                                                                                            }
                                                                                        }
                                                                                    });
                                                                                    alertDialog = builder.create();
                                                                                    alertDialog.show();
                                                                                }else {
                                                                                    // The server refused the request: its msg is shown,
                                                                                    // and the form comes back with the entered values
                                                                                    // kept so the user can correct them.
                                                                                    progressBar.setVisibility(View.GONE);
                                                                                    addPoCard.setVisibility(View.VISIBLE);
                                                                                    SweetToast.error(WithMeNow.this, object.getString("msg"));
                                                                                }
                                                                            }catch (Exception e){
                                                                                progressBar.setVisibility(View.GONE);
                                                                                addPoCard.setVisibility(View.VISIBLE);
                                                                            }
                                                                        }else {
                                                                            // Non-2xx replies and transport failures both bring
                                                                            // the form back and show the same generic error.
                                                                            progressBar.setVisibility(View.GONE);
                                                                            addPoCard.setVisibility(View.VISIBLE);
                                                                            SweetToast.error(WithMeNow.this, "Request Failed. Please Contact Support");
                                                                        }
                                                                    }
                                                                    @Override
                                                                    public void onFailure(Call call, Throwable t) {
                                                                        progressBar.setVisibility(View.GONE);
                                                                        addPoCard.setVisibility(View.VISIBLE);
                                                                        SweetToast.error(WithMeNow.this, "Request Failed. Please Contact Support");
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }else {
                                                        pont.getText().clear();
                                                        pont.setError("You Don't Have Sufficient Balance in Your Account");
                                                        pont.requestFocus();
                                                    }
                                                }else {
                                                    pont.getText().clear();
                                                    pont.setError("Minimum Withdraw is "+miniWid+" Rupees");
                                                    pont.requestFocus();
                                                }
                                            }else {
                                                pont.getText().clear();
                                                pont.setError("Please Enter Valid Amount");
                                                pont.requestFocus();
                                            }
                                        }catch (Exception e){
                                            pont.getText().clear();
                                            pont.setError("Please Enter Valid Amount");
                                            pont.requestFocus();
                                        }
                                    }
                                }else {
                                    // The account field is empty. For UPI the message has its own
                                    // wording, while other methods name the method, for example
                                    // "Please Enter Valid Paytm Number". This inner marker check
                                    // repeats the outer one, so it always holds here.
                                    if(!w_mthd.equalsIgnoreCase("null")){
                                        if(w_mthd.equalsIgnoreCase("Upi Id")){
                                            pmtNumber.getText().clear();
                                            pmtNumber.setError("Please Enter Valid Upi Id");
                                            pmtNumber.requestFocus();
                                        }else {
                                            pmtNumber.getText().clear();
                                            pmtNumber.setError("Please Enter Valid "+w_mthd+" Number");
                                            pmtNumber.requestFocus();
                                        }
                                    }
                                }
                            }else {
                                SweetToast.warning(WithMeNow.this, "Please Select Withdraw Method");
                            }
                        }catch (Exception e){
                        }
                    }
                }else {
                    // Offline taps only show the no-internet notice, and nothing else changes.
                    SharedPref.noInternet(WithMeNow.this);
                }
            }
        });
    }

    /**
     * Runs on first show and on every return to the screen, so the balance and history are
     * reloaded each time. With no key the screen closes instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!p_key.equalsIgnoreCase("")){
            getHistory();
            userDataSet(p_key);
        }else {
            finish();
        }
    }

    /**
     * Fetches this user's withdrawals by p_key and the stored mobile number. Only a 2xx reply
     * whose status is "true" replaces the adapter; other replies and failures leave the current
     * list on screen. historyLayout is made visible but never hidden here, so it stays shown once
     * any record has appeared.
     */
    public final void getHistory() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                Call<AddPojoWid> addPojoCall = apiCall.getWidis(p_key,SharedPref.getMobile(WithMeNow.this));
                addPojoCall.enqueue(new Callback<AddPojoWid>() {
                    @Override
                    public void onResponse(Call<AddPojoWid> call, Response<AddPojoWid> response) {
                        // Each reply gets a new list and a new adapter instead of updating the old
                        // ones, so rows never pile up across refreshes.
                        arrayList = new ArrayList<>();
                        if(response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("true")){
                            arrayList.addAll(response.body().getData());
                            if(arrayList.size()>0){
                                historyLayout.setVisibility(View.VISIBLE);
                            }
                            historyRecycler.setAdapter(new HistoryWidAdapter(WithMeNow.this,arrayList));
                        }
                    }

                    @Override
                    public void onFailure(Call<AddPojoWid> call, Throwable t) {

                    }
                });
            }
        });
    }

    /**
     * Loads the user record for the given key and stores its points twice: as text in wall_blne
     * and as bReal for the submit check. Error replies and failures schedule the same call again
     * through NetworkCheck.retryLater. A 2xx reply with a status other than "true" changes nothing
     * and is not retried.
     */
    public final void userDataSet(String p_key) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(NetworkCheck.isConnected(WithMeNow.this)) {
                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<UserDataModel> call = apiCall.getUserData(p_key);
                    call.enqueue(new Callback<UserDataModel>() {
                        @Override
                        public void onResponse(final Call<UserDataModel> call, final Response<UserDataModel> response) {
                            if(response.isSuccessful()) {
                                if(response.body().getStatus().equalsIgnoreCase("true")) {
                                    UserData model = response.body().getData();
                                    // The display is updated before parsing, and the points text
                                    // must be a whole number for bReal to change.
                                    wall_blne.setText(model.getPoints());
                                    bReal = Integer.parseInt(model.getPoints());
                                }
                            }else {
                                NetworkCheck.retryLater(WithMeNow.this, () -> userDataSet(p_key));
                            }
                        }
                        public void onFailure(Call<UserDataModel> call, Throwable th) {
                            NetworkCheck.retryLater(WithMeNow.this, () -> userDataSet(p_key));
                        }
                    });
                }else {
                    SharedPref.noInternet(WithMeNow.this);
                }
            }
        });
    }

    /**
     * Binds AddDataPojoWid rows to the ad_itm layout. Each row shows the date and time on two
     * lines, the amount, a coloured status, and the method with its account in brackets.
     */
    public class HistoryWidAdapter extends RecyclerView.Adapter<HistoryWidAdapter.HistoryWidHolder> {
        public ArrayList arrayList;
        public Context context;

        public HistoryWidAdapter(Context context, ArrayList arrayList) {
            this.context = context;
            this.arrayList = arrayList;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public HistoryWidHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HistoryWidHolder(LayoutInflater.from(this.context).inflate(R.layout.ad_itm, parent, false));
        }

        @Override
        public void onBindViewHolder(HistoryWidHolder posAddHolder,final int position) {
            // Elements come from a raw list and are cast here, so the list must hold only
            // AddDataPojoWid items. Any exception while binding, such as a null status, is
            // swallowed, and the rest of that row stays as it was.
            final AddDataPojoWid dataPojo = (AddDataPojoWid) arrayList.get(position);
            try {
                // Status and methodLayout are made visible again on every bind because a recycled
                // holder may still carry GONE from a row with an unknown status.
                posAddHolder.status.setVisibility(View.VISIBLE);
                posAddHolder.date.setText(dataPojo.getDate()+"\n"+dataPojo.getTime());
                posAddHolder.pnt.setText(dataPojo.getAmntW());
                // Status matching ignores case. Any value other than processing, success or failed
                // hides the label.
                if(dataPojo.getStatus().equalsIgnoreCase("processing")){
                    posAddHolder.status.setText("Processing");
                    posAddHolder.status.setTextColor(context.getResources().getColor(R.color.background));
                }else if(dataPojo.getStatus().equalsIgnoreCase("success")) {
                    posAddHolder.status.setText("Success");
                    posAddHolder.status.setTextColor(context.getResources().getColor(R.color.green));
                }else if(dataPojo.getStatus().equalsIgnoreCase("failed")) {
                    posAddHolder.status.setText("Failed");
                    posAddHolder.status.setTextColor(context.getResources().getColor(R.color.red));
                }else {
                    posAddHolder.status.setVisibility(View.GONE);
                }
                // Example: method "Upi Id" with account "12345" is shown as "Details : Upi
                // Id(12345)".
                posAddHolder.method.setText("Details : "+dataPojo.getwMethod()+"("+dataPojo.getwNumber()+")");
                posAddHolder.methodLayout.setVisibility(View.VISIBLE);
            }catch (Exception e){}
        }

        /**
         * Looks up the row's views once per inflation, so binding a recycled holder needs no
         * further lookups.
         */
        public class HistoryWidHolder extends RecyclerView.ViewHolder {
            public TextView pnt,date,status,method;
            public LinearLayout methodLayout;

            public HistoryWidHolder(View v) {
                super(v);
                pnt = v.findViewById(R.id.pnt);
                date = v.findViewById(R.id.date);
                status = v.findViewById(R.id.status);
                methodLayout= v.findViewById(R.id.methodLayout);
                method = v.findViewById(R.id.method);
            }
        }
    }
}
