/*
 * Each test logs in with a balance and adds the market Kalyan to the server, with open and close
 * times relative to now. It then opens a form with the bet-screen extras and waits until the
 * balance shows. submit types into the fields and taps Submit. Results come from field errors, the
 * success dialog or toast, the bids the server stored, the user's remaining points and the list of
 * today's bids. Some refusals appear only after the server's time returns; empty fields and bad
 * amounts are refused at once, with nothing sent.
 */
package com.selnolix.androiid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selnolix.androiid1.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** HsLive, FsLive and NormalLive: one bid at a time, checked against the server's clock. */
public class SingleBidTest extends AppTest {

    /** The extras TypeOfBidding sends to a bet screen of the market Kalyan. */
    private static Intent intent(Class<? extends Activity> screen, String type, String open, String close) {
        // The type extra picks the game the generic form plays. Open and close carry the times the
        // screen compares with the server's clock.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("type", type).putExtra("m_name", "Kalyan").putExtra("open", open).putExtra("close", close);
    }

    /** The bet screen for a market of the stand-in. */
    private <T extends Activity> T betScreen(Class<T> screen, String type, String open, String close) {
        // The server's market gets the same open and close times as the extras, so the screen and
        // the server agree on the market's hours.
        server.addMarket(server.markets, "Kalyan", open, close, "***-**-***", false);
        T activity = Robolectric.buildActivity(screen, intent(screen, type, open, close)).setup().get();
        // The test returns only once the balance shows, so the user reply is in before any test
        // submits.
        waitFor(() -> !text(activity, R.id.wall_blne).isEmpty());
        return activity;
    }

    /** Types the digits (the second field only on the Sangam screens) and amount, and taps Submit. */
    private static void submit(Activity screen, String digit, String digit2, String amount) {
        // Fields a screen lacks come back null and are skipped, so one helper serves forms with
        // one digit field and forms with two.
        for (int id : new int[]{R.id.digitEditText, R.id.digitEditText2, R.id.ptsEditText}) {
            EditText field = screen.findViewById(id);
            if (field != null) {
                // The old error is cleared first, so a test can tell a new error from one left by
                // the last submit, even when both have the same text.
                field.setError(null);
                // digit2 is null for the generic form, which has no second digit field, so it is
                // never typed there.
                field.setText(id == R.id.digitEditText ? digit : id == R.id.digitEditText2 ? digit2 : amount);
                // Focus moves to each field in turn and ends on the amount, so Submit runs with a
                // focused view, as it would after real typing.
                shadowOf(screen).setCurrentFocus(field);
            }
        }
        screen.findViewById(R.id.submitBdButton1).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        // Returns null when the field has no error, so a test can compare against null as well as
        // against a message.
        return error == null ? null : error.toString();
    }

    /** Waits for the field's error after the server's time has come back. */
    private static void waitForError(Activity screen, int id, String expected) {
        waitFor(() -> expected.equals(error(screen, id)));
    }

    private static boolean checked(Activity screen, int id) {
        return ((RadioButton) screen.findViewById(id)).isChecked();
    }

