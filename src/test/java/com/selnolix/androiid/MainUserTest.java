/*
 * Checks the market list screen. Its rows are built from the server's markets, and a pull to
 * refresh picks up a market added after the first load. The banner image is loaded from the
 * server. A failing request is retried while the screen stays open. Rows and texts are read
 * through HomeTest's helpers, so both screens are checked the same way.
 */
package com.selnolix.androiid;

import static com.selnolix.androiid.HomeTest.pull;
import static com.selnolix.androiid.HomeTest.row;
import static com.selnolix.androiid.HomeTest.text;
import static com.selnolix.androiid.HomeTest.twelveHour;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.selnolix.androiid1.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainUserTest extends AppTest {

    @Test
    public void mainUserListsTheMarketsAndRefreshesOnPull() throws Exception {
        // The market opened an hour ago and closes in an hour, so it is running when the list is
        // built.
        String open = inMinutes(-60), close = inMinutes(60);
        server.addMarket(server.markets, "Kalyan", open, close, "123-45-678", false);
        MainUser mainUser = Robolectric.buildActivity(MainUser.class).setup().get();
        View kalyan = row(mainUser.recyerview_marts, 0);
        assertEquals("KALYAN", text(kalyan, R.id.name));
        assertEquals("123-45-678", text(kalyan, R.id.number));
        // The times are shown in twelve-hour form after a label, so the expected text is built
        // with HomeTest's converter.
        assertEquals("OPEN : " + twelveHour(open), text(kalyan, R.id.openTime));
        assertEquals("CLOSE : " + twelveHour(close), text(kalyan, R.id.closeTime));
        server.addMarket(server.markets, "Milan", open, close, "456", false);
        // The second market reaches the server only after the first load, so it appears at row 1
        // only if the pull fetched the list again.
        pull(mainUser.swipe_refresh_layout);
        assertEquals("Refreshing Markets", ShadowToast.getTextOfLatestToast());
        assertEquals("MILAN", text(row(mainUser.recyerview_marts, 1), R.id.name));
        // the banner shows the server's picture
        ImageView banner = mainUser.image_slider.findViewById(R.id.auto_imageslider_iv);
        // The banner loads separately from the list, so the test waits for both the drawable and
        // the image request.
        waitFor(() -> banner.getDrawable() != null && server.requests.contains("User/images/Untitled.jpg"));
        assertEquals(80, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aFailingServerIsAskedAgainASecondLaterUntilTheScreenCloses() {
        retriesASecondLaterWhileOpen(MainUser.class, "User/GetLiveMarketsSelnolix.php");
    }
}
