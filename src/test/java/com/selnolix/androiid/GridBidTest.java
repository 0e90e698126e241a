/*
 * Tests the digit and panna grid bid screens end to end against the fake server. open builds a
 * screen with the extras TypeOfBidding would send and waits for both the balance and the session
 * picked from the server's time; submit fills cells and returns the confirmation or refusal
 * dialog; confirming sends the bids to MULTI. The screen field always holds the screen opened
 * last, so cell, session and submit act on it. stored and rows flatten server bids and dialog rows
 * into strings, so each test compares one list.
 */
package com.selnolix.androiid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnolix.androiid.AutoBid.DoublePanna;
import com.selnolix.androiid.AutoBid.GDJodiDigit;
import com.selnolix.androiid.AutoBid.GDSingleDigit;
import com.selnolix.androiid.AutoBid.JodiDigit;
import com.selnolix.androiid.AutoBid.SingleDigit;
import com.selnolix.androiid.AutoBid.SinglePanna;
import com.selnolix.androiid.AutoBid.TripplePanna;
import com.selnolix.androiid1.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class GridBidTest extends AppTest {

    /**
     * Path of the multi-bid request; refusals made on the device are proved by its absence from
     * server.requests.
     */
    private static final String MULTI = "User/BidLiveSelnolixMulti.php";
    /**
     * The server's own record for the player: after a bid its points read 400, and changing them
     * here changes what the server checks.
     */
    private JsonObject user;
    /**
     * Replaced by each open call, so a test opening a second screen drops the first.
     */
    private Activity screen;

    @Before
    public void user() {
        // Every test starts at 500 points, the wallet-before value of each confirmation.
        user = loggedIn(500);
    }

    /** The extras TypeOfBidding sends to a bid screen of the market KALYAN. */
    private static Intent intent(Class<? extends Activity> type, String playType, String open, String close) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("type", playType)
                .putExtra("m_name", "KALYAN").putExtra("open", open).putExtra("close", close);
    }

    /** Opens a grid screen and waits for the balance and the server's time. */
    private void open(Class<? extends Activity> type, String playType, String open, String close) {
        screen = Robolectric.buildActivity(type, intent(type, playType, open, close)).setup().get();
        // Runs the screen's posted start-up work before polling begins.
        shadowOf(Looper.getMainLooper()).idle();
        // The balance alone is not enough: the session comes from a separate time reply, and
        // stored bids carry it as market_bet_type.
        waitFor(() -> text(screen.findViewById(R.id.wall_blne)).equals(user.get("points").getAsString()) && !session().isEmpty());
    }

    /** The session the screen chose from the server's time ("" until it arrives). */
    private String session() {
        try {
            // getField finds public fields only, so radioClickedWhich must stay public on every
            // grid class; the stored bids show it holding open or close.
            return (String) screen.getClass().getField("radioClickedWhich").get(screen);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of yielding a default session.
            throw new AssertionError(e);
        }
    }

    private EditText cell(String name) {
        // Cells are found by resource name, so "e5" resolves to R.id.e5 in the app's package.
        return screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
    }

    /** Types each amount into its cell ("e5", "40", ...), taps Submit and returns the dialog that shows. */
    private Dialog submit(String... cellsAndAmounts) {
        // Arguments come in pairs, cell then amount; an odd count throws
        // ArrayIndexOutOfBoundsException on the last pair.
        for (int i = 0; i < cellsAndAmounts.length; i += 2) {
            cell(cellsAndAmounts[i]).setText(cellsAndAmounts[i + 1]);
        }
        screen.findViewById(R.id.submitBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Whatever the tap opened, confirmation or refusal, is the latest dialog.
        return ShadowDialog.getLatestDialog();
    }

    /** The confirmation dialog's rows ("label amount"), then its totals and the wallet before and after. */
    private static List<String> rows(Dialog confirm) {
        ViewGroup list = confirm.findViewById(R.id.parentLayout);
        List<String> rows = new ArrayList<>();
        // Each parentLayout child wraps a row whose first two views are label and amount, so cell
        // e3 with 40 reads "3 40 Rs".
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = row(confirm, i);
            rows.add(text(row.getChildAt(0)) + " " + text(row.getChildAt(1)));
        }
        // The totals follow the rows: 40 and 60 against 500 points give 2, 100 Rs, 500 Rs and 400
        // Rs.
        for (int id : new int[]{R.id.totalBetsTextView, R.id.totalBetAmountTextView, R.id.walletBalanceBeforeTextView, R.id.walletBalanceAfterTextView}) {
            rows.add(text(confirm.findViewById(id)));
        }
        return rows;
    }

    static ViewGroup row(Dialog confirm, int i) {
        // A row's views sit one level under each parentLayout child; child 2 of that group is the
        // delete control used below.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) confirm.findViewById(R.id.parentLayout)).getChildAt(i)).getChildAt(0);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A text of the dialog showing last, or "" if it has no such view. */
    private static String shown(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog == null ? null : dialog.findViewById(id);
        // Returning "" in both cases lets waitFor compare with equals before the dialog exists.
        return view == null ? "" : text(view);
    }

    /** The bids the server stored, as "digit amount session". */
    private List<String> stored() {
        List<String> bids = new ArrayList<>();
        for (JsonObject bid : server.bids) {
            // Each bid becomes "digit amount session", such as "3 40 open".
            bids.add(bid.get("bet_digit").getAsString() + " " + bid.get("bet_amount").getAsString() + " " + bid.get("market_bet_type").getAsString());
        }
        return bids;
    }

    /** The common job: amounts in two cells, reviewed and confirmed; the server stores both and the balance drops. */
    private void placesTwoBets(Class<? extends Activity> type, String playType, String cell1, String label1, String cell2, String label2) {
        // Open in an hour and close in two, so the open session is chosen.
        open(type, playType, inMinutes(60), inMinutes(120));
        Dialog confirm = submit(cell1, "40", cell2, "60");
        assertEquals(List.of(label1 + " 40 Rs", label2 + " 60 Rs", "2", "100 Rs", "500 Rs", "400 Rs"), rows(confirm));
        confirm.findViewById(R.id.submit).performClick();
        waitFor(() -> text(screen.findViewById(R.id.wall_blne)).equals("400"));
        assertEquals("Bid Placed Successfully", shown(R.id.successDesc));
        // After success both cells are cleared, so their joined texts are empty.
        assertEquals("", text(cell(cell1)) + text(cell(cell2)));
        String session = session();
        // The session the screen chose is the one stored with every bid.
        assertEquals(List.of(label1 + " 40 " + session, label2 + " 60 " + session), stored());
        assertEquals(playType, server.bids.get(0).get("play_type").getAsString());
        assertEquals("KALYAN", server.bids.get(0).get("market_name").getAsString());
        // The server deducted the 100 from its record of the user.
        assertEquals("400", user.get("points").getAsString());
    }

    @Test
    public void singleDigitBetsArePlaced() {
        placesTwoBets(SingleDigit.class, "Single Digit", "e3", "3", "e7", "7");
    }

    @Test
    public void jodiDigitBetsArePlacedWithTheirLeadingZero() {
        // Jodi cells are named by both digits, and e05 is sent as 05, not 5.
        placesTwoBets(JodiDigit.class, "Jodi Digit", "e05", "05", "e42", "42");
    }

    @Test
    public void singlePannaBetsArePlaced() {
        // Single panna cells are named by position: e0 is 120 and e119 is 890.
        placesTwoBets(SinglePanna.class, "Single Panna", "e0", "120", "e119", "890");
    }

    @Test
    public void doublePannaBetsArePlaced() {
        placesTwoBets(DoublePanna.class, "Double Panna", "e0", "100", "e89", "990");
    }

    @Test
    public void triplePannaBetsArePlacedAsTheirLabels() {
        // Triple panna e5 is labelled 555, and the label is what is stored.
        placesTwoBets(TripplePanna.class, "Triple Panna", "e0", "000", "e5", "555");
    }

    @Test
    public void aDeletedRowIsLeftOutOfWhatIsSent() {
        open(SinglePanna.class, "Single Panna", inMinutes(60), inMinutes(120));
        Dialog confirm = submit("e0", "40", "e1", "50", "e119", "60");
        // Deleting the e1 row drops its 50, so the totals fall to 2 bets and 100 Rs while the
        // wallet after is still 400.
        row(confirm, 1).getChildAt(2).performClick();
        assertEquals(List.of("120 40 Rs", "890 60 Rs", "2", "100 Rs", "500 Rs", "400 Rs"), rows(confirm));
        confirm.findViewById(R.id.submit).performClick();
        waitFor(() -> text(screen.findViewById(R.id.wall_blne)).equals("400"));
        assertEquals(List.of("120 40 open", "890 60 open"), stored());
        // Every stored bid carries the balance left after the whole batch.
        assertEquals("400", server.bids.get(0).get("remaining_balance").getAsString());
        // deleting every row closes the dialog with nothing sent
        confirm = submit("e1", "50");
        // Removing the only row closes the confirmation, and the bid count stays at two.
        row(confirm, 0).getChildAt(2).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(2, server.bids.size());
    }

    @Test
    public void smallAmountsAndTotalsAboveTheBalanceAreRefused() {
        open(TripplePanna.class, "Triple Panna", inMinutes(60), inMinutes(120));
        // An amount of 5 is under the 10 Rs minimum, so a refusal shows and nothing is sent.
        submit("e1", "5", "e2", "40");
        assertEquals("Minimum Bet Amount is 10 Rs\nMinimum Bet Amount is 10 Rs \n", shown(R.id.bidding_closed));
        // 300 plus 250 is 550, above the 500 points read, so the screen refuses before any
        // request.
        submit("e1", "300", "e2", "250");
        assertEquals("Insufficient Balance, Please Recharge Now", shown(R.id.bidding_closed));
        assertFalse(server.requests.contains(MULTI));
        // the points fell on the server after the screen read them: it refuses, and the app shows why
        Dialog confirm = submit("e2", "");
        user.addProperty("points", "100");
        confirm.findViewById(R.id.submit).performClick();
        waitFor(() -> shown(R.id.bidding_closed).equals("Insufficient Balance"));
        assertTrue(server.bids.isEmpty());
        // A refused bid leaves the cells as typed.
        assertEquals("300", text(cell("e1")));
    }

    @Test
    public void afterTheMarketsTimeTheClosedDialogShowsAndNothingIsSent() {
        // Both times have passed, so Market Closed shows at once and submitBdButton is hidden.
        open(DoublePanna.class, "Double Panna", inMinutes(-60), inMinutes(-30));
        assertEquals("Market Closed", shown(R.id.text_closed));
        assertEquals(View.GONE, screen.findViewById(R.id.submitBdButton).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertTrue(screen.isFinishing());
        // the open time passes while the user reviews the jodis: confirming is refused
        open(JodiDigit.class, "Jodi Digit", inMinutes(30), inMinutes(90));
        Dialog confirm = submit("e05", "40");
        // Moving the default zone one hour ahead carries the local clock past the open time 30
        // minutes away; the raw offset is in milliseconds, so UTC+5:30 gives 19800 plus 3600
        // seconds, UTC+6:30.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(TimeZone.getDefault().getRawOffset() / 1000 + 3600)));
        confirm.findViewById(R.id.submit).performClick();
        waitFor(() -> shown(R.id.bidding_closed).equals("Market is Closed, Please Try Again Later"));
        assertFalse(server.requests.contains(MULTI));
    }

    @Test
    public void theSessionOfferedFollowsTheServersTime() {
        // before the open time both sessions are offered, open chosen; the user may take close
        open(SingleDigit.class, "Single Digit", inMinutes(30), inMinutes(90));
        RadioButton openButton = screen.findViewById(R.id.openRadioButton);
        RadioButton closeButton = screen.findViewById(R.id.closeRadioButton);
        // Before the open time both buttons show and open is checked first.
        assertTrue(openButton.isChecked());
        assertEquals(View.VISIBLE, openButton.getVisibility());
        assertEquals(View.VISIBLE, closeButton.getVisibility());
        // Choosing close makes the first stored bid carry close.
        closeButton.performClick();
        submit("e1", "20").findViewById(R.id.submit).performClick();
        waitFor(() -> server.bids.size() == 1);
        // after the open time only close is offered
        open(SinglePanna.class, "Single Panna", inMinutes(-30), inMinutes(30));
        assertEquals(View.GONE, screen.findViewById(R.id.openRadioButton).getVisibility());
        assertTrue(((RadioButton) screen.findViewById(R.id.closeRadioButton)).isChecked());
        submit("e0", "30").findViewById(R.id.submit).performClick();
        waitFor(() -> server.bids.size() == 2);
        // Both bids carry close, the first by choice and the second because it was the only
        // session.
        assertEquals(List.of("1 20 close", "120 30 close"), stored());
    }

    @Test
    public void aBidScreenOpenedWithoutItsMarketClosesAndOpensLogin() {
        for (Class<? extends Activity> type : List.of(SingleDigit.class, JodiDigit.class, SinglePanna.class, DoublePanna.class,
                TripplePanna.class, GDSingleDigit.class, GDJodiDigit.class, NormalLive.class, HsLive.class, FsLive.class)) {
            // Built with create only and no extras, each screen must finish at once and start
            // Login; the simple name says which class failed.
            Activity opened = Robolectric.buildActivity(type).create().get();
            assertTrue(type.getSimpleName(), opened.isFinishing());
            assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void aFailingServerIsAskedAgainASecondLaterUntilTheGridScreenCloses() {
        String time = "User/GetCurrentTimeDetailsSelnolix.php", balance = "User/GetUserByPlayerKeySelnolix.php";
        // Time and balance requests fail for every grid screen.
        server.failing.addAll(List.of(time, balance));
        for (Class<? extends Activity> type : List.of(SingleDigit.class, JodiDigit.class, SinglePanna.class, DoublePanna.class,
                TripplePanna.class, GDSingleDigit.class, GDJodiDigit.class)) {
            Intent intent = intent(type, "Single Digit", inMinutes(60), inMinutes(120));
            retriesASecondLaterWhileOpen(Robolectric.buildActivity(type, intent).setup(), time, balance);
            // Cleared between screens, so each check starts from an empty request log.
            server.requests.clear();
        }
    }
}
