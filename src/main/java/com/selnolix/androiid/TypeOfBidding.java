/*
 * Bet-type menu for the entry whose name and open and close times arrive as intent extras. It
 * opens the matching betting screen only while that type's session time has not yet passed today.
 * onCreate requires a stored player key; without one it opens Login and leaves p_key empty, so
 * onResume makes no balance request. Each resume refreshes the wallet balance in the header. The
 * seven button handlers pass a type name and either the open or the close time to
 * checkAvailableNormal. After a one-second progress dialog, it either starts the screen for that
 * type, forwarding the extras, or shows a closed notice.
 */
package com.selnolix.androiid;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selnolix.androiid.AutoBid.DoublePanna;
import com.selnolix.androiid.AutoBid.JodiDigit;
import com.selnolix.androiid.AutoBid.SingleDigit;
import com.selnolix.androiid.AutoBid.SinglePanna;
import com.selnolix.androiid.AutoBid.TripplePanna;
import com.selnolix.androiid.Models.UserData;
import com.selnolix.androiid.Models.UserDataModel;
import com.selnolix.androiid.Retrofit.ApiCall;
import com.selnolix.androiid.Retrofit.NetworkCheck;
import com.selnolix.androiid.Retrofit.RetrofitOk;
import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hasnat.sweettoast.SweetToast;

