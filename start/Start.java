// The start: runs the app as a user would. It starts the stand-in server, points the app at it,
// launches Splash under Robolectric, lets the app run, follows the screen Splash opens, and prints
// that screen's name and the texts it shows. Run it with the README's start command.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnolix.androiid.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer();
        // Set before Splash is built, because Splash makes its first request during setup.
        System.setProperty("server.url", server.url());
        Robolectric.buildActivity(Splash.class).setup();
        Intent next = null;
        // Polls up to 200 times at 50 ms each, about 10 s, idling the main looper each time so
        // server answers get handled, until Splash starts a screen.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("Splash opened no screen");
        }
        // The started screen is built from its intent's class name and with that intent, so it
        // receives Splash's extras.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // A further 20 × 50 ms, about 1 s, lets that screen's own requests answer before its texts
        // are read.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        server.stop();
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees print
        // nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // A field with no text prints its hint in brackets, so hint Password prints
            // [Password]; a field with neither prints nothing.
            String text = textView.getText().length() > 0 ? textView.getText().toString() : textView.getHint() == null ? "" : "[" + textView.getHint() + "]";
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        }
        // Children are visited depth-first in index order, so texts print in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
