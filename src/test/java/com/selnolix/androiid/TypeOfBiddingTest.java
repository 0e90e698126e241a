/*
 * Checks the bet-type menu TypeOfBidding for one market. Every type's button starts its own
 * bidding screen, carrying the type and the market's name and times. Once the open time has
 * passed, the open-session types are refused with a dialog. open() registers the market on the
 * server and builds the screen from the extras. choose() finds a button by its text, clicks it and
 * lets the progress dialog run out before reading what was started.
 */
package com.selnolix.androiid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selnolix.androiid.AutoBid.DoublePanna;
import com.selnolix.androiid.AutoBid.JodiDigit;
import com.selnolix.androiid.AutoBid.SingleDigit;
import com.selnolix.androiid.AutoBid.SinglePanna;
import com.selnolix.androiid.AutoBid.TripplePanna;
import com.selnolix.androiid1.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class TypeOfBiddingTest extends AppTest {

    /** TypeOfBidding for a market of the stand-in, started as a tap on its row in Home starts it. */
    private TypeOfBidding open(String open, String close) {
        // The market is added on the server with the same times as the extras, so both sources
        // agree.
        server.addMarket(server.markets, "Kalyan", open, close, "***-**-***", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypeOfBidding.class)
                .putExtra("m_name", "Kalyan").putExtra("open", open).putExtra("close", close);
        return Robolectric.buildActivity(TypeOfBidding.class, intent).setup().get();
    }

    /** Clicks the bet type's button and lets the 1 s progress dialog pass; returns the screen started, if any. */
    private static Intent choose(TypeOfBidding screen, String type) {
        View button = null;
        // Every touchable under the root is scanned and the last one whose text equals type wins.
        // If none matches, button stays null and performClick throws, failing the test.
        for (View view : screen.findViewById(R.id.app_name).getRootView().getTouchables()) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(type)) {
                button = view;
            }
        }
        button.performClick();
        // Advancing the main looper's clock by one second runs the delayed work behind the
        // progress dialog. getNextStartedActivity then gives null when nothing was started, which
        // the closed-session test relies on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void eachBetTypeOpensItsScreenWithTheMarket() {
        loggedIn(500);
        // Opening in one hour and closing in two keeps every type open for bids.
        String open = inMinutes(60), close = inMinutes(120);
        TypeOfBidding screen = open(open, close);
        assertEquals("Kalyan", ((TextView) screen.findViewById(R.id.app_name)).getText().toString());
        // The balance arrives asynchronously, so the test waits for loggedIn(500)'s 500 to appear
        // before tapping anything.
        waitFor(() -> ((TextView) screen.findViewById(R.id.wall_blne)).getText().toString().equals("500"));
        Object[][] screens = {{"Single Digit", SingleDigit.class}, {"Jodi Digit", JodiDigit.class},
                {"Single Panna", SinglePanna.class}, {"Double Panna", DoublePanna.class},
                {"Triple Panna", TripplePanna.class}, {"Half Sangam", HsLive.class}, {"Full Sangam", FsLive.class}};
        for (Object[] expected : screens) {
            Intent started = choose(screen, (String) expected[0]);
            assertEquals(((Class<?>) expected[1]).getName(), started.getComponent().getClassName());
            assertEquals(expected[0], started.getStringExtra("type"));
            assertEquals("Kalyan", started.getStringExtra("m_name"));
            assertEquals(open, started.getStringExtra("open"));
            assertEquals(close, started.getStringExtra("close"));
            // After each start the progress dialog must already be dismissed, or it would stay
            // over the screen for the next type.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void afterTheOpenTimeOnlyTheCloseSessionTypesOpen() {
        loggedIn(500);
        // Opened an hour ago and closing in an hour, the market sits between open and close. Half
        // Sangam, Full Sangam and Jodi Digit then start nothing and show a dialog, while Single
        // Digit and Triple Panna still start.
        TypeOfBidding screen = open(inMinutes(-60), inMinutes(60));
        for (String type : new String[]{"Half Sangam", "Full Sangam", "Jodi Digit"}) {
            assertNull(choose(screen, type));
            Dialog closed = ShadowDialog.getLatestDialog();
            assertTrue(closed.isShowing());
            // The dialog's OK button must close it, so the next choice starts from a clear screen.
            closed.findViewById(R.id.button_ok).performClick();
            assertFalse(closed.isShowing());
        }
        assertEquals(SingleDigit.class.getName(), choose(screen, "Single Digit").getComponent().getClassName());
        assertEquals(TripplePanna.class.getName(), choose(screen, "Triple Panna").getComponent().getClassName());
    }
}
