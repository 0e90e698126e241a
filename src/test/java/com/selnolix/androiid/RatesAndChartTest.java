/*
 * Covers the game-rate screen and the chart page. The rate screen fetches seven rates and the
 * user's balance. It shows its layout and hides the progress bar once they arrive. An empty rate
 * reply keeps the layout hidden and shows a support toast. The chart screen loads a web page for
 * the market named in its extras, and its title closes it. The rate screen and both history
 * screens send a logged-out user to Login.
 */
package com.selnolix.androiid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnolix.androiid1.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RatesAndChartTest extends AppTest {

    @Test
    public void gameRateShowsTheSevenRatesFromTheServer() {
        loggedIn(250);
        // Names and values are paired by index, and the ids below follow the same order, so each
        // rate is checked against its own view.
        String[] names = {"single", "jodi", "singlepana", "doublepana", "triplepana", "halfsangam", "fullsangam"};
        String[] values = {"9", "90", "140", "280", "700", "1400", "9000"};
        for (int i = 0; i < names.length; i++) {
            server.rates.addProperty(names[i], values[i]);
        }
        RatesGm screen = Robolectric.buildActivity(RatesGm.class).setup().get();
        TextView balance = screen.findViewById(R.id.wall_blne);
        // Waiting for both the visible layout and the balance makes sure the rate and user replies
        // are in before any field is read.
        waitFor(() -> screen.findViewById(R.id.layout).getVisibility() == View.VISIBLE && balance.getText().toString().equals("250"));
        assertEquals("Game Rate", ((TextView) screen.findViewById(R.id.app_name)).getText().toString());
        int[] ids = {R.id.s, R.id.j, R.id.sp, R.id.dp, R.id.tp, R.id.hs, R.id.fs};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(values[i], ((TextView) screen.findViewById(ids[i])).getText().toString());
        }
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void gameRateAsksAFailingServerAgainASecondLaterUntilItCloses() {
        loggedIn(250);
        // Both paths are listed because the screen makes both requests, and each is expected to be
        // asked again.
        retriesASecondLaterWhileOpen(RatesGm.class, "User/GameRateSelnolix.php", "User/GetUserByPlayerKeySelnolix.php");
    }

    @Test
    public void anEmptyGameRateReplyShowsTheSupportMessage() {
        loggedIn(250);
        // Marking the path empty makes the server answer it with no rates.
        server.empty.add("User/GameRateSelnolix.php");
        RatesGm screen = Robolectric.buildActivity(RatesGm.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.GONE, screen.findViewById(R.id.layout).getVisibility());
        assertEquals("Please Contact Customer Support", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chartLoadsTheMarketsPageAndItsTitleGoesBack() {
        // The extras LResltAdapter's chart button sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChartMe.class)
                .putExtra("m_name", "MILAN DAY").putExtra("open", inMinutes(30)).putExtra("close", inMinutes(90));
        ChartMe screen = Robolectric.buildActivity(ChartMe.class, intent).setup().get();
        WebView page = screen.findViewById(R.id.webViewq);
        // The market name goes into the query as it is, space included.
        assertEquals("https://charts.example/chart.php?market_name=MILAN DAY", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        TextView title = screen.findViewById(R.id.title_toolbar);
        assertEquals("MILAN DAY", title.getText().toString());
        title.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void historyAndRateScreensSendALoggedOutUserToLogin() {
        // Each screen reads the stored key as it starts. With none, each one opens Login, and none
        // of the three sends a request.
        for (Class<? extends android.app.Activity> screen : new Class[]{BHistory.class, WHistory.class, RatesGm.class}) {
            Robolectric.buildActivity(screen).setup();
            assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
        }
        assertTrue(server.requests.isEmpty());
    }
}
