/*
 * Shows a market's chart in a WebView, titled with the market name passed in the "m_name" intent
 * extra. onCreate reads the name, sets the title and starts loading the chart page with the name
 * as its market_name query value. It then configures the WebView. CustomWebViewClient shows the
 * spinner while a page loads and hides it when loading ends.
 */
package com.selnolix.androiid;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnolix.androiid1.R;

public class ChartMe extends AppCompatActivity {

    public TextView titleToolbar;
    public WebView webView;
    public ProgressBar spin;

    /**
     * Default name, replaced in onCreate by the intent extra, which is null when the extra is
     * absent.
     */
    public String chartOf = "SRIDEVI DAY";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_me);

        titleToolbar = findViewById(R.id.title_toolbar);
        webView = findViewById(R.id.webViewq);
        spin = findViewById(R.id.spin);

        // Any exception while reading the extra or starting the load is logged and closes the
        // screen.
        try {
            chartOf = getIntent().getStringExtra("m_name");
            titleToolbar.setText(chartOf);

            String chartUrl = "https://charts.example/chart.php?market_name=" + chartOf;
            webView.loadUrl(chartUrl);

            setupWebView();
        } catch (Exception e) {
            Log.e("Chart", "Error: " + e.getMessage());
            finish();
        }

        // Tapping the title goes back.
        titleToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Turns on JavaScript and DOM storage and fits the page to the screen width through wide
     * viewport plus overview mode, then attaches the spinner-toggling client.
     */
    public final void setupWebView() {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webView.setWebViewClient(new CustomWebViewClient());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public class CustomWebViewClient extends WebViewClient {
        /**
         * Only ChartMe itself creates this client, in setupWebView.
         */
        private CustomWebViewClient() {}

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            spin.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            spin.setVisibility(View.GONE);
        }
    }
}
