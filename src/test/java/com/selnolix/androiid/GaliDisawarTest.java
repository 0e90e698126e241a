/*
 * Robolectric tests that drive the Gali Disawar screens against the fake server inherited from
 * AppTest. Each test seeds server lists (markets, bids, failing paths), builds a screen with
 * Robolectric, waits for the replies to bind, then reads views and the Intents that clicks start.
 * Started Intents are checked one after each click, in order, so a click whose Intent is not
 * consumed would shift every later check. The failure tests hand endpoint paths to
 * retriesASecondLaterWhileOpen, as a screen class or as a controller that is already set up.
 */
package com.selnolix.androiid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.selnolix.androiid.GaliDisawar.BetLiveGD;
import com.selnolix.androiid.GaliDisawar.BidsGaliDisawar;
import com.selnolix.androiid.GaliDisawar.GaliDisawar;
import com.selnolix.androiid.GaliDisawar.GameRateGaliDiswar;
import com.selnolix.androiid.GaliDisawar.SelectBidTypeGD;
import com.selnolix.androiid.GaliDisawar.WinsGaliDiswar;
import com.selnolix.androiid.AutoBid.GDJodiDigit;
import com.selnolix.androiid.AutoBid.GDSingleDigit;
import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The Gali Disawar market list, bet type choice, bid and win history and game rate. */
// A tall screen, so that every row of the lists is laid out.
@Config(qualifiers = "h2000dp")
public class GaliDisawarTest extends AppTest {

    /**
     * Application context used to build intents and to read what the screens wrote to SharedPref.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Lays the list out, as drawing the screen does, lets its rows bind and returns them. */
    static List<View> rows(RecyclerView list, int count) {
        // Waits for exactly count items, so a list still holding an older reply (three markets
        // before the refresh adds a fourth) is never measured.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // Exact specs of 1080 by 5000 pixels give the RecyclerView room to create a child for
        // every item, so the children collected below are all the rows and not only those a small
        // screen would fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Idling the main looper runs the work posted during layout, so each row's texts are bound
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> rows = new ArrayList<>();
        // Children come in layout order after a fresh layout from the top, so rows.get(0) is
        // adapter item 0.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static String text(View view, int id) {
        // A row without this id gives null and getText throws NullPointerException; a non-TextView
        // view throws ClassCastException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the view showing the given text, as a user taps a button. */
    static void tap(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case; the
        // first match is clicked, and no match at all throws IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static int icon(View row) {
        // getCreatedFromResId reports the drawable resource the ImageView was given, so icons are
        // compared with R.drawable ids and not with pixels.
        return shadowOf(((ImageView) row.findViewById(R.id.play)).getDrawable()).getCreatedFromResId();
    }

    private static String started() {
        // Consumes the next started Intent, so each call must follow exactly one click that starts
        // a screen.
        return nextStarted().getComponent().getClassName();
    }

    /** Gali Disawar for a logged-in user, with a market before its time, one past it and one disabled. */
    private GaliDisawar marketList(String open) {
        // Gives the user 500 points, the balance the screen is later expected to show.
        loggedIn(500);
        // Rows follow the order markets are added: Desawar is row 0, opening in an hour with
        // result 45, so it is the only playable one.
        server.addMarket(server.marketsGD, "Desawar", open, open, "45", false);
        // Gali's time passed an hour ago, which makes row 1 closed.
        server.addMarket(server.marketsGD, "Gali", inMinutes(-60), inMinutes(-60), "12", false);
        // Ghaziabad shares Desawar's future time, but the true flag alone makes row 2 closed.
        server.addMarket(server.marketsGD, "Ghaziabad", open, open, "", true);
        return Robolectric.buildActivity(GaliDisawar.class).setup().get();
    }

    @Test
    public void theMarketsShowWithTheBalanceAndTheButtonsOpenTheirScreens() throws Exception {
        // A clock time in LocalTime.parse's format, one hour from now.
        String open = inMinutes(60);
        GaliDisawar gali = marketList(open);
        TextView balance = gali.findViewById(R.id.coinBlance);
        waitFor(() -> balance.getText().toString().equals("500"));
        RecyclerView list = gali.findViewById(R.id.recyclerView_Markets);
        List<View> rows = rows(list, 3);
        // Reformats the same time the way the row shows it: an open of 14:05 gives "02:05 PM",
        // with Locale.US fixing the AM/PM text.
        String time = LocalTime.parse(open).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US));
        assertEquals("Time : " + time, text(rows.get(0), R.id.open));
        assertEquals("DESAWAR", text(rows.get(0), R.id.name));
        assertEquals("45", text(rows.get(0), R.id.result));
        // The play icon marks the open market; both the past and the disabled market get the
        // closed icon.
        assertEquals(R.drawable.pbtn, icon(rows.get(0)));
        assertEquals(R.drawable.cbutton, icon(rows.get(1)));
        assertEquals(R.drawable.cbutton, icon(rows.get(2)));

