/*
 * Reports whether ConnectivityManager sees an active, connected network; it does not test whether
 * any server is reachable.
 */
package com.selnolix.androiid.Retrofit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class InternetConnection {
    public static boolean checkConnection(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false both when the service is unavailable and when no network is active.
        if (connMgr != null) {
            NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
            return activeInfo != null && activeInfo.isConnected();
        }
        return false;
    }
}
