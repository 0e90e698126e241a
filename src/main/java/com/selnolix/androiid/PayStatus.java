package com.selnolix.androiid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.selnolix.androiid.Models.UserData;
import com.selnolix.androiid.Models.UserDataModel;
import com.selnolix.androiid.Retrofit.ApiCall;
import com.selnolix.androiid.Retrofit.NetworkCheck;
import com.selnolix.androiid.Retrofit.RetrofitOk;
import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hasnat.sweettoast.SweetToast;

public class PayStatus extends AppCompatActivity {

    public WebView webView;

    public String amount = "";

    public ProgressBar spin;

    public TextView wall_blne, app_name;

    /**
     * The two shouldOverrideUrlLoading overloads cover the newer request-based and the older
     * string-based WebView callbacks, both routed to handleUrl; returning true stops the WebView
     * from loading the URL itself.
     */
    public class PaymentWebClient extends WebViewClient {

        private PaymentWebClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            spin.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            spin.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return handleUrl(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }

        // Payment app and WhatsApp links open outside the WebView; "backing://" closes the screen
        public final boolean handleUrl(String url) {

            if (url.startsWith("upi://") || url.startsWith("paytmmp://") || url.startsWith("phonepe://") || url.startsWith("tez://")) {

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    SweetToast.info(PayStatus.this, "No UPI app found. Contact support.");
                    openWhatsAppSupport();
                }
                return true;
            }

            if (url.contains("backing://")) {
                finish();
                return true;
            }

            if (url.contains("wa.me")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }

            return false;
        }

        public final void openWhatsAppSupport() {
            String sNum = SharedPref.getSupportNum(PayStatus.this);
            String sMob = SharedPref.getP_ID(PayStatus.this);

            // With stored ID 9876543210 and amount "500" the message reads "Hello Admin, My ID =
            // 9876543210, Recharge ₹500"; an empty ID switches to the shorter text.
            String msg = sMob.isEmpty() ? "Hello Admin, I want to recharge ₹" + amount :
                    "Hello Admin, My ID = " + sMob + ", Recharge ₹" + amount;
            String whatsappUrl = "https://wa.me/" + sNum + "?text=" + Uri.encode(msg);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(whatsappUrl));
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_status);

        wall_blne = findViewById(R.id.wall_blne);
        app_name = findViewById(R.id.app_name);
        spin = findViewById(R.id.spin);
        webView = findViewById(R.id.webview);

        app_name.setText("Add Fund");

        try {
            InputMethodManager imm = (InputMethodManager) PayStatus.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }

        app_name.setOnClickListener(v -> onBackPressed());

        // The client and the JavaScript bridge are installed before postUrl, so they already apply
        // to the first page.
        configureWebView(webView);

        amount = getIntent().getStringExtra("amount");
        String user_id = getIntent().getStringExtra("user_id");
        String mobile = getIntent().getStringExtra("mobile");
        String user_key = getIntent().getStringExtra("user_key");
        String app_key = getIntent().getStringExtra("app_key");
        String name = getIntent().getStringExtra("name");

        // The balance request starts before validation, so it runs even when the extras are
        // rejected and the screen finishes.
        userDataSet(user_key);

        if (isValidInput(amount, user_id, mobile, user_key, app_key, name)) {
            // Each value is Uri.encode'd so characters such as &, = or spaces cannot split the
            // form body; a name of "A&B" is sent as A%26B.
            String params = "amount=" + Uri.encode(amount) +
                    "&player_id=" + Uri.encode(user_id) +
                    "&unique_key=" + Uri.encode(user_key) +
                    "&user_mobile=" + Uri.encode(mobile) +
                    "&user_name=" + Uri.encode(name) +
                    "&rechargeType=App";
            // postUrl loads the page with these bytes as the POST body; after encoding they are
            // plain ASCII, so the platform charset does not change them.
            webView.postUrl("https://portal.example/recharge-qr.php", params.getBytes());
        } else {
            SweetToast.error(this, "Invalid input. Please contact support.");
            finish();
        }
    }

    public final boolean isValidInput(String... params) {
        for (String param : params) {
            if (param == null || param.trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public final void configureWebView(WebView webView) {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setAllowContentAccess(true);
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        webView.setWebViewClient(new PaymentWebClient());
        // On API 17 and later, the page can reach only this activity's @JavascriptInterface
        // methods, here shareIng, under the name Android.
        webView.addJavascriptInterface(this, "Android");
    }

    // Downloads the QR image to the cache and shares it with Google Pay
    @JavascriptInterface
    public void shareIng(final String qrImageUrl, final String pa, final String pn,
                         final String amount, final String tr, final String tn) {
        // Bridge calls arrive on a WebView background thread and the download blocks, so the work
        // runs on its own thread and every UI step goes back through runOnUiThread.
        new Thread(() -> {
            try {
                File cacheDir = PayStatus.this.getCacheDir();
                File cacheFile = new File(cacheDir, tr + ".png");
                // The canonical path must stay inside the cache directory: a tr of "../x" resolves
                // to its parent and is rejected, which the catch reports as "Failed to share:
                // Invalid file name".
                if (!cacheFile.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                    throw new IllegalArgumentException("Invalid file name");
                }
                URL url = new URL(qrImageUrl);
                try (InputStream inputStream = url.openStream();
                     FileOutputStream outputStream = new FileOutputStream(cacheFile)) {

                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                }

                PackageManager pm = PayStatus.this.getPackageManager();
                try {
                    // getPackageInfo throws NameNotFoundException when the target package is
                    // absent; the downloaded file then stays in the cache and nothing is shared.
                    pm.getPackageInfo("com.google.android.apps.nbu.paisa.user", PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    runOnUiThread(() -> Toast.makeText(PayStatus.this, "App not installed", Toast.LENGTH_SHORT).show());
                    return;
                }

                // getUriForFile throws IllegalArgumentException unless a FileProvider with this
                // authority covers the cache file; the outer catch turns that into a toast.
                Uri qrUri = FileProvider.getUriForFile(PayStatus.this,
                        PayStatus.this.getPackageName() + ".provider", cacheFile);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, qrUri);
                shareIntent.setPackage("com.google.android.apps.nbu.paisa.user");
                // The read grant lets the receiving app open the content URI, and setPackage above
                // limits delivery to that one app.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                runOnUiThread(() -> startActivity(shareIntent));

            } catch (Exception e) {
                final String errorMsg = e.getMessage() != null ? e.getMessage() : "Failed to share";
                runOnUiThread(() -> Toast.makeText(PayStatus.this, "Failed to share: " + errorMsg, Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    public final void userDataSet(final String p_key) {
        // A Handler built without a Looper uses the current thread's, here the main one, so
        // posting defers the network check until after onCreate returns.
        new Handler().post(() -> {
            if (NetworkCheck.isConnected(PayStatus.this)) {
                ApiCall cbRetrofit = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                cbRetrofit.getUserData(p_key).enqueue(new Callback<UserDataModel>() {
                    @Override
                    public void onResponse(@NonNull Call<UserDataModel> call, @NonNull Response<UserDataModel> response) {
                        // Only a successful reply whose status equals "true", ignoring case,
                        // updates the balance; failures and other replies leave the text as laid
                        // out.
                        if (response.isSuccessful() && response.body() != null &&
                                response.body().getStatus().equalsIgnoreCase("true")) {
                            UserData model = response.body().getData();
                            wall_blne.setText(model.getPoints());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<UserDataModel> call, @NonNull Throwable t) {
                    }
                });
            } else {
                SharedPref.noInternet(PayStatus.this);
            }
        });
    }
}