        // Pulling the list down asks the server again.
        server.addMarket(server.marketsGD, "Faridabad", open, open, "", false);
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener; calling
        // onRefresh on it runs what a pull runs, with no touch events.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(gali.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        // Passes only once the refresh reply replaced the list, since rows waits for four items.
        rows = rows(list, 4);

        rows.get(0).findViewById(R.id.chart).performClick();
        Intent chart = nextStarted();
        assertEquals(ChartMe.class.getName(), chart.getComponent().getClassName());
        assertEquals("Desawar", chart.getStringExtra("m_name"));
        // The balance and the Wallet button both open AddMeNow.
        balance.performClick();
        assertEquals(AddMeNow.class.getName(), started());
        tap(gali, "Bids History");
        assertEquals(BidsGaliDisawar.class.getName(), started());
        tap(gali, "Win History");
        assertEquals(WinsGaliDiswar.class.getName(), started());
        tap(gali, "Game Rate");
        assertEquals(GameRateGaliDiswar.class.getName(), started());
        tap(gali, "Wallet");
        assertEquals(AddMeNow.class.getName(), started());

        // The support settings are stored under the keys the other screens read.
        waitFor(() -> SharedPref.getSupportNum(context).equals("919800000000"));
        // Read without waiting: these values are stored by the time the support number is.
        assertEquals("300", SharedPref.getDepoJi(context));
        assertEquals("500", SharedPref.getWidJi(context));
        tap(gali, "Support");
        // The chat link is built from the stored support number and the user id 1001.
        assertEquals("https://wa.me/919800000000/?text=Hello Admin My User Id = *1001*", nextStarted().getDataString());
    }

    @Test
    public void aMarketBeforeItsTimeOpensTheBetTypesOthersShowTheClosedDialog() {
        String open = inMinutes(60);
        GaliDisawar gali = marketList(open);
        List<View> rows = rows(gali.findViewById(R.id.recyclerView_Markets), 3);
        // The open market starts SelectBidTypeGD with its name and the open time passed on
        // unchanged.
        rows.get(0).performClick();
        Intent select = nextStarted();
        assertEquals(SelectBidTypeGD.class.getName(), select.getComponent().getClassName());
        assertEquals("Desawar", select.getStringExtra("market_name"));
        assertEquals(open, select.getStringExtra("open"));
        // Rows 1 and 2, the past and the disabled market, each show a dialog that okay dismisses.
        for (View closed : rows.subList(1, 3)) {
            closed.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.okay).performClick();
            assertFalse(dialog.isShowing());
        }
        // The select Intent was already consumed, so null here proves neither closed row started
        // anything.
        assertNull(shadowOf(gali).getNextStartedActivity());
    }

    private ActivityController<SelectBidTypeGD> selectBidType(String open) {
        // The same two extras the market list sends; setup takes the screen through create, start
        // and resume.
        Intent intent = new Intent(context, SelectBidTypeGD.class).putExtra("market_name", "Desawar").putExtra("open", open);
        return Robolectric.buildActivity(SelectBidTypeGD.class, intent).setup();
    }

    @Test
    public void singleAndJodiOpenTheirGridsBeforeTheMarketsTimeElseTheClosedDialogShows() {
        loggedIn(500);
        String open = inMinutes(60);
        ActivityController<SelectBidTypeGD> controller = selectBidType(open);
        SelectBidTypeGD select = controller.get();
        // The balance arrives from the server after setup, so it is polled rather than read once.
        waitFor(() -> text(select.getWindow().getDecorView(), R.id.coinBlance).equals("500"));
        assertEquals("Desawar", text(select.getWindow().getDecorView(), R.id.title_toolbar));
        tap(select, "Single");
        Intent single = nextStarted();
        assertEquals(GDSingleDigit.class.getName(), single.getComponent().getClassName());
        assertEquals("Single Digit", single.getStringExtra("type"));
        assertEquals("Desawar", single.getStringExtra("m_name"));
        assertEquals(open, single.getStringExtra("open"));
        // Back from the grid, the choice shows again.
        controller.pause().resume();
        // Jodi starts GDJodiDigit with its own type text, after the screen came back from pause.
        tap(select, "Jodi");
        Intent jodi = nextStarted();
        assertEquals(GDJodiDigit.class.getName(), jodi.getComponent().getClassName());
        assertEquals("Jodi Digit", jodi.getStringExtra("type"));

        // A market that opened a minute ago: tapping Single must show the closed dialog instead of
        // a grid.
        SelectBidTypeGD late = selectBidType(inMinutes(-1)).get();
        tap(late, "Single");
        // The dialog may show only after pending work runs, so it is awaited.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(late).getNextStartedActivity());
    }

    private JsonObject bid(JsonObject user, String betType, String playType, String digit, String amount) {
        // Builds a bid in the shape the server stores, adds it to server.bidsGD and returns it so
        // settleBid can change its status.
        JsonObject bid = new JsonObject();
        bid.addProperty("market_name", "Desawar");
        bid.addProperty("market_bet_type", betType);
        bid.addProperty("play_type", playType);
        // Fixed date and time make the row's date text predictable.
        bid.addProperty("bet_date", "01/06/2025");
        bid.addProperty("bet_time", "11:30:00 AM");
        bid.addProperty("bet_digit", digit);
        bid.addProperty("bet_amount", amount);
        // Ties the bid to the logged-in user through player_key, so the history screens list it
        // for that user.
        bid.addProperty("betting_user", user.get("player_key").getAsString());
        bid.addProperty("bet_status", "pending");
        server.bidsGD.add(bid);
        return bid;
    }

    private int colour(int id) {
        // Resolves a colour resource to the ARGB value getCurrentTextColor returns, so the two
        // compare directly.
        return context.getResources().getColor(id);
    }

    @Test
    public void bidsHistoryShowsEveryBidWithItsStatusAndWinHistoryOnlyTheWins() {
        JsonObject user = loggedIn(500);
        // Bids are added pending, win, loose; the history lists them in this order, which the
        // status loop below relies on.
        bid(user, "Left Digit", "Single Digit", "4", "50");
        server.settleBid(bid(user, "Jodi Digit", "Jodi Digit", "45", "20"), "win");
        server.settleBid(bid(user, "Right Digit", "Single Digit", "7", "10"), "loose");
        BidsGaliDisawar bids = Robolectric.buildActivity(BidsGaliDisawar.class).setup().get();
        List<View> rows = rows(bids.findViewById(R.id.recyclerView), 3);
        // Time and date are joined by a newline, time first.
        assertEquals("11:30:00 AM\n01/06/2025", text(rows.get(0), R.id.date));
        assertEquals("50 Rs", text(rows.get(0), R.id.points));
        assertEquals("Digit : 4", text(rows.get(0), R.id.betdigit));
        assertEquals("Left Digit", text(rows.get(0), R.id.session));
        // The market name, then play_type in brackets.
        assertEquals("Desawar (Single Digit)", text(rows.get(0), R.id.playtype));
        // Raw statuses pending, win and loose show as these words, each in its own colour.
        String[] statuses = {"Result Pending", "Win", "Loose"};
        int[] colours = {colour(R.color.dark), colour(R.color.green), colour(R.color.red)};
        for (int i = 0; i < 3; i++) {
            TextView status = rows.get(i).findViewById(R.id.betstatus);
            assertEquals(statuses[i], status.getText().toString());
            assertEquals(colours[i], status.getCurrentTextColor());
        }
        waitFor(() -> text(bids.getWindow().getDecorView(), R.id.coinBlance).equals("500"));

        WinsGaliDiswar wins = Robolectric.buildActivity(WinsGaliDiswar.class).setup().get();
        // Only the settled win is listed, and its session shows Jodi rather than the stored Jodi
        // Digit.
        rows = rows(wins.findViewById(R.id.recyclerView), 1);
        assertEquals("Digit : 45", text(rows.get(0), R.id.betdigit));
        assertEquals("Jodi", text(rows.get(0), R.id.session));
        assertEquals("Win", text(rows.get(0), R.id.betstatus));
    }

    @Test
    public void eitherHistoryShowsNoHistoryWhenEmpty() {
        loggedIn(500);
        // Both history screens use the ids nohistory and recyclerView, so one loop checks that an
        // empty reply shows the message and hides the list.
        for (Class<? extends Activity> screen : List.of(BidsGaliDisawar.class, WinsGaliDiswar.class)) {
            Activity history = Robolectric.buildActivity(screen).setup().get();
            waitFor(() -> history.findViewById(R.id.nohistory).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, history.findViewById(R.id.recyclerView).getVisibility());
        }
    }

    @Test
    public void gameRateShowsTheSingleLeftRightAndJodiRates() {
        loggedIn(500);
        GameRateGaliDiswar rates = Robolectric.buildActivity(GameRateGaliDiswar.class).setup().get();
        // layout is awaited first, since the rates are read only after it becomes visible.
        waitFor(() -> rates.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        View screen = rates.getWindow().getDecorView();
        assertEquals("9.5", text(screen, R.id.s));
        assertEquals("9.5", text(screen, R.id.rk));
        assertEquals("95", text(screen, R.id.j));
        waitFor(() -> text(screen, R.id.coinBlance).equals("500"));
    }

    /**
     * Path of the balance request, listed with each screen's own endpoint in the failure tests.
     */
    private static final String USER = "User/GetUserByPlayerKeySelnolix.php";

    @Test
    public void theMarketListAsksAFailingServerAgainASecondLaterUntilItCloses() {
        loggedIn(500);
        // The paths after the screen class are the endpoints checked for a retry a second after
        // each failure.
        retriesASecondLaterWhileOpen(GaliDisawar.class, "User/GetLiveMarkets2GDRajdhani.php", USER);
    }

    @Test
    public void theBetTypesAskAFailingServerAgainASecondLaterAndAFailedTimeCheckClosesThem() {
        loggedIn(500);
        // The balance path fails before selectBidType is called, because setup already sends the
        // first request.
        server.failing.add(USER);
        retriesASecondLaterWhileOpen(selectBidType(inMinutes(60)), USER);

        // The balance request works again; from here only the time check fails.
        server.failing.remove(USER);
        String time = "User/GetCurrentTimeDetailsSelnolix.php";
        server.failing.add(time);
        SelectBidTypeGD select = selectBidType(inMinutes(60)).get();
        tap(select, "Single");
        // A failed time check finishes the screen instead of opening a grid.
        waitFor(select::isFinishing);
        runFor(300);
        // The runs and five idle seconds give any retry time to fire; asked staying at 1 shows the
        // time check is not repeated once the screen closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        runFor(300);
        assertEquals(1, asked(time));
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void bidsHistoryAsksAFailingServerAgainASecondLaterUntilItCloses() {
        loggedIn(500);
        retriesASecondLaterWhileOpen(BidsGaliDisawar.class, "User/getPlayedMatchGDRajdhani.php", USER);
    }

    @Test
    public void winHistoryHidesTheSpinnerWhenTheServerFails() {
        loggedIn(500);
        // Win history is not given to the retry helper; a failed reply only has to hide the
        // spin_kit view.
        server.failing.add("User/getWinPlayedMatchGDRajdhani.php");
        WinsGaliDiswar wins = Robolectric.buildActivity(WinsGaliDiswar.class).setup().get();
        waitFor(() -> wins.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
    }

    @Test
    public void gameRateAsksAFailingServerAgainASecondLaterUntilItCloses() {
        loggedIn(500);
        retriesASecondLaterWhileOpen(GameRateGaliDiswar.class, "User/GameRateGDRajdhani.php", USER);
    }

    @Test
    public void theSingleBidScreenAsksAFailingServerForTheBalanceAgainASecondLaterUntilItCloses() {
        loggedIn(500);
        server.failing.add(USER);
        // BetLiveGD is given play_type, market_name and open extras, with its balance request
        // failing before setup.
        Intent intent = new Intent(context, BetLiveGD.class).putExtra("play_type", "Single Digit").putExtra("market_name", "Desawar").putExtra("open", inMinutes(60));
        retriesASecondLaterWhileOpen(Robolectric.buildActivity(BetLiveGD.class, intent).setup(), USER);
    }
}
