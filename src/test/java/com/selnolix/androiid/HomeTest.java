/*
 * Tests the Home screen against the fake server. homeWithMarkets seeds three markets and home
 * builds the activity, treating a set side-menu adapter as Home being ready. Market and menu rows
 * are read through row, which scrolls to a position and waits for its holder, so no check touches
 * an unbound item. Clicks are checked through the Intents they start, taken one by one in order,
 * and SharedPref is read to see what Home stored or cleared.
 */
package com.selnolix.androiid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.selnolix.androiid.GaliDisawar.GaliDisawar;
import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class HomeTest extends AppTest {

    /**
     * Application context for SharedPref reads and the notification service.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Home as the app opens it, with its first replies in. */
    private Home home() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Only the side menu is awaited here; market rows are awaited one at a time by row.
        waitFor(() -> home.homeSideRecyclerView.getAdapter() != null);
        return home;
    }

    /** The view of a list's row, scrolled to and laid out. */
    static View row(RecyclerView list, int position) {
        // Scrolling first makes the RecyclerView bind a position that may be off screen; its
        // holder stays null until layout reaches it.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The user's pull on the list: SwipeRefreshLayout calls its refresh listener. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // Reads the private listener Home registered on the layout; with none set, onRefresh
        // throws NullPointerException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Home of a user with 750 points, listing an open market, one whose close has passed and a disabled one. */
    private Home homeWithMarkets(String open, String close) {
        // 750 points, the balance the header must show.
        loggedIn(750);
        // Kalyan opened an hour ago and closes in an hour, so row 0 is playable.
        server.addMarket(server.markets, "Kalyan", open, close, "123-45-678", false);
        // Milan's close passed a minute ago, so row 1 is closed.
        server.addMarket(server.markets, "Milan", inMinutes(-120), inMinutes(-1), "456-78-901", false);
        // Sridevi has Kalyan's times but the true flag makes row 2 closed.
        server.addMarket(server.markets, "Sridevi", open, close, "***", true);
        return home();
    }

    private static int icon(View row) {
        // getCreatedFromResId gives the drawable resource of pc_btn, compared with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.pc_btn)).getDrawable()).getCreatedFromResId();
    }

    private static String started() {
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void homeShowsTheUsersNameBalanceAndMarkets() {
        String open = inMinutes(-60), close = inMinutes(60);
        Home home = homeWithMarkets(open, close);
        assertEquals("750", text(home, R.id.wall_blne));
        NavigationView drawer = home.findViewById(R.id.nav_view);
        assertEquals("Ravi", text(drawer.getHeaderView(0), R.id.usernameTextView));
        View kalyan = row(home.recyerview_marts, 0);
        // The row shows the market name in capitals.
        assertEquals("KALYAN", text(kalyan, R.id.name));
        assertEquals("123-45-678", text(kalyan, R.id.number));
        assertEquals("OPEN : " + twelveHour(open), text(kalyan, R.id.openTime));
        assertEquals("CLOSE : " + twelveHour(close), text(kalyan, R.id.closeTime));
        assertEquals(R.drawable.pbtn, icon(kalyan));
        assertEquals(R.drawable.cbutton, icon(row(home.recyerview_marts, 1)));
        assertEquals(R.drawable.cbutton, icon(row(home.recyerview_marts, 2)));
    }

    private static String text(Home home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    static String twelveHour(String time) {
        // "09:30" gives "09:30 AM" and "21:05" gives "09:05 PM"; Locale.US fixes the AM/PM text.
        return LocalTime.parse(time).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US));
    }

    @Test
    public void anOpenMarketOpensBiddingAndAClosedOrDisabledOneShowsTheClosedDialog() {
        String open = inMinutes(-60), close = inMinutes(60);
        Home home = homeWithMarkets(open, close);
        row(home.recyerview_marts, 0).performClick();
        // The open market starts TypeOfBidding with m_name, open and close passed on unchanged.
        Intent bidding = nextStarted();
        assertEquals(TypeOfBidding.class.getName(), bidding.getComponent().getClassName());
        assertEquals("Kalyan", bidding.getStringExtra("m_name"));
        assertEquals(open, bidding.getStringExtra("open"));
        assertEquals(close, bidding.getStringExtra("close"));
        row(home.recyerview_marts, 0).findViewById(R.id.chrtbtn).performClick();
        Intent chart = nextStarted();
        assertEquals(ChartMe.class.getName(), chart.getComponent().getClassName());
        assertEquals("Kalyan", chart.getStringExtra("m_name"));
        // Rows 1 and 2, the past and the disabled market, each show a dialog that button_ok
        // closes.
        for (int closed = 1; closed <= 2; closed++) {
            row(home.recyerview_marts, closed).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.button_ok).performClick();
            assertFalse(dialog.isShowing());
        }
        // The earlier Intents were consumed, so null proves neither closed row started a screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void pullingDownFetchesMarketsAndBalanceAgain() throws Exception {
        loggedIn(750);
        server.addMarket(server.markets, "Kalyan", inMinutes(-60), inMinutes(60), "123", false);
        Home home = home();
        row(home.recyerview_marts, 0);
        server.addMarket(server.markets, "Milan", inMinutes(-60), inMinutes(60), "456", false);
        // userByKey gives the server's record for the stored key, so 900 points there is what the
        // refresh must fetch.
        server.userByKey(SharedPref.getP_Key(context)).addProperty("points", "900");
        pull(home.swipe_refresh_layout);
        // The toast is shown when the pull starts, before any reply.
        assertEquals("Refreshing Markets", ShadowToast.getTextOfLatestToast());
        assertEquals("MILAN", text(row(home.recyerview_marts, 1), R.id.name));
        waitFor(() -> text(home, R.id.wall_blne).equals("900"));
    }

    @Test
    public void theBannerShowsTheServersImagesAndMovesOnByItself() {
        loggedIn(0);
        Home home = home();
        // The banner's first image comes from the server as a1.png, 64 pixels wide.
        waitFor(() -> banner(home) != null && server.requests.contains("User/images/a1.png"));
        assertEquals(64, banner(home).getBitmap().getWidth());
        // Three seconds on the looper move the slider to the next image, which loads a2.png;
        // a3.png is still unrequested, so images are fetched as they come up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> banner(home) != null && server.requests.contains("User/images/a2.png"));
        assertFalse(server.requests.contains("User/images/a3.png"));
    }

    private static BitmapDrawable banner(Home home) {
        // The slide's ImageView holds a BitmapDrawable once its image has loaded; until then the
        // caller sees null.
        return (BitmapDrawable) ((ImageView) home.image_slider.findViewById(R.id.auto_imageslider_iv)).getDrawable();
    }

    @Test
    public void theSideMenuOpensEachScreenSharesTheAppAndLogsOut() {
        loggedIn(0);
        server.appLink = "https://get.example/app";
        Home home = home();
        RecyclerView menu = home.homeSideRecyclerView;
        // Menu positions 0 to 5 open these screens in this order; 6 shares the app and 7 logs out.
        Class<?>[] screens = {Profile.class, AddMeNow.class, WithMeNow.class, BHistory.class, WHistory.class, RatesGm.class};
        for (int i = 0; i < screens.length; i++) {
            row(menu, i).performClick();
            assertEquals(screens[i].getName(), started());
        }
        assertEquals("Share App", text(row(menu, 6), R.id.name));
        row(menu, 6).performClick();
        // Share starts a chooser, so the ACTION_SEND intent sits in its EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text wraps server.appLink set above.
        assertEquals("\n*100% Trusted Matka App:*\n\nhttps://get.example/app\n\n", share.getStringExtra(Intent.EXTRA_TEXT));
        row(menu, 7).performClick();
        Intent login = nextStarted();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // Logout clears the task and empties the stored key and mobile, so the app starts logged
        // out.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("", SharedPref.getP_Key(context));
        assertEquals("", SharedPref.getMobile(context));
    }

    @Test
    public void supportOpensAChatAndTheButtonsOpenTheirScreens() {
        loggedIn(0);
        Home home = home();
        // The support number arrives in a reply, so it is awaited before the button is pressed.
        waitFor(() -> SharedPref.getSupportNum(context).equals("919800000000"));
        home.findViewById(R.id.btnContact).performClick();
        Intent chooser = nextStarted();
        assertEquals("Chat With Admin", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent chat = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chat link is built from the stored support number and the mobile 1001.
        assertEquals("https://wa.me/919800000000/?text=Hello Admin My Mobile No. is = 1001", chat.getDataString());
        home.findViewById(R.id.btnAdd).performClick();
        assertEquals(AddMeNow.class.getName(), started());
        home.findViewById(R.id.wall_blne).performClick();
        assertEquals(AddMeNow.class.getName(), started());
        home.findViewById(R.id.withdraw).performClick();
        assertEquals(WithMeNow.class.getName(), started());
        home.findViewById(R.id.galidisawar).performClick();
        assertEquals(GaliDisawar.class.getName(), started());
    }

    @Test
    public void withNoStoredKeyHomeOpensLogin() {
        // With no loggedIn call there is no stored key; Login then gets CLEAR_TOP and NEW_TASK,
        // without the CLEAR_TASK that logout adds.
        Robolectric.buildActivity(Home.class).setup();
        Intent login = nextStarted();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
    }

    @Test
    public void backClosesTheDrawerThenAsksOnceThenLeaves() {
        loggedIn(0);
        Home home = home();
        // Opened without animation, so the drawer counts as open at once.
        home.drawerLayout.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        // The drawer slides shut as the screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The first back only closed the drawer, so no toast showed.
        assertNull(ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        // The second back warns and keeps the screen; only the third finishes it.
        assertEquals("Press Back Again To Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void pushSignUpAsksToAllowNotificationsWhenTheyAreOff() {
        loggedIn(0);
        // Notifications off before Home is built, so it must request POST_NOTIFICATIONS.
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        Home home = home();
        assertNotNull(shadowOf(home).getLastRequestedPermission());
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void aMarketWhoseCloseTimeCannotBeReadShowsTheClosedDialog() {
        loggedIn(750);
        // "2200" has no colon, so it cannot be read as a time, and the market must be treated as
        // closed.
        server.addMarket(server.markets, "Kalyan", inMinutes(-60), "2200", "123", false);
        Home home = home();
        row(home.recyerview_marts, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aFailingServerIsAskedAgainASecondLaterUntilTheScreenCloses() {
        loggedIn(750);
        // Both the balance and the market list fail, and each must be asked again a second later
        // while Home is open.
        retriesASecondLaterWhileOpen(Home.class, "User/GetUserByPlayerKeySelnolix.php", "User/GetLiveMarketsSelnolix.php");
    }
}