public class TypeOfBidding extends AppCompatActivity {
    public TextView app_name, wall_blne;
    /**
     * Empty until onCreate fills them. m_name, open and close are forwarded to the chosen betting
     * screen, and p_key stays empty when no login is stored.
     */
    public String m_name = "", close = "", open = "", p_key = "";
    /**
     * Kept as a field so the OK button's listener, which is registered before the dialog is built,
     * can reach that dialog when clicked.
     */
    public AlertDialog finalDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_of_bidding);
        app_name = findViewById(R.id.app_name);
        wall_blne = findViewById(R.id.wall_blne);
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignored) {
        }
        try {
            // Both an empty key and an exception while reading it send the user to Login.
            // CLEAR_TOP with NEW_TASK removes any activities above an existing Login in its task.
            p_key = SharedPref.getP_Key(TypeOfBidding.this);
            if (p_key.isEmpty()) {
                startActivity(new Intent(TypeOfBidding.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // Returning here skips reading the extras and setting the title's click listener.
                return;
            }
        } catch (Exception ignored) {
            startActivity(new Intent(TypeOfBidding.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }

        try {
            // open and close are later split on ':' and parsed as hour and minute, so they are
            // expected in that form.
            m_name = getIntent().getStringExtra("m_name");
            open = getIntent().getStringExtra("open");
            close = getIntent().getStringExtra("close");
            app_name.setText(m_name);
        } catch (Exception ignored) {
            SweetToast.error(TypeOfBidding.this, "Contact Customer Support");
            finish();
        }
        app_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title text doubles as a back button.
                TypeOfBidding.super.onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // p_key is empty when onCreate sent the user to Login, and then no balance request is
        // made.
        if (!p_key.isEmpty()) {
            userDataSet(p_key);
        }
    }


    /**
     * Shows the balance when the user-data reply's status is "true" in any case; a 2xx reply with
     * another status leaves the balance unchanged. A non-2xx reply, an empty body or a failed call
     * starts the same request again at once, so requests repeat while calls fail and a connection
     * is present. With no connection it hands off to SharedPref.noInternet and does not retry.
     */
    public final void userDataSet(final String p_key) {
        if (NetworkCheck.isConnected(TypeOfBidding.this)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<UserDataModel> call = apiCall.getUserData(p_key);
                    call.enqueue(new Callback<UserDataModel>() {
                        @Override
                        public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                if (response.body().getStatus().equalsIgnoreCase("true")) {
                                    UserData userData = response.body().getData();
                                    wall_blne.setText(userData.getPoints());
                                }
                            } else {
                                userDataSet(p_key);
                            }
                        }

                        @Override
                        public void onFailure(Call<UserDataModel> call, Throwable t) {
                            userDataSet(p_key);
                        }
                    });
                }
            });
        } else {
            SharedPref.noInternet(TypeOfBidding.this);
        }
    }

    /**
     * Full Sangam, Half Sangam and Jodi Digit are checked against the open time; the single digit
     * and the three panna types use the close time.
     */
    public void fs(View view) {
        checkAvailableNormal("Full Sangam", open);
    }

    public void hs(View view) {
        checkAvailableNormal("Half Sangam", open);
    }

    public void sp(View view) {
        checkAvailableNormal("Single Panna", close);
    }

    public void tp(View view) {
        checkAvailableNormal("Triple Panna", close);
    }

    public void dp(View view) {
        checkAvailableNormal("Double Panna", close);
    }

    public void jodi(View view) {
        checkAvailableNormal("Jodi Digit", open);
    }

    public void single(View view) {
        checkAvailableNormal("Single Digit", close);
    }

    public final void checkAvailableNormal(String type, String session) {
        if (NetworkCheck.isConnected(TypeOfBidding.this)) {
            // The dialog cannot be cancelled by the user and is dismissed in both branches of the
            // delayed check.
            ProgressDialog progressDialog = new ProgressDialog(TypeOfBidding.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Both times use one pattern, and both date parts are today's, so the string
                    // comparison below reduces to comparing zero-padded 24-hour times. For
                    // example, at 14:05 a session of "15:30" gives "…14:05:00 PM" before
                    // "…15:30:00 PM", so betting is open; at 16:00 the comparison is not below
                    // zero and the closed notice is shown.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                    String grtDateTimeCurrent = dateFormat.format(new Date());
                    // The first two colon-separated parts must parse as integers for hour and
                    // minute. Seconds are fixed at 0, so a session of 15:30 closes at exactly
                    // 15:30:00; milliseconds are dropped by the format.
                    String[] time1 = session.split(":");
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time1[0]));
                    c.set(Calendar.MINUTE, Integer.parseInt(time1[1]));
                    c.set(Calendar.SECOND, 0);
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                    String strDate = sdf.format(c.getTime());
                    // Betting is open only while the current time is before the session time
                    if (grtDateTimeCurrent.compareTo(strDate) < 0) {
                        Intent intent;
                        // Type names are matched ignoring case. Each of the seven names sent by
                        // the handlers above has its own branch, so NormalLive is reached only for
                        // some other type.
                        if (type.equalsIgnoreCase("Half Sangam")) {
                            intent = new Intent(TypeOfBidding.this, HsLive.class);
                        } else if (type.equalsIgnoreCase("Full Sangam")) {
                            intent = new Intent(TypeOfBidding.this, FsLive.class);
                        } else if (type.equalsIgnoreCase("Single Digit")) {
                            intent = new Intent(TypeOfBidding.this, SingleDigit.class);
                        } else if (type.equalsIgnoreCase("Jodi Digit")) {
                            intent = new Intent(TypeOfBidding.this, JodiDigit.class);
                        } else if (type.equalsIgnoreCase("Single Panna")) {
                            intent = new Intent(TypeOfBidding.this, SinglePanna.class);
                        } else if (type.equalsIgnoreCase("Double Panna")) {
                            intent = new Intent(TypeOfBidding.this, DoublePanna.class);
                        } else if (type.equalsIgnoreCase("Triple Panna")) {
                            intent = new Intent(TypeOfBidding.this, TripplePanna.class);
                        } else {
                            intent = new Intent(TypeOfBidding.this, NormalLive.class);
                        }
                        // The type and the three screen extras are forwarded unchanged. This
                        // screen is not finished, so back returns to it.
                        startActivity(intent.putExtra("type", type).putExtra("m_name", m_name).putExtra("open", open).putExtra("close", close));
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        showClosedDialog();
                    }
                }
            }, 1000);
        } else {
            SharedPref.noInternet(TypeOfBidding.this);
        }
    }

    /**
     * Builds a fresh dialog from the closed_l layout on each call and stores it in finalDialog;
     * the OK view dismisses whichever dialog finalDialog holds at click time. Any failure while
     * inflating or showing is printed, and the notice is skipped.
     */
    public final void showClosedDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater.inflate(R.layout.closed_l, null);
            builder.setView(dialogView);

            TextView okay = dialogView.findViewById(R.id.button_ok);
            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finalDialog != null) {
                        finalDialog.dismiss();
                    }
                }
            });

            finalDialog = builder.create();
            if (finalDialog != null) {
                finalDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
