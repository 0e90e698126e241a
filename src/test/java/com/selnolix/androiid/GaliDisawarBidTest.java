/*
 * Drives the GD grid screens and the BetLiveGD screen through taps and typing, then checks what
 * reached the server's GD bid store and the user's points. grid and betLive build a screen with
 * the intent extras a caller would pass, and grid also waits until the balance is shown. submit
 * fills cells and opens the confirmation dialog; confirm sends the bids and waits for the server.
 * The market open time is set relative to now with inMinutes: a positive value gives an open
 * market and a negative one a closed market. The row-reading helpers come from GaliDisawarTest and
 * GridBidTest.
 */
package com.selnolix.androiid;

import static com.selnolix.androiid.GaliDisawarTest.rows;
import static com.selnolix.androiid.GaliDisawarTest.text;
import static com.selnolix.androiid.GridBidTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selnolix.androiid.AutoBid.GDJodiDigit;
import com.selnolix.androiid.AutoBid.GDSingleDigit;
import com.selnolix.androiid.GaliDisawar.BetLiveGD;
import com.selnolix.androiid1.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Gali Disawar bids: the Left/Right and Jodi grids and the single bid screen. */
public class GaliDisawarBidTest extends AppTest {

    /**
     * The application context is used only to build intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A grid screen as SelectBidTypeGD starts it, once it has its balance and session. */
    private <T extends Activity> T grid(Class<T> screen, String type, String open, String balance) {
        // In these tests an open time in the past makes the screen refuse bids, and a time an hour
        // ahead lets them through.
        Intent intent = new Intent(context, screen).putExtra("type", type).putExtra("m_name", "Desawar").putExtra("open", open);
        T grid = Robolectric.buildActivity(screen, intent).setup().get();
        // Seeing the expected balance shows the user reply has been applied before the test starts
        // typing.
        waitFor(() -> text(grid.getWindow().getDecorView(), R.id.wall_blne).equals(balance));
        return grid;
    }

    /** Types the amounts into the named cells, taps Submit and returns the dialog that shows. */
    private static Dialog submit(Activity grid, String... cellsAndAmounts) {
        for (int i = 0; i < cellsAndAmounts.length; i += 2) {
            // Cell names are resolved to view ids at run time, so a name like e3 or e07 must match
            // an id in the layout. An odd number of arguments throws when the missing amount is
            // read.
            int id = grid.getResources().getIdentifier(cellsAndAmounts[i], "id", grid.getPackageName());
            ((EditText) grid.findViewById(id)).setText(cellsAndAmounts[i + 1]);
        }
        grid.findViewById(R.id.submitBtn).performClick();
        // Idling the main looper lets the click's work run, so the dialog it shows exists before
        // it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns whichever dialog showed last, which is either the confirmation
        // list or an alert.
        return ShadowDialog.getLatestDialog();
    }

