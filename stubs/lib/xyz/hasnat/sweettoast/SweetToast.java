// Stand-in for the SweetToast library (xyz.hasnat.sweettoast), which no registry here serves:
// each kind of message shows its text as a plain toast.
package xyz.hasnat.sweettoast;

import android.content.Context;
import android.widget.Toast;

public class SweetToast {

    public static void error(Context context, String message) {
        show(context, message);
    }

    public static void success(Context context, String message) {
        show(context, message);
    }

    public static void warning(Context context, String message) {
        show(context, message);
    }

    public static void info(Context context, String message) {
        show(context, message);
    }

    private static void show(Context context, String message) {
        // The library gives each kind of message its own colour; here all four look alike.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
