/*
 * Registers a new account and then logs it in straight away. registerUser trims the fields, and
 * validateInputs stops at the first bad one. performRegistration sends name, mobile, password and
 * the device ANDROID_ID. A "true" status leads to loginAfterRegistration, which stores the
 * returned key and the credentials before opening Home. Every failure goes through
 * handleRegistrationError, which ends the loading state and shows a toast. Both replies use raw
 * Callback types and are read by turning the body into JSON with Gson.
 */
package com.selnolix.androiid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.selnolix.androiid.Retrofit.ApiCall;
import com.selnolix.androiid.Retrofit.NetworkCheck;
import com.selnolix.androiid.Retrofit.RetrofitOk;
import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.SneakyThrows;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hasnat.sweettoast.SweetToast;

public class Register extends AppCompatActivity {
    public EditText name, mobile, password;
    public AppCompatButton login, register;
    public ProgressBar progressBar;
    public TextView contactsupport;
    public ApiCall apiCall;
    /**
     * "123" stays the id sent to registerAccount if the ANDROID_ID lookup throws.
     */
    public String uniqueId = "123";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        try {
            // The id is read once in onCreate, and any exception is ignored.
            uniqueId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }

        initializeViews();
        setListeners();
        hideKeyboardOnStart();
    }

    public final void initializeViews() {
        name = findViewById(R.id.name);
        mobile = findViewById(R.id.mobile);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        register = findViewById(R.id.register);
        progressBar = findViewById(R.id.progressBar);
        contactsupport = findViewById(R.id.contactsupport);
        // One service instance is reused for both the registration call and the login call.
        apiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
        contactsupport.setText(SharedPref.getSupportNum(Register.this));
    }

    public final void setListeners() {
        contactsupport.setOnClickListener(v -> openChatWithAdmin());
        register.setOnClickListener(v -> registerUser());
        login.setOnClickListener(v -> navigateToLogin());
    }

    /**
     * The null checks cover the usual cases, so the catch only handles other failures.
     */
    public final void hideKeyboardOnStart() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null && getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }

    public final void openChatWithAdmin() {
        String mobile = SharedPref.getMobile(Register.this);
        String supportnum = SharedPref.getSupportNum(Register.this);
        // With no stored mobile, the text is just "Hello Admin".
        String massege = TextUtils.isEmpty(mobile) ? "Hello Admin" : "Hello Admin My Mobile No. is = " + mobile;
        // Uri.encode escapes the spaces and "=" so the message stays a single text parameter;
        // supportnum is inserted unencoded.
        String url = "https://wa.me/" + supportnum + "/?text=" + Uri.encode(massege);
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "Chat With Admin"));
    }

    public final void registerUser() {
        String userName = name.getText().toString().trim();
        String userMobile = mobile.getText().toString().trim();
        String userPassword = password.getText().toString().trim();
        if (validateInputs(userName, userMobile, userPassword)) {
            performRegistration(userName, userMobile, userPassword);
        }
    }

    public final boolean validateInputs(String name, String mobile, String password) {
        if (TextUtils.isEmpty(name)) {
            showError("Please Enter Your Name");
            return false;
        }
        // The mobile number must be exactly ten digits: "+919876543210" fails on both the plus
        // sign and its length, and inner spaces fail isDigitsOnly. Name and password only need to
        // be non-empty after trimming.
        if (TextUtils.isEmpty(mobile) || !TextUtils.isDigitsOnly(mobile) || mobile.length() != 10) {
            showError("Please Enter Valid Mobile Number");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            showError("Please Enter Password");
            return false;
        }
        return true;
    }

    public final void performRegistration(String name, String mobile, String password) {
        if (NetworkCheck.isConnected(this)) {
            // While loading, both buttons are hidden, so no second submit can start while the
            // request is pending.
            showLoading(true);
            hideKeyboard();
            apiCall.registerAccount(name, mobile, password, uniqueId).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    handleRegistrationResponse(response, mobile, password);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    handleRegistrationError("Failed to register. Please contact customer support.");
                }
            });
        } else {
            SweetToast.error(this, "Please Check Your Internet");
        }
    }

    public final void handleRegistrationResponse(Response response, String mobile, String password) {
        // Loading ends here for every outcome, including success, where the login request that
        // follows runs with the buttons visible again.
        showLoading(false);
        if (response.isSuccessful() && response.body() != null) {
            try {
                // Gson serialises the body back to JSON so its fields can be read by name. A
                // missing "status" or "msg" throws JSONException, which becomes the generic
                // message.
                JSONObject responseObject = new JSONObject(new Gson().toJson(response.body()));
                if (responseObject.getString("status").equalsIgnoreCase("true")) {
                    loginAfterRegistration(mobile, password);
                } else {
                    handleRegistrationError(responseObject.getString("msg"));
                }
            } catch (JSONException e) {
                handleRegistrationError("Please contact customer support");
            }
        } else {
            handleRegistrationError("Failed to register. Please contact customer support.");
        }
    }

    /**
     * The login uses the mobile and password captured at submit time.
     */
    public final void loginAfterRegistration(String mobile, String password) {
        apiCall.loginAccount(mobile, password).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                handleLoginResponse(response, mobile, password);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                handleRegistrationError("Failed to login. Please contact customer support.");
            }
        });
    }

    /**
     * The reply is parsed the same way as the registration reply.
     */
    public final void handleLoginResponse(Response response, String mobile, String password) {
        if (response.isSuccessful() && response.body() != null) {
            try {
                JSONObject responseObject = new JSONObject(new Gson().toJson(response.body()));
                if (responseObject.getString("status").equalsIgnoreCase("true")) {
                    handleLoginSuccess(responseObject, mobile, password);
                } else {
                    handleRegistrationError(responseObject.getString("msg"));
                }
            } catch (JSONException e) {
                handleRegistrationError("Please contact customer support");
            }
        } else {
            handleRegistrationError("Failed to login. Please contact customer support.");
        }
    }

    @SneakyThrows
    public final void handleLoginSuccess(JSONObject responseObject, String mobile, String password) {
        // If player_key is missing, the exception is thrown before anything is stored.
        String playerKey = responseObject.getString("player_key");
        // Read only to require the field in the response
        responseObject.getString("user_type");
        SharedPref.setP_Key(Register.this, playerKey);
        // The registered values are stored, not what the fields hold by the time the reply comes.
        SharedPref.setP_ID(Register.this, mobile);
        SharedPref.setMobile(Register.this, mobile);
        SharedPref.setPassword(Register.this, password);
        // A missing msg throws after the values are stored, so navigation is skipped even though
        // the key is saved.
        SweetToast.success(this, responseObject.getString("msg"));
        startActivity(new Intent(Register.this, Home.class));
        // finish() takes Register off the back stack, so Back from Home does not return here.
        finish();
    }

    /**
     * Every error path resets the loading state, so the buttons come back.
     */
    public final void handleRegistrationError(String errorMessage) {
        showLoading(false);
        showError(errorMessage);
    }

    /**
     * The progress bar and the two buttons are never visible at the same time.
     */
    public final void showLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        login.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        register.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    public final void showError(String errorMessage) {
        SweetToast.error(this, errorMessage);
    }

    /**
     * Register is not finished here, so Back from Login returns to this form.
     */
    public final void navigateToLogin() {
        startActivity(new Intent(Register.this, Login.class));
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
