/*
 * Lets a signed-in user add funds to their wallet. onCreate loads stored account and deposit
 * settings from SharedPref and checks the typed amount against a minimum. It then sends the
 * amount, according to a stored mode, to a UPI payment app, to the PayStatus screen or to a
 * WhatsApp chat with support. On the UPI path, addKroJi builds the request, addUsingVp launches it
 * for a result, and onActivityResult hands the payment app's reply to addUPDatatoServer, which
 * records the deposit through the API. userDataSet and getHistory refresh the balance and history
 * on every onResume and after a recorded deposit, while spin and addPnts swap visibility around a
 * payment in flight.
 */
package com.selnolix.androiid;

import android.app.ProgressDialog;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selnolix.androiid.Models.GetAddData;
import com.selnolix.androiid.Models.GetAddPojo;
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
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hasnat.sweettoast.SweetToast;

public class AddMeNow extends AppCompatActivity {
    public TextInputEditText edit_Pnt;
    public AppCompatButton addPnt;
    public CardView addPnts;
    public ProgressBar spin;
    /**
     * Default note for the UPI transaction; onCreate replaces it with the stored deposit message
     * when that is non-empty, and addKroJi appends p_id to it.
     */
    public String add_Msg = "Buying Cloths ";
    /**
     * mini_Ad is kept as text and parsed with Integer.parseInt on each add press; pnt keeps the
     * amount of the last UPI request, because the payment app's reply does not carry it back to
     * addUPDatatoServer.
     */
    public String p_id = "", mobile = "", p_key = "", mini_Ad = "300", up_id = "",pnt = "0",name = "0";
    /**
     * Held in a field so the okay button's listener, created before the dialog exists, can dismiss
     * it when clicked.
     */
    public AlertDialog finalDialog = null;
    public RecyclerView historyRecycler;
    public TextView wall_blne, app_name, rule;
    public LinearLayout historyLayout;
    public AppCompatButton contactSupport;
    /**
     * Raw list that getHistory replaces with a fresh instance on every response; the adapter reads
     * items back by casting them to GetAddData.
     */
    public ArrayList arrayList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_me_now);
        edit_Pnt = findViewById(R.id.edit_Pnt);
        historyRecycler = findViewById(R.id.historyRecycler);
        historyRecycler.setLayoutManager(new LinearLayoutManager(this));
        historyRecycler.setNestedScrollingEnabled(false);
        historyLayout = findViewById(R.id.historyLayout);
        addPnt = findViewById(R.id.addPnt);
        contactSupport = findViewById(R.id.contactSupport);
        addPnts = findViewById(R.id.addPnts);
        wall_blne = findViewById(R.id.wall_blne);
        app_name = findViewById(R.id.app_name);
        spin = findViewById(R.id.spin);
        rule = findViewById(R.id.rule);
        app_name.setText("Add Fund");
        // getCurrentFocus can be null this early, and the resulting exception is swallowed so the
        // screen still opens.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
        // Each stored value replaces its default only when non-empty, so with no stored minimum
        // mini_Ad stays "300" and the rule label stays in its layout state.
        if (!SharedPref.getDepo_Msg(this).equalsIgnoreCase("")) {
            add_Msg = SharedPref.getDepo_Msg(this);
        }
        if (!SharedPref.getDepoJi(this).equalsIgnoreCase("")) {
            mini_Ad = SharedPref.getDepoJi(this);
            rule.setText("Minimum Recharge : " + mini_Ad + " Rupees");
            rule.setVisibility(View.VISIBLE);
        }
        if (!SharedPref.getP_ID(this).equalsIgnoreCase("")) {
            p_id = SharedPref.getP_ID(this);
        }
        if (!SharedPref.getName(this).equalsIgnoreCase("")) {
            name = SharedPref.getName(this);
        }
        // Without a stored key, Login is started with clear-top, but onCreate still runs to the
        // end; onResume then skips every network refresh because p_key is empty.
        if (!SharedPref.getP_Key(this).equalsIgnoreCase("")) {
            p_key = SharedPref.getP_Key(this);
        } else {
            startActivity(new Intent(this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        if (!SharedPref.getup_id(this).equalsIgnoreCase("")) {
            up_id = SharedPref.getup_id(this);
        }
        if (!SharedPref.getMobile(this).equalsIgnoreCase("")) {
            mobile = SharedPref.getMobile(this);
        }
        app_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        contactSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local p_id shadows the field and is read again from SharedPref at click
                // time.
                String p_id = SharedPref.getP_ID(AddMeNow.this);
                String supp_Num = SharedPref.getSupportNum(AddMeNow.this);
                StringBuilder message = new StringBuilder();
                // The link is the support number followed by prefilled text; here the text is
                // appended unencoded, while the add button's WhatsApp branch passes its text
                // through Uri.encode.
                message.append("https://wa.me/").append(supp_Num).append("/?text=");
                if (p_id.equalsIgnoreCase("")) {
                    message.append("Hello Admin");
                } else {
                    message.append("Hello Admin My Mobile No. is = ").append(p_id);
                }
                Intent whatsAppUriIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.toString()));
                startActivity(Intent.createChooser(whatsAppUriIntent, "Chat With Admin"));
            }
        });
        addPnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(edit_Pnt.getText().toString().trim())) {
                    // isDigitsOnly runs first, so Long.parseLong only sees digits. For example,
                    // "250" against a minimum of "300" fails and sets the field error, while "500"
                    // passes.
                    if (TextUtils.isDigitsOnly(edit_Pnt.getText().toString().trim()) && Long.parseLong(edit_Pnt.getText().toString().trim()) >= Integer.parseInt(mini_Ad)) {
                        // The stored mode is compared case-insensitively: "upi" starts the in-app
                        // UPI flow, "qr" opens PayStatus, and any other value, empty included,
                        // falls through to the WhatsApp message.
                        if (SharedPref.gteApp_version(AddMeNow.this).equalsIgnoreCase("upi")) {
                            addKroJi(edit_Pnt.getText().toString().trim());
                        } else if (SharedPref.gteApp_version(AddMeNow.this).equalsIgnoreCase("qr")) {
                            // PayStatus receives the amount and the identity values that onCreate
                            // loaded, plus a fixed app_key.
                            startActivity(new Intent(AddMeNow.this, PayStatus.class).putExtra("amount", edit_Pnt.getText().toString().trim()).putExtra("user_id",p_id).putExtra("user_key",p_key).putExtra("mobile",mobile).putExtra("name",name).putExtra("app_key","app3"));
                        } else {
                            String p_id = SharedPref.getP_ID(AddMeNow.this);
                            String supp_Num = SharedPref.getSupportNum(AddMeNow.this);
                            StringBuilder message = new StringBuilder();
                            message.append("https://wa.me/").append(supp_Num).append("/?text=");
                            if (p_id.equalsIgnoreCase("")) {
                                message.append(Uri.encode("Hello Admin, I Want To Recharge " + edit_Pnt.getText().toString().trim() + " " + "Rs"));
                            } else {
                                message.append(Uri.encode("Hello Admin, My Mobile No. is = " + p_id + " & I Want To Recharge " + edit_Pnt.getText().toString().trim() + " " + "Rs"));
                            }
                            Uri uri = Uri.parse(message.toString());
                            Intent whatsAppUriIntent = new Intent(Intent.ACTION_VIEW, uri);
                            AddMeNow.this.startActivity(Intent.createChooser(whatsAppUriIntent, "Chat With Admin"));
                        }
                    } else {
                        edit_Pnt.setError("Minimum Recharge is " + mini_Ad);
                        edit_Pnt.requestFocus();
                    }
                } else {
                    edit_Pnt.setError("Minimum Recharge is " + mini_Ad);
                    edit_Pnt.requestFocus();
                }
            }
        });
    }

    public final void addKroJi(String pnts) {
        if (NetworkCheck.isConnected(this)) {
            try {
                spin.setVisibility(View.VISIBLE);
                addPnts.setVisibility(View.GONE);
                Date c = Calendar.getInstance().getTime();
                // The pattern yields a 14-digit timestamp in the device locale, which serves as
                // both the tid and the tr parameters of the UPI request.
                SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault());
                String traId = df.format(c);
                // The UPI amount field gets two decimals appended, so "500" is sent as "500.00".
                String pontki = pnts + ".00";
                String AppName = "Kalyan Matka";
                String description = add_Msg + " " + p_id;
                pnt = pnts;
                addUsingVp(AppName, up_id, pontki, description, traId, traId);
            } catch (Exception e) {
                spin.setVisibility(View.GONE);
                addPnts.setVisibility(View.VISIBLE);
                SweetToast.error(this, "Recharge Failed");
                return;
            }
            // Runs only after the payment request was launched without an exception; a missing
            // focus is ignored.
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
            }
        } else {
            // Without a connection the form is never hidden, so nothing needs restoring.
            SharedPref.noInternet(this);
        }
    }

    public final void addUsingVp(String appName, String upi, String pontki, String description, String traId, String traId1) {
        try {
            Uri uri = new Uri.Builder().scheme("upi").authority("pay").appendQueryParameter("pa", upi).appendQueryParameter("pn", appName).appendQueryParameter("tn", description).appendQueryParameter("am", pontki).appendQueryParameter("tid", traId).appendQueryParameter("tr", traId1).appendQueryParameter("cu", "INR").build();
            Intent upiIntent = new Intent(Intent.ACTION_VIEW);
            upiIntent.setData(uri);
            Intent chooser = Intent.createChooser(upiIntent, "Recharge Now");
            if (chooser.resolveActivity(getPackageManager()) != null) {
                // Request code 6281 is what onActivityResult checks to know that a UPI reply has
                // arrived.
                startActivityForResult(chooser, 6281);
            } else {
                // No UPI app installed: fall back to contacting support on WhatsApp
                spin.setVisibility(View.GONE);
                addPnts.setVisibility(View.VISIBLE);
                String p_id = SharedPref.getP_ID(AddMeNow.this);
                String supp_Num = SharedPref.getSupportNum(AddMeNow.this);
                StringBuilder message = new StringBuilder();
                message.append("https://wa.me/").append(supp_Num).append("/?text=");
                if (p_id.equalsIgnoreCase("")) {
                    message.append("Hello Admin");
                } else {
                    // pontki already carries ".00", so a request for 500 reads "I Want To Add
                    // 500.00 Points".
                    message.append("Hello My User Id = *" + p_id + "* and I Want To Add " + pontki + " Points");
                }
                Intent whatsAppUriIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.toString()));
                AddMeNow.this.startActivity(Intent.createChooser(whatsAppUriIntent, "Chat With Admin"));
            }
        } catch (Exception e) {
            spin.setVisibility(View.GONE);
            addPnts.setVisibility(View.VISIBLE);
            SweetToast.error(this, "Recharge Failed");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code only restore the form.
        if (requestCode == 6281) {
            if (NetworkCheck.isConnected(this)) {
                // The payment app must return its outcome as a "response" string extra; a missing
                // intent or extra counts as a failed recharge.
                if (data == null || data.getStringExtra("response") == null) {
                    spin.setVisibility(View.GONE);
                    addPnts.setVisibility(View.VISIBLE);
                    SweetToast.error(this, "Recharge Failed");
                } else {
                    String text = data.getStringExtra("response");
                    addUPDatatoServer(text);
                }
            } else {
                spin.setVisibility(View.GONE);
                addPnts.setVisibility(View.VISIBLE);
                SharedPref.noInternet(this);
            }
        } else {
            spin.setVisibility(View.GONE);
            addPnts.setVisibility(View.VISIBLE);
        }
    }

    public final void addUPDatatoServer(String data) {
        // The work is posted to the current thread's Handler, so the Retrofit callback and UI
        // changes stay in order behind the current message.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (NetworkCheck.isConnected(AddMeNow.this)) {
                    // The dialog is built for every pass, but it is shown only once a successful
                    // Status pair is found.
                    ProgressDialog dialog = new ProgressDialog(AddMeNow.this);
                    dialog.setCancelable(false);
                    dialog.setTitle("Please Wait");
                    // UPI response is a query string of key=value pairs joined by '&'
                    String[] response = data.split("&");
                    // Every pair is checked on its own. For "txnId=AB12&Status=SUCCESS", "txnId"
                    // only restores the form, and "Status" with "success" records the deposit.
                    for (String s : response) {
                        String[] equalStr = s.split("=");
                        if (equalStr.length >= 2) {
                            if ("Status".equalsIgnoreCase(equalStr[0])) {
                                String status = equalStr[1].toLowerCase();
                                // Lower-casing the value lets "SUCCESS" and "Success" both match.
                                if ("success".equals(status)) {
                                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                                    String dateTime = dateFormat.format(new Date());
                                    // The 12-hour pattern with an AM/PM marker turns 14:30 into
                                    // "02:30 PM"; the date uses day/month/year.
                                    DateFormat dateFormat1 = new SimpleDateFormat("hh:mm aa");
                                    String dateTime1 = dateFormat1.format(new Date());
                                    dialog.show();
                                    ApiCall apiCalls = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                                    // The deposit is sent with the mobile number, key, p_id, the
                                    // amount saved in pnt, a "not-set" field, time, date and an
                                    // initial "processing" status.
                                    Call<JsonObject> returnPojoCall = apiCalls.addDepo(SharedPref.getMobile(AddMeNow.this), p_key,p_id,pnt,"not-set",dateTime1,dateTime,"processing");
                                    returnPojoCall.enqueue(new Callback<JsonObject>() {
                                        @Override
                                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                            if (response.isSuccessful()) {
                                                try {
                                                    // The Gson body is converted to org.json so that
                                                    // "status" can be read as a string and compared
                                                    // case-insensitively with "true".
                                                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                                                    if ("true".equalsIgnoreCase(jsonObject.getString("status"))) {
                                                        spin.setVisibility(View.GONE);
                                                        addPnts.setVisibility(View.VISIBLE);
                                                        // Balance and history are fetched again so the new
                                                        // deposit shows on this screen.
                                                        userDataSet(p_key);
                                                        getHistory();
                                                        dialog.cancel();
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(AddMeNow.this);
                                                        LayoutInflater inflater = LayoutInflater.from(AddMeNow.this);
                                                        View p_view = inflater.inflate(R.layout.ad_dialog, null);
                                                        TextView text = p_view.findViewById(R.id.text);
                                                        text.setText(jsonObject.optString("msg"));
                                                        builder.setView(p_view);
                                                        TextView okay = p_view.findViewById(R.id.okay);
                                                        // The listener reads finalDialog only when clicked,
                                                        // so it sees the dialog assigned just below.
                                                        okay.setOnClickListener(view -> {
                                                            try {
                                                                if (finalDialog != null) {
                                                                    finalDialog.dismiss();
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        });
                                                        finalDialog = builder.create();
                                                        finalDialog.show();
                                                    } else {
                                                        // On a server rejection its msg is shown as a toast,
                                                        // but spin and addPnts keep their current
                                                        // visibility.
                                                        dialog.cancel();
                                                        SweetToast.error(AddMeNow.this, jsonObject.getString("msg"));
                                                    }
                                                } catch (Exception e) {
                                                    dialog.cancel();
                                                    // A parse error, a non-2xx reply or a transport
                                                    // failure hands a callback to
                                                    // NetworkCheck.retryLater that runs
                                                    // addUPDatatoServer again with the same reply
                                                    // string, which submits the deposit again.
                                                    NetworkCheck.retryLater(AddMeNow.this, () -> addUPDatatoServer(data));
                                                }
                                            } else {
                                                dialog.cancel();
                                                NetworkCheck.retryLater(AddMeNow.this, () -> addUPDatatoServer(data));
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<JsonObject> call, Throwable t) {
                                            dialog.cancel();
                                            NetworkCheck.retryLater(AddMeNow.this, () -> addUPDatatoServer(data));
                                        }
                                    });
                                } else {
                                    spin.setVisibility(View.GONE);
                                    addPnts.setVisibility(View.VISIBLE);
                                }
                            } else {
                                spin.setVisibility(View.GONE);
                                addPnts.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A pair without "=" is reported as a cancellation, once for each such
                            // pair.
                            spin.setVisibility(View.GONE);
                            addPnts.setVisibility(View.VISIBLE);
                            SweetToast.error(AddMeNow.this, "Recharge cancelled");
                        }
                    }
                } else {
                    spin.setVisibility(View.GONE);
                    addPnts.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void getHistory() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                // The history is requested with the key and the stored mobile number.
                Call<GetAddPojo> addPojoCall = apiCall.getDepopo(p_key,SharedPref.getMobile(AddMeNow.this));
                addPojoCall.enqueue(new Callback<GetAddPojo>() {
                    @Override
                    public void onResponse(Call<GetAddPojo> call, Response<GetAddPojo> response) {
                        arrayList = new ArrayList();
                        // The adapter is replaced only on a 2xx reply whose status is "true";
                        // failures leave the previous list shown.
                        if (response.isSuccessful() && (response.body().getStatus().equalsIgnoreCase("true"))) {
                            arrayList.addAll(response.body().getData());
                            // The history section is shown once any entry exists and is never
                            // hidden again here.
                            if (arrayList.size() > 0) {
                                historyLayout.setVisibility(View.VISIBLE);
                            }
                            historyRecycler.setAdapter(new HistoryAddAdapter(AddMeNow.this, arrayList));
                        }
                    }

                    @Override
                    public void onFailure(Call<GetAddPojo> call, Throwable t) {

                    }
                });
            }
        });

    }

    /**
     * Binds deposit history entries, cast from the raw list, into ad_itm rows showing the date and
     * time, the amount and a coloured status.
     */
    public class HistoryAddAdapter extends RecyclerView.Adapter<HistoryAddAdapter.HistoryAddHolder> {
        public Context context;
        public ArrayList arrayList;
        public HistoryAddAdapter(Context context, ArrayList arrayList) {
            this.context = context;
            this.arrayList = arrayList;
        }

        @Override
        public HistoryAddHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HistoryAddHolder(LayoutInflater.from(context).inflate(R.layout.ad_itm, parent, false));
        }

        @Override
        public void onBindViewHolder(HistoryAddHolder holder, int position) {
            GetAddData addData = (GetAddData) arrayList.get(position);
            try {
                // The label is made visible first because recycled holders may still be hidden
                // from an earlier unknown status.
                holder.status.setVisibility(View.VISIBLE);
                // The date and time are stacked on two lines in one TextView.
                holder.date.setText(addData.getDate() + "\n" +addData.getTime());
                holder.pnt.setText(addData.getPnts());
                // Statuses are matched case-insensitively: "processing", "success" and "failed"
                // get their own text and colour, and any other value hides the label.
                if (addData.getStatus().equalsIgnoreCase("processing")) {
                    holder.status.setText("Processing");
                    holder.status.setTextColor(context.getResources().getColor(R.color.background));
                } else if (addData.getStatus().equalsIgnoreCase("success")) {
                    holder.status.setText("Success");
                    holder.status.setTextColor(context.getResources().getColor(R.color.green));
                } else if (addData.getStatus().equalsIgnoreCase("failed")) {
                    holder.status.setText("Failed");
                    holder.status.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    holder.status.setVisibility(View.GONE);
                }
            } catch (Exception es) {

            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class HistoryAddHolder extends RecyclerView.ViewHolder {
            public TextView pnt, status, date;
            public HistoryAddHolder(View itemView) {
                super(itemView);
                pnt = itemView.findViewById(R.id.pnt);
                date = itemView.findViewById(R.id.date);
                status = itemView.findViewById(R.id.status);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Every return to the screen reloads the balance and history when a key is present; an
            // exception here closes the activity.
            if (!p_key.equalsIgnoreCase("")) {
                userDataSet(p_key);
                getHistory();
            }
        } catch (Exception es) {
            finish();
        }
    }

    /**
     * Fetches the user's record for the key and writes its points into wall_blne. A non-2xx reply
     * or a transport failure hands a retry of the same call to NetworkCheck.retryLater, while a
     * 2xx reply whose status is not "true" is left unhandled.
     */
    public final void userDataSet(String p_k) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (NetworkCheck.isConnected(AddMeNow.this)) {
                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<UserDataModel> call = apiCall.getUserData(p_k);
                    call.enqueue(new Callback<UserDataModel>() {
                        @Override
                        public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                            if (response.isSuccessful()) {
                                if (response.body().getStatus().equalsIgnoreCase("true")) {
                                    UserData model = response.body().getData();
                                    wall_blne.setText(model.getPoints());
                                }
                            } else {
                                NetworkCheck.retryLater(AddMeNow.this, () -> userDataSet(p_k));
                            }
                        }

                        @Override
                        public void onFailure(Call<UserDataModel> call, Throwable t) {
                            NetworkCheck.retryLater(AddMeNow.this, () -> userDataSet(p_k));
                        }
                    });
                } else {
                    SharedPref.noInternet(AddMeNow.this);
                }
            }
        });
    }

    /**
     * Each preset only writes its fixed amount into edit_Pnt; the minimum check still runs when
     * addPnt is pressed.
     */
    public void recommendation_500(View view) {
        edit_Pnt.setText("500");
    }

    public void recommendation_1000(View view) {
        edit_Pnt.setText("1000");
    }

    public void recommendation_2000(View view) {
        edit_Pnt.setText("2000");
    }

    public void recommendation_5000(View view) {
        edit_Pnt.setText("5000");
    }

    public void recommendation_10000(View view) {
        edit_Pnt.setText("10000");
    }

    public void recommendation_25000(View view) {
        edit_Pnt.setText("25000");
    }
}