    /** The rows of today's bids once they show, as the user sees them: digit and session of each. */
    private static String todaysBids(Activity screen) {
        // The list appears only after the played-bids reply, so reading it earlier could count no
        // rows.
        waitFor(() -> screen.findViewById(R.id.todayBdsLayout).getVisibility() == View.VISIBLE);
        RecyclerView list = screen.findViewById(R.id.todayBdsRecyclerView);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows are created and bound through the adapter directly, so every item is read, not
            // only those laid out on screen.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            // Each row becomes "digit session;". One open Half Sangam bid, for example, gives
            // "Digit : 123-4 Session : Open;".
            rows.append(((TextView) row.itemView.findViewById(R.id.text_b_digit)).getText()).append(' ')
                    .append(((TextView) row.itemView.findViewById(R.id.text_session)).getText()).append(';');
        }
        return rows.toString();
    }

    /** An amount below 10 or above the balance of 500, however long, is refused before anything is sent. */
    private static void assertAmountsRefused(Activity screen, String digit, String digit2) {
        // 9 is one below the minimum of 10.
        submit(screen, digit, digit2, "9");
        assertEquals("Minimum Bid 10 Rupees", error(screen, R.id.ptsEditText));
        // Eleven digits is too large for an int, yet the amount still gets the balance message.
        submit(screen, digit, digit2, "12345678901");
        assertEquals("Insufficient Balance, Please Recharge", error(screen, R.id.ptsEditText));
        // 501 is one above the balance of 500 these tests log in with.
        submit(screen, digit, digit2, "501");
        assertEquals("Insufficient Balance, Please Recharge", error(screen, R.id.ptsEditText));
    }

    private boolean bidSent() {
        // Only a request to the bid path counts as a sent bid. The time, user and played-bid
        // requests don't count.
        return server.requests.contains("User/BidLiveSelnolix.php");
    }

    /**
     * The remaining value is the balance after the amount is taken. For example, 500 minus 50
     * gives "450".
     */
    private void assertBid(JsonObject bid, String session, String type, String digit, String amount, String remaining) {
        assertEquals("Kalyan", bid.get("market_name").getAsString());
        assertEquals(session, bid.get("market_bet_type").getAsString());
        assertEquals(type, bid.get("play_type").getAsString());
        assertEquals(digit, bid.get("bet_digit").getAsString());
        assertEquals(amount, bid.get("bet_amount").getAsString());
        assertEquals(remaining, bid.get("remaining_balance").getAsString());
        assertEquals("pending", bid.get("bet_status").getAsString());
    }

    private static String successMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null while no dialog has been shown, or after the latest one is dismissed, so
        // waitFor keeps waiting until the success dialog is up.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.successDesc)).getText().toString();
    }

    @Test
    public void halfSangamBeforeTheOpenTimePlacesTheBid() {
        loggedIn(500);
        HsLive screen = betScreen(HsLive.class, "Half Sangam", inMinutes(60), inMinutes(120));
        // With the open time an hour ahead, the open session is still available, and the screen
        // selects it without a tap.
        waitFor(() -> checked(screen, R.id.openRadioButton));
        submit(screen, "123", "4", "50");
        waitFor(() -> "Bid Placed Successfully".equals(successMessage()));
        // Both digits are joined with a dash, open panel first, so "123" and "4" are stored as
        // "123-4". The user's points drop by the amount.
        assertBid(server.bids.get(0), "open", "Half Sangam", "123-4", "50", "450");
        assertEquals("450", server.users.get(0).get("points").getAsString());
        waitFor(() -> text(screen, R.id.wall_blne).equals("450"));
        assertEquals("Digit : 123-4 Session : Open;", todaysBids(screen));
        // The digit field is emptied once the bid is placed.
        assertEquals("", text(screen, R.id.digitEditText));
    }

    @Test
    public void halfSangamAfterTheOpenTimePlacesACloseSessionBid() {
        loggedIn(500);
        HsLive screen = betScreen(HsLive.class, "Half Sangam", inMinutes(-60), inMinutes(120));
        // With the open time past, only the close session remains, so the screen selects close.
        waitFor(() -> checked(screen, R.id.closeRadioButton));
        submit(screen, "123", "4", "50");
        waitFor(() -> "Bid Placed Successfully".equals(successMessage()));
        assertBid(server.bids.get(0), "close", "Half Sangam", "123-4", "50", "450");
    }

    @Test
    public void halfSangamRefusesAShortPanelAMissingDigitAndAWrongAmount() {
        loggedIn(500);
        HsLive screen = betScreen(HsLive.class, "Half Sangam", inMinutes(60), inMinutes(120));
        waitFor(() -> checked(screen, R.id.openRadioButton));
        submit(screen, "12", "4", "50");
        // The short panel's error appears only once the server's time is back, so the test waits
        // for it.
        waitForError(screen, R.id.digitEditText, "Enter Valid Panel");
        submit(screen, "123", "", "50");
        // A missing second digit is refused at once, before any reply is needed.
        assertEquals("Enter Bid Digit", error(screen, R.id.digitEditText2));
        assertAmountsRefused(screen, "123", "4");
        assertFalse(bidSent());
        // The user's points are unchanged, so none of the refused submits reached the server.
        assertEquals("500", server.users.get(0).get("points").getAsString());
    }

    @Test
    public void fullSangamBeforeTheOpenTimePlacesTheBid() {
        loggedIn(500);
        FsLive screen = betScreen(FsLive.class, "Full Sangam", inMinutes(60), inMinutes(120));
        submit(screen, "123", "456", "100");
        waitFor(() -> "Bid Placed Successfully".equals(successMessage()));
        // Full Sangam stores its type as both the session and the play type. Its row in today's
        // bids has no session text.
        assertBid(server.bids.get(0), "Full Sangam", "Full Sangam", "123-456", "100", "400");
        waitFor(() -> text(screen, R.id.wall_blne).equals("400"));
        assertEquals("Digit : 123-456 ;", todaysBids(screen));
    }

    @Test
    public void fullSangamRefusesInvalidPannasAndAmounts() {
        loggedIn(500);
        FsLive screen = betScreen(FsLive.class, "Full Sangam", inMinutes(60), inMinutes(120));
        submit(screen, "12", "456", "100");
        waitForError(screen, R.id.digitEditText, "Enter Valid Open Panel");
        submit(screen, "123", "45", "100");
        waitForError(screen, R.id.digitEditText2, "Enter Valid Close Panel");
        submit(screen, "", "456", "100");
        assertEquals("Enter Open Bid Panel", error(screen, R.id.digitEditText));
        submit(screen, "123", "", "100");
        assertEquals("Enter Close Bid Panel", error(screen, R.id.digitEditText2));
        assertAmountsRefused(screen, "123", "456");
        assertFalse(bidSent());
    }

    @Test
    public void theGenericFormPlacesABidForTheChosenSession() {
        loggedIn(500);
        NormalLive screen = betScreen(NormalLive.class, "Single Panna", inMinutes(60), inMinutes(120));
        waitFor(() -> checked(screen, R.id.openRadioButton));
        // The close session is chosen before the amount checks, so the bid placed afterwards is
        // stored as a close bid.
        screen.findViewById(R.id.closeRadioButton).performClick();
        assertAmountsRefused(screen, "123", null);
        submit(screen, "123", null, "20");
        waitFor(() -> "Bid Placed Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // 500 minus 20 leaves 480.
        assertBid(server.bids.get(0), "close", "Single Panna", "123", "20", "480");
        waitFor(() -> text(screen, R.id.wall_blne).equals("480"));
        assertEquals("Digit : 123 Session : Close;", todaysBids(screen));
    }

    @Test
    public void theGenericFormChecksEachTypesDigitRule() {
        loggedIn(500);
        // Each row holds a type, a digit that type refuses, the refusal's error, a digit it
        // accepts, and the text expected after that digit in today's bids. Jodi shows "Jodi" where
        // the others show the session.
        String[][] cases = {{"Jodi Digit", "1", "Enter Valid Jodi", "12", "Jodi"},
                {"Single Panna", "112", "Enter Valid Single Panna", "128", "Session : Open"},
                {"Double Panna", "111", "Enter Valid Double Panna", "112", "Session : Open"},
                {"Triple Panna", "112", "Enter Valid Triple Panna", "777", "Session : Open"}};
        for (String[] rule : cases) {
            NormalLive screen = betScreen(NormalLive.class, rule[0], inMinutes(60), inMinutes(120));
            waitFor(() -> checked(screen, R.id.openRadioButton));
            submit(screen, rule[1], null, "10");
            waitForError(screen, R.id.digitEditText, rule[2]);
            // Every pass adds to the same server list, so counting first lets each pass find its
            // own bid at that index.
            int before = server.bids.size();
            submit(screen, rule[3], null, "10");
            waitFor(() -> server.bids.size() == before + 1);
            assertEquals(rule[0], server.bids.get(before).get("play_type").getAsString());
            assertEquals("Digit : " + rule[3] + " " + rule[4] + ";", todaysBids(screen));
        }
    }

    @Test
    public void afterTheMarketsTimeTheClosedDialogShowsAndNoBidIsSent() {
        loggedIn(500);
        Object[][] forms = {{HsLive.class, "Half Sangam"}, {NormalLive.class, "Single Panna"}};
        for (Object[] form : forms) {
            // The market opened two hours ago and closed an hour ago, so both sessions are over
            // before the form opens.
            Activity screen = betScreen((Class<? extends Activity>) form[0], (String) form[1], inMinutes(-120), inMinutes(-60));
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // While the closed dialog shows, the form's submit button stays hidden.
            assertEquals(View.GONE, screen.findViewById(R.id.submitBdButton).getVisibility());
            ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
            // Tapping the dialog's OK closes the form.
            assertTrue(screen.isFinishing());
        }
        // Full Sangam checks the server's clock only at Submit.
        FsLive fullSangam = betScreen(FsLive.class, "Full Sangam", inMinutes(-60), inMinutes(60));
        submit(fullSangam, "123", "456", "100");
        // The trailing space is part of the toast text the form shows.
        waitFor(() -> "Market is Closed ".equals(ShadowToast.getTextOfLatestToast()));
        // Jodi closes at the open time, though the close session is still ahead.
        NormalLive jodi = betScreen(NormalLive.class, "Jodi Digit", inMinutes(-60), inMinutes(60));
        // Once the open time has passed, Jodi hides its session choice.
        waitFor(() -> jodi.findViewById(R.id.sessionRadioGroup).getVisibility() == View.GONE);
        // The toast is cleared because the Full Sangam toast has the same text and would otherwise
        // satisfy the wait below.
        ShadowToast.reset();
        submit(jodi, "12", null, "100");
        waitFor(() -> "Market is Closed ".equals(ShadowToast.getTextOfLatestToast()));
        // None of the closed markets sent a bid.
        assertFalse(bidSent());
    }

    @Test
    public void aFailingServerIsAskedAgainASecondLaterUntilTheBetScreenCloses() {
        loggedIn(500);
        String time = "User/GetCurrentTimeDetailsSelnolix.php", user = "User/GetUserByPlayerKeySelnolix.php",
                bids = "User/GetPlayedMatchByMarketSelnolix.php";
        // All three paths fail for the whole loop, so every form opens with its requests failing.
        server.failing.addAll(List.of(time, user, bids));
        for (Class<? extends Activity> screen : List.of(NormalLive.class, HsLive.class, FsLive.class)) {
            Intent intent = intent(screen, "Single Digit", inMinutes(60), inMinutes(120));
            // Full Sangam leaves out the time path here, so only the user and played-bid paths are
            // expected to be asked again.
            String[] asked = screen == FsLive.class ? new String[]{user, bids} : new String[]{time, user, bids};
            retriesASecondLaterWhileOpen(Robolectric.buildActivity(screen, intent).setup(), asked);
            // The request list is cleared so one form's requests don't count for the next.
            server.requests.clear();
        }
    }
}
