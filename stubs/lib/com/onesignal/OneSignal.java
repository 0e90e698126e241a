// Stand-in for the OneSignal push SDK (com.onesignal), which no registry here serves. It signs
// nobody up with a push service; it keeps the context it is started with and answers the notification
// permission request with whether the app may post notifications, first asking the user to allow
// them when they are off, as the SDK does on Android 13 and later.
package com.onesignal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.function.Consumer;

public class OneSignal {

    private static Context initContext;

    public static void initWithContext(Context context, String appId) {
        // Ignores appId and registers nothing, unlike OneSignal, which signs the device up for
        // push.
        initContext = context;
    }

    public static Notifications getNotifications() {
        return new Notifications();
    }

    public static class Notifications {
        public void requestPermission(boolean fallbackToSettings, Consumer<ContinueResult<Boolean>> continuation) {
            boolean enabled = NotificationManagerCompat.from(initContext).areNotificationsEnabled();
            if (!enabled && Build.VERSION.SDK_INT >= 33 && initContext instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) initContext, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
            }
            // Answers at once, with success always true and the state read before the prompt;
            // OneSignal waits for the user's choice.
            continuation.accept(new ContinueResult<>(true, enabled));
        }
    }
}
