/*
 * Signs a user in by mobile number and password and opens the Home screen on success, with two
 * WhatsApp hand-offs to the support number. onCreate looks up the views and builds the API client
 * before attaching listeners, since the listeners use both. A login tap runs local checks, then an
 * asynchronous request whose callback stores the returned key and the credentials through
 * SharedPref and finishes this screen.
 */
package com.selnolix.androiid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selnolix.androiid.Retrofit.ApiCall;
import com.selnolix.androiid.Retrofit.NetworkCheck;
import com.selnolix.androiid.Retrofit.RetrofitOk;
import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hasnat.sweettoast.SweetToast;

public class Login extends AppCompatActivity {

    public EditText mobile, password;
    public AppCompatButton login, register;
    public ProgressBar progressBar;
    public TextView contactsupport;
    public ApiCall apiCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initializeViews();
        setupListeners();
    }

    public final void initializeViews() {
        mobile = findViewById(R.id.mobile);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        register = findViewById(R.id.register);
        progressBar = findViewById(R.id.progressBar);
        contactsupport = findViewById(R.id.contactsupport);
        // The support number shown here is the same value that onContactSupportClicked and
        // resetPass put into the wa.me link.
        contactsupport.setText(SharedPref.getSupportNum(this));
        apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
    }

    public final void setupListeners() {
        contactsupport.setOnClickListener(this::onContactSupportClicked);
        register.setOnClickListener(v -> startActivity(new Intent(this, Register.class)));
        login.setOnClickListener(v -> onLoginClicked());
    }

    public final void onContactSupportClicked(View view) {
        String sMob = SharedPref.getMobile(Login.this);
        String sNum = SharedPref.getSupportNum(Login.this);

        String msg;
        if (TextUtils.isEmpty(sMob)) {
            msg = "Hello Admin";
        } else {
            msg = "Hello Admin My Mobile No. is = " + sMob;
        }
        // Uri.encode escapes the spaces and "=" so the message survives as one text value; for
        // stored mobile 9876543210 it becomes
        // Hello%20Admin%20My%20Mobile%20No.%20is%20%3D%209876543210.
        sNum = "https://wa.me/" + sNum + "/?text=" + Uri.encode(msg);

        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sNum));
        startActivity(Intent.createChooser(sendIntent, "Chat With Admin"));

    }

    public final void onLoginClicked() {
        String mobileNumber = mobile.getText().toString().trim();
        String userPassword = password.getText().toString().trim();

        // The mobile check runs first, so when both fields are bad only the mobile field shows an
        // error and takes focus.
        if (isValidMobileNumber(mobileNumber)) {
            if (!TextUtils.isEmpty(userPassword)) {
                loginMeNow(mobileNumber, userPassword);
            } else {
                password.setError("Please Enter Password");
                password.requestFocus();
            }
        } else {
            mobile.setError("Please Enter Valid Mobile Number");
            mobile.requestFocus();
        }
    }

    public final boolean isValidMobileNumber(String mobileNumber) {
        // Accepts exactly ten digits: "9876543210" passes, "+919876543210" and "98765 43210" fail
        // on isDigitsOnly, and "987654321" fails on length.
        return !TextUtils.isEmpty(mobileNumber) && TextUtils.isDigitsOnly(mobileNumber) && mobileNumber.length() == 10;
    }

    public final void loginMeNow(String mobileNumber, String userPassword) {
        // Offline, only a toast is shown and the loading state is never entered, so the buttons
        // stay usable.
        if (NetworkCheck.isConnected(this)) {
            // Hiding the buttons before enqueueing keeps a second tap from sending another login
            // while this one is pending; every response and failure path calls showLoading(false)
            // again.
            showLoading(true);
            hideKeyboard();

            // enqueue returns at once; Retrofit delivers the callbacks on the main thread, so the
            // handlers may touch views directly.
            apiCall.loginAccount(mobileNumber, userPassword)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                            handleLoginResponse(response);
                        }

                        @Override
                        public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                            handleLoginError(t);
                        }
                    });

        } else {
            SweetToast.error(this, "Please Check Your Internet");
        }
    }

    public final void handleLoginResponse(Response<JsonObject> response) {
        showLoading(false);

        if (response.isSuccessful() && response.body() != null) {

            try {

                // The Gson tree is serialized and reparsed into org.json, so a missing key below
                // surfaces as a JSONException handled by the catch.
                JSONObject object = new JSONObject(new Gson().toJson(response.body()));

                // A status of "True" or "TRUE" passes too, because the comparison ignores case;
                // any other value shows the server's msg.
                if (object.getString("status").equalsIgnoreCase("true")) {

                    String playerKey = object.getString("player_key");
                    // Required field: a missing "user_type" fails the login
                    object.getString("user_type");

                    // Storing happens only after player_key and user_type have been read, so a
                    // reply lacking either leaves SharedPref unchanged.
                    SharedPref.setP_Key(this, playerKey);
                    SharedPref.setP_ID(this, mobile.getText().toString().trim());
                    SharedPref.setMobile(this, mobile.getText().toString().trim());
                    SharedPref.setPassword(this, password.getText().toString().trim());

                    SweetToast.success(this, object.getString("msg"));
                    startActivity(new Intent(this, Home.class));
                    // finish removes this screen from the back stack, so Back from Home does not
                    // return to login.
                    finish();

                } else {
                    showError(object.getString("msg"));
                }

            } catch (JSONException e) {
                showError("Please contact customer support");
            }
        } else {
            showError("Failed to login. Please contact customer support.");
        }
    }

    public final void handleLoginError(Throwable t) {

        showLoading(false);
        String message;
        // Retrofit reports transport problems such as timeouts as IOException; other throwables,
        // for example a body that cannot be converted, get the support message.
        if (t instanceof IOException) {
            message = "Network error. Please check your internet connection and try again.";
        } else {
            message = "Please contact customer support.";
        }
        SweetToast.error(this, message);
    }

    public final void showError(String message) {
        SweetToast.error(this, message);
    }

    public final void showLoading(boolean isLoading) {
        // True shows the spinner and removes both buttons from layout; false does the reverse.
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        login.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        register.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Same WhatsApp hand-off as onContactSupportClicked but with a forgotten-password message; the
     * View parameter fits the signature of a click handler.
     */
    public void resetPass(View view) {
        String sMob = SharedPref.getMobile(Login.this);
        String sNum = SharedPref.getSupportNum(Login.this);

        String msg;
        if (TextUtils.isEmpty(sMob)) {
            msg = "Hello Admin I Forgot My Password";
        } else {
            msg = "Hello Admin I Forgot My Password My Mobile No. is = " + sMob;
        }
        sNum = "https://wa.me/" + sNum + "/?text=" + Uri.encode(msg);

        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sNum));
        startActivity(Intent.createChooser(sendIntent, "Chat With Admin"));
    }
}