    /** Confirms the bids in the dialog and waits for the server's answer in the success dialog. */
    private void confirm(Dialog dialog, int bids) {
        dialog.findViewById(R.id.submit).performClick();
        // bids is the total expected in the store, not the number this call adds. Waiting for a
        // different latest dialog makes sure the success dialog has replaced the confirmation.
        waitFor(() -> server.bidsGD.size() == bids && ShadowDialog.getLatestDialog() != dialog);
        assertEquals("Bid Placed Successfully", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.successDesc));
    }

    private void assertBid(int index, String betType, String playType, String digit, String amount) {
        JsonObject bid = server.bidsGD.get(index);
        assertEquals("Desawar", bid.get("market_name").getAsString());
        assertEquals(betType, bid.get("market_bet_type").getAsString());
        assertEquals(playType, bid.get("play_type").getAsString());
        assertEquals(digit, bid.get("bet_digit").getAsString());
        assertEquals(amount, bid.get("bet_amount").getAsString());
    }

    private String points(JsonObject user) {
        // Points are read from the server's record, not from the screen, so the check shows the
        // server deducted the stake.
        return server.userByKey(user.get("player_key").getAsString()).get("points").getAsString();
    }

    @Test
    public void leftAndRightDigitsArePlacedFromTheGrid() {
        JsonObject user = loggedIn(500);
        GDSingleDigit grid = grid(GDSingleDigit.class, "Single Digit", inMinutes(60), "500");
        // Three cells are filled: digit 3 with 50, digit 5 with 15 and digit 7 with 20, a total of
        // 85.
        Dialog dialog = submit(grid, "e3", "50", "e5", "15", "e7", "20");
        View confirmation = dialog.getWindow().getDecorView();
        // the user deletes the row of digit 5 before confirming
        row(dialog, 1).getChildAt(2).performClick();
        // Without the 15 on digit 5, the totals are 2 bids and 50 + 20 = 70, leaving 500 - 70 =
        // 430.
        assertEquals("2", text(confirmation, R.id.totalBetsTextView));
        assertEquals("70 Rs", text(confirmation, R.id.totalBetAmountTextView));
        assertEquals("430 Rs", text(confirmation, R.id.walletBalanceAfterTextView));
        confirm(dialog, 2);
        // With open in effect, these single digits are stored as Left Digit.
        assertBid(0, "Left Digit", "Single Digit", "3", "50");
        assertBid(1, "Left Digit", "Single Digit", "7", "20");
        // remaining_balance is the balance after the whole batch (430), not after each bid.
        assertEquals("430", server.bidsGD.get(0).get("remaining_balance").getAsString());
        assertEquals("430", points(user));
        waitFor(() -> text(grid.getWindow().getDecorView(), R.id.wall_blne).equals("430"));
        // A successful submit also empties the cells.
        assertEquals("", text(grid.getWindow().getDecorView(), R.id.e3));

        // Choosing close makes the following bids Right Digit.
        grid.findViewById(R.id.closeRadioButton).performClick();
        // Two more bids of 10 bring the store to 4 bids and the points to 430 - 20 = 410.
        confirm(submit(grid, "e5", "10", "e0", "10"), 4);
        // Although e5 was typed first, the bid on 0 is stored first, so the order follows the
        // digits, not the typing.
        assertBid(2, "Right Digit", "Single Digit", "0", "10");
        assertBid(3, "Right Digit", "Single Digit", "5", "10");
        assertEquals("410", points(user));
    }

    @Test
    public void jodisArePlacedFromTheGrid() {
        JsonObject user = loggedIn(500);
        GDJodiDigit grid = grid(GDJodiDigit.class, "Jodi Digit", inMinutes(60), "500");
        // Two jodis of 10 and 25 make 35; the leading zero of 07 is kept in the stored digit.
        Dialog dialog = submit(grid, "e07", "10", "e45", "25");
        assertEquals("35 Rs", text(dialog.getWindow().getDecorView(), R.id.totalBetAmountTextView));
        confirm(dialog, 2);
        assertBid(0, "Jodi Digit", "Jodi Digit", "07", "10");
        assertBid(1, "Jodi Digit", "Jodi Digit", "45", "25");
        // 500 - 35 = 465 is checked on the server and then, once the screen has refreshed, in the
        // shown balance.
        assertEquals("465", points(user));
        waitFor(() -> text(grid.getWindow().getDecorView(), R.id.wall_blne).equals("465"));
    }

    private static String alert(Dialog dialog) {
        // Both refusal messages appear in the same bidding_closed text view, so one helper reads
        // them.
        return text(dialog.getWindow().getDecorView(), R.id.bidding_closed);
    }

    @Test
    public void theGridsRefuseAnEmptyGridATotalAboveTheBalanceOrAClosedMarket() {
        // A balance of 100 lets the 60 + 50 = 110 below exceed it.
        loggedIn(100);
        Activity single = grid(GDSingleDigit.class, "Single Digit", inMinutes(60), "100");
        // A grid with no amounts is refused with the minimum-amount message.
        assertTrue(alert(submit(single)).startsWith("Minimum Bet Amount is 10 Rs"));
        assertEquals("Insufficient Balance, Please Recharge Now", alert(submit(single, "e1", "60", "e2", "50")));
        Activity jodi = grid(GDJodiDigit.class, "Jodi Digit", inMinutes(60), "100");
        assertTrue(alert(submit(jodi)).startsWith("Minimum Bet Amount is 10 Rs"));
        assertEquals("Insufficient Balance, Please Recharge Now", alert(submit(jodi, "e11", "60", "e22", "50")));

        for (Class<? extends Activity> screen : List.of(GDSingleDigit.class, GDJodiDigit.class)) {
            // An open time one minute ago makes the market closed. Both screens receive Single
            // Digit as the type here.
            Activity closed = grid(screen, "Single Digit", inMinutes(-1), "100");
            // A closed market hides the submit button and shows an alert whose OK button finishes
            // the screen.
            waitFor(() -> closed.findViewById(R.id.submitBdButton).getVisibility() == View.GONE);
            ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
            assertTrue(closed.isFinishing());
        }
        // None of the refused attempts reached the store.
        assertTrue(server.bidsGD.isEmpty());
    }

    private BetLiveGD betLive(String playType, String open) {
        // BetLiveGD takes play_type and market_name, not the type and m_name extras the grids use.
        Intent intent = new Intent(context, BetLiveGD.class).putExtra("play_type", playType).putExtra("market_name", "Desawar").putExtra("open", open);
        return Robolectric.buildActivity(BetLiveGD.class, intent).setup().get();
    }

    private static void bet(BetLiveGD screen, String digit, String amount) {
        ((EditText) screen.findViewById(R.id.bet_digit1)).setText(digit);
        ((EditText) screen.findViewById(R.id.bet_amount1)).setText(amount);
        screen.findViewById(R.id.betnow).performClick();
    }

    @Test
    public void betLiveGDPlacesLeftRightAndJodiBidsAndListsTodaysBids() {
        JsonObject user = loggedIn(500);
        String open = inMinutes(60);
        BetLiveGD single = betLive("Single Digit", open);
        waitFor(() -> text(single.getWindow().getDecorView(), R.id.coinBlance).equals("500"));
        bet(single, "4", "50");
        // The toast shows the reply was handled; the balance then updates to 500 - 50 = 450.
        waitFor(() -> server.bidsGD.size() == 1 && "Bid Placed Successfully".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> text(single.getWindow().getDecorView(), R.id.coinBlance).equals("450"));
        // closeradio switches the next bid from Left Digit to Right Digit.
        single.findViewById(R.id.closeradio).performClick();
        bet(single, "7", "20");
        waitFor(() -> server.bidsGD.size() == 2);
        assertBid(0, "Left Digit", "Single Digit", "4", "50");
        assertBid(1, "Right Digit", "Single Digit", "7", "20");
        // 500 - 50 - 20 = 430 after both bids.
        assertEquals("430", points(user));
        // The single screen's list shows both of today's bids and its layout is made visible.
        rows(single.findViewById(R.id.recyclerView), 2);
        assertEquals(View.VISIBLE, single.findViewById(R.id.recyclerViewLayout).getVisibility());

        BetLiveGD jodi = betLive("Jodi Digit", open);
        // The jodi screen hides the open and close choice. Waiting for that as well shows it has
        // set itself up for jodi before the bet is typed.
        waitFor(() -> text(jodi.getWindow().getDecorView(), R.id.coinBlance).equals("430")
                && jodi.findViewById(R.id.radiogroup).getVisibility() == View.GONE);
        bet(jodi, "45", "30");
        waitFor(() -> server.bidsGD.size() == 3);
        assertBid(2, "Jodi Digit", "Jodi Digit", "45", "30");
        // The user has placed three bids, but this list holds one row, the jodi just placed.
        View row = rows(jodi.findViewById(R.id.recyclerView), 1).get(0);
        assertEquals("Digit : 45", text(row, R.id.betdigit));
        assertEquals("30 Points", text(row, R.id.points));
    }

    private static String error(BetLiveGD screen, int field) {
        CharSequence error = ((EditText) screen.findViewById(field)).getError();
        // A field with no error gives an empty string, so assertions compare text without a null
        // check.
        return error == null ? "" : error.toString();
    }

    @Test
    public void betLiveGDRefusesAnInvalidDigitOrAmountAndAClosedMarket() {
        loggedIn(100);
        BetLiveGD jodi = betLive("Jodi Digit", inMinutes(60));
        waitFor(() -> text(jodi.getWindow().getDecorView(), R.id.coinBlance).equals("100")
                && jodi.findViewById(R.id.radiogroup).getVisibility() == View.GONE);
        // A single character is not a valid jodi.
        bet(jodi, "4", "50");
        waitFor(() -> error(jodi, R.id.bet_digit1).equals("Enter Valid Jodi"));
        // Input containing a non-digit gets its own message.
        bet(jodi, "4a", "50");
        assertEquals("Only Number Allowed", error(jodi, R.id.bet_digit1));
        // Amounts below 10 are refused.
        bet(jodi, "45", "5");
        assertEquals("Minimum Bet is 10 Rupees", error(jodi, R.id.bet_amount1));
        // 500 exceeds the balance of 100.
        bet(jodi, "45", "500");
        assertEquals("Insufficient Balance, Please Recharge", error(jodi, R.id.bet_amount1));

        // With an open time one minute ago, the screen hides betnow and shows a dialog.
        BetLiveGD closed = betLive("Single Digit", inMinutes(-1));
        waitFor(() -> closed.findViewById(R.id.betnow).getVisibility() == View.GONE);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No attempt in this test reached the store.
        assertTrue(server.bidsGD.isEmpty());
    }
}
