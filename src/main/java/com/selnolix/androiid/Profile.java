/*
 * Shows the signed-in user's profile and copies the user id on tap. onCreate binds the views and
 * takes the player key from SharedPref; if there is none it starts Login and leaves p_key empty.
 * onResume then either loads the user data or finishes the activity, and it does this on every
 * return to the foreground. userDataSet posts a runnable that queues a Retrofit user-data call. On
 * status "true" the call fills the five text fields; an HTTP error or a transport failure hands a
 * closure that repeats the same call to NetworkCheck.retryLater.
 */
package com.selnolix.androiid;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selnolix.androiid.Models.UserData;
import com.selnolix.androiid.Models.UserDataModel;
import com.selnolix.androiid.Retrofit.ApiCall;
import com.selnolix.androiid.Retrofit.NetworkCheck;
import com.selnolix.androiid.Retrofit.RetrofitOk;
import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Profile extends AppCompatActivity {

    /**
     * wall_blne shows the points value from the user-data response.
     */
    public TextView app_name, wall_blne;

    public TextView uid, name, mobile, password;

    /**
     * An empty string means no stored key; onResume reads this to choose between loading and
     * finishing.
     */
    public String p_key = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        app_name = findViewById(R.id.app_name);
        wall_blne = findViewById(R.id.wall_blne);
        uid = findViewById(R.id.uid);
        name = findViewById(R.id.name);
        mobile = findViewById(R.id.mobile);
        password = findViewById(R.id.password);

        // getCurrentFocus() can be null this early in onCreate, and the resulting exception is
        // swallowed, so hiding the keyboard is only attempted.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }

        // This branch does not finish the activity itself: p_key stays empty, so the later
        // onResume calls finish().
        if (!SharedPref.getP_Key(Profile.this).equalsIgnoreCase("")) {
            p_key = SharedPref.getP_Key(Profile.this);
        } else {
            startActivity(new Intent(Profile.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        app_name.setText("Your Profile");

        app_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        uid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the trimmed text; until the response arrives this is whatever the layout
                // shows.
                ClipData clipData = ClipData.newPlainText("text", uid.getText().toString().trim());
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(Profile.this, "Your User Id Copied.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!p_key.equalsIgnoreCase("")) {

            userDataSet(p_key);

        } else {
            finish();
        }
    }


    public final void userDataSet(final String p_key) {
        // The Handler is bound to the main looper because onResume runs there, so post() runs the
        // request only after onResume returns.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (NetworkCheck.isConnected(Profile.this)) {

                    ApiCall apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<UserDataModel> call = apiCall.getUserData(p_key);
                    call.enqueue(new Callback<UserDataModel>() {
                        @Override
                        public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                            if (response.isSuccessful()) {
                                // The status is compared case-insensitively with "true"; any other
                                // value leaves the fields unchanged and shows no message.
                                if (response.body().getStatus().equalsIgnoreCase("true")) {
                                    UserData model = response.body().getData();

                                    wall_blne.setText(model.getPoints());
                                    mobile.setText(model.getMob());
                                    uid.setText(model.getP_id());
                                    name.setText(model.getName());
                                    password.setText(model.getPass());

                                }

                            } else {
                                // Non-2xx responses and failures both retry with the same key, and
                                // the retry rechecks connectivity.
                                NetworkCheck.retryLater(Profile.this, () -> userDataSet(p_key));
                            }
                        }

                        @Override
                        public void onFailure(Call<UserDataModel> call, Throwable t) {
                            NetworkCheck.retryLater(Profile.this, () -> userDataSet(p_key));
                        }
                    });

                } else {
                    // When offline, no retry is scheduled here.
                    SharedPref.noInternet(Profile.this);
                }
            }
        });
    }
}
