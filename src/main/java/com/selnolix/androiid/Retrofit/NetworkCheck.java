/*
 * Offers static helpers for screens that make network calls: a connectivity check inherited from
 * InternetConnection, a one-button dialog that shows a server message, and a delayed retry run on
 * the main thread. None of them keeps state between calls; every dialog and every Handler is
 * created afresh.
 */
package com.selnolix.androiid.Retrofit;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selnolix.androiid1.R;

public class NetworkCheck extends InternetConnection {

    public static boolean isConnected(Context context) {
        return checkConnection(context);
    }

    /** Shows the server's message in the success dialog; Done closes it. */
    public static void showSuccess(String msg, Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.successdialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        TextView successDesc = view.findViewById(R.id.successDesc);
        successDesc.setText(msg);
        Button successDone = view.findViewById(R.id.successDone);
        successDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures the dialog built above, so Done closes only this instance.
                alertDialog.dismiss();
            }
        });
        if (alertDialog.getWindow() != null) {
            // Colour 0 is fully transparent ARGB, so only the inflated layout is drawn, without
            // the window's default background.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        alertDialog.show();
    }

    /** Sends a failed request again a second later, unless the screen has closed by then. */
    public static void retryLater(Activity activity, Runnable request) {
        // A Handler on the main looper runs the request on the main thread after 1000 ms,
        // whichever thread called this.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Both flags are checked when the delay ends, so a screen that closed during the wait
            // never receives the retry. A request that fails again can call this once more, which
            // gives one attempt per second while the screen stays open.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                request.run();
            }
        }, 1000);
    }
}
