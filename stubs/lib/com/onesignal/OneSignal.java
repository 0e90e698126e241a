// Stand-in for the OneSignal push SDK (com.onesignal), which no registry here serves. It signs
// nobody up with a push service; it keeps the app's context and answers the notification
// permission request with whether the app may post notifications.
package com.onesignal;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import java.util.function.Consumer;

public class OneSignal {

    private static Context appContext;

    public static void initWithContext(Context context, String appId) {
        appContext = context.getApplicationContext();
    }

    public static Notifications getNotifications() {
        return new Notifications();
    }

    public static class Notifications {
        public void requestPermission(boolean fallbackToSettings, Consumer<ContinueResult<Boolean>> continuation) {
            boolean enabled = NotificationManagerCompat.from(appContext).areNotificationsEnabled();
            continuation.accept(new ContinueResult<>(true, enabled));
        }
    }
}
