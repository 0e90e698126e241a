/*
 * Checks the bid history and win history screens against bids put straight into the test server's
 * store. Each test logs in a user, adds bids and settles some of them on the server, builds the
 * screen, waits until its progress bar is gone and then reads the rendered rows. The row helper
 * joins a row's six texts into one pipe-separated string, so one assertion compares every field
 * and the order of the rows.
 */
package com.selnolix.androiid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selnolix.androiid1.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BidsHistoryTest extends AppTest {

    /** A bid as the bet endpoints store it, still pending. */
    private JsonObject bid(JsonObject user, String market, String betType, String playType, String digit, String amount) {
        // bet_date and bet_time are fixed values, so each expected row text can be written out in
        // full.
        JsonObject bid = new JsonObject();
        bid.addProperty("market_name", market);
        bid.addProperty("market_bet_type", betType);
        bid.addProperty("play_type", playType);
        bid.addProperty("bet_date", "05/06/2024");
        bid.addProperty("bet_time", "11:30:15 AM");
        bid.addProperty("remaining_balance", "400");
        bid.addProperty("betting_user", user.get("player_key").getAsString());
        bid.addProperty("user_name", user.get("name").getAsString());
        bid.addProperty("user_uniId", "9876543210");
        // The id is the store's size plus one, so the first bid gets 1, the second 2, and so on,
        // as long as bids enter the store only through this helper.
        bid.addProperty("id", String.valueOf(server.bids.size() + 1));
        bid.addProperty("bet_digit", digit);
        bid.addProperty("bet_amount", amount);
        // Every bid starts pending; tests call settleBid to change that.
        bid.addProperty("bet_status", "pending");
        server.bids.add(bid);
        return bid;
    }

    /** The texts of one shown row: type, session, digit, amount, date, status. */
    private static String row(RecyclerView list, int position) {
        // RecyclerView creates view holders only during layout. Measuring and laying it out at
        // 1080 by 1920 pixels is needed before findViewHolderForAdapterPosition returns a holder,
        // and the four rows used here fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        StringBuilder texts = new StringBuilder();
        for (int id : new int[]{R.id.text_b_type, R.id.text_session, R.id.text_b_digit, R.id.text_pts, R.id.text_date, R.id.text_b_status}) {
            // Each text is followed by a pipe, so an empty field shows as two pipes with a space
            // between them, as for the session of a Full Sangam bid.
            texts.append(((TextView) item.findViewById(id)).getText()).append(" | ");
        }
        return texts.toString();
    }

    private static int statusColour(RecyclerView list, int position) {
        // Reads the holder that an earlier row call laid out. On a list never laid out,
        // findViewHolderForAdapterPosition returns null.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text_b_status)).getCurrentTextColor();
    }

    private static boolean loaded(Activity screen) {
        // The progress bar turning GONE marks that the history reply has been handled.
        return screen.findViewById(R.id.progressBar).getVisibility() == View.GONE;
    }

    @Test
    public void bidsHistoryListsEveryBidWithItsSessionAndStatus() {
        JsonObject user = loggedIn(400);
        bid(user, "KALYAN", "open", "Single Digit", "5", "10");
        server.settleBid(bid(user, "MILAN DAY", "Jodi Digit", "Jodi Digit", "45", "20"), "win");
        server.settleBid(bid(user, "KALYAN", "close", "Single Panna", "128", "30"), "loose");
        bid(user, "KALYAN", "Full Sangam", "Full Sangam", "128-370", "50");
        // The store now holds four bids in this order: a pending open bid, a won jodi, a lost
        // close panna and a pending Full Sangam.
        BHistory screen = Robolectric.buildActivity(BHistory.class).setup().get();
        TextView balance = screen.findViewById(R.id.wall_blne);
        // Waiting for the balance as well makes sure both the user reply and the history reply
        // have been applied, in whichever order they arrive.
        waitFor(() -> loaded(screen) && balance.getText().toString().equals("400"));
        assertEquals("Bids History", ((TextView) screen.findViewById(R.id.app_name)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.nohistory).getVisibility());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());
        // Rows appear in the order the bids were added. An open bet type shows as Session : Open
        // and a close as Session : Close. The time comes before the date, on two lines.
        assertEquals("KALYAN (Single Digit) | Session : Open | Digit : 5 | 10 Rs | 11:30:15 AM\n05/06/2024 | Result Pending | ", row(list, 0));
        // A jodi bet shows Jodi in the session column, and a won bid reads Win.
        assertEquals("MILAN DAY (Jodi Digit) | Jodi | Digit : 45 | 20 Rs | 11:30:15 AM\n05/06/2024 | Win | ", row(list, 1));
        assertEquals("KALYAN (Single Panna) | Session : Close | Digit : 128 | 30 Rs | 11:30:15 AM\n05/06/2024 | Loose | ", row(list, 2));
        // A Full Sangam bid has no session text and keeps its two-panna digit as one string.
        assertEquals("KALYAN (Full Sangam) |  | Digit : 128-370 | 50 Rs | 11:30:15 AM\n05/06/2024 | Result Pending | ", row(list, 3));
        // A pending bid uses the background colour, a win green and a loss red.
        assertEquals(screen.getColor(R.color.background), statusColour(list, 0));
        assertEquals(screen.getColor(R.color.green), statusColour(list, 1));
        assertEquals(screen.getColor(R.color.red), statusColour(list, 2));
    }

    @Test
    public void aUserWithNoBidsSeesNoHistory() {
        // No bids are added, so the history reply holds none.
        loggedIn(400);
        BHistory screen = Robolectric.buildActivity(BHistory.class).setup().get();
        waitFor(() -> loaded(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nohistory).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerView).getVisibility());
        assertEquals("No History Found", ((TextView) screen.findViewById(R.id.nohistory)).getText().toString());
    }

    @Test
    public void winHistoryListsOnlyWonBidsAndReloadsOnReturn() {
        JsonObject user = loggedIn(400);
        bid(user, "KALYAN", "open", "Single Digit", "5", "10");
        server.settleBid(bid(user, "KALYAN", "close", "Single Panna", "128", "30"), "loose");
        JsonObject jodi = bid(user, "MILAN DAY", "Jodi Digit", "Jodi Digit", "45", "20");
        // The store holds a pending bid, a lost bid and a pending jodi, so no bid qualifies for
        // win history yet.
        ActivityController<WHistory> controller = Robolectric.buildActivity(WHistory.class).setup();
        WHistory screen = controller.get();
        waitFor(() -> loaded(screen));
        assertEquals("Win History", ((TextView) screen.findViewById(R.id.app_name)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nohistory).getVisibility());
        // The result is declared while the user is on another screen; coming back shows the win.
        controller.pause().stop();
        // Settling the bid while the screen is stopped checks that the screen fetches again when
        // it comes back, not only when it is first created.
        server.settleBid(jodi, "win");
        // Calling restart and then resume follows the lifecycle of returning from another screen.
        controller.restart().resume();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.nohistory).getVisibility());
        // Only the won jodi is listed; the pending and lost bids stay out.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("MILAN DAY (Jodi Digit) | Jodi | Digit : 45 | 20 Rs | 11:30:15 AM\n05/06/2024 | Win | ", row(list, 0));
        assertEquals("400", ((TextView) screen.findViewById(R.id.wall_blne)).getText().toString());
    }

    @Test
    public void aFailingServerIsAskedAgainASecondLaterUntilTheScreenCloses() {
        loggedIn(400);
        // Both the user lookup and the history request fail at first, so the screen must retry
        // each a second later and stop once it is destroyed.
        ActivityController<? extends Activity> screen = retriesASecondLaterWhileOpen(BHistory.class,
                "User/GetUserByPlayerKeySelnolix.php", "User/getPlayedMatchSelnolix.php");
        // No history ever arrived, so the empty message is left showing.
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.nohistory).getVisibility());
    }
}
