/*
 * Checks where Splash sends the user on start-up. With the server down it shows an error and opens
 * Register. With no stored login it saves the server's settings into SharedPref and opens
 * Register. With a stored login it logs in and opens Home. Each test builds Splash with setup()
 * and then reads the activity it started through the inherited nextStarted().
 */
package com.selnolix.androiid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnolix.androiid.Retrofit.SharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;

public class SplashTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void withNoServerItShowsTheErrorAndOpensRegister() {
        // Stopping the server before Splash is built makes Splash's first request fail; this is
        // the only test that reaches the error toast.
        server.stop();
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(Register.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("An error occurred. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoStoredLoginItStoresTheSettingsAndOpensRegister() {
        // Only these two settings are put in this test, so the other expected values (payee@upi,
        // 300, 500, the timing and the message) must already be served without it.
        server.settings.put("supportNumber", "911234567890");
        server.settings.put("app_version", "qr");
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(Register.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("911234567890", SharedPref.getSupportNum(context));
        assertEquals("payee@upi", SharedPref.getup_id(context));
        assertEquals("300", SharedPref.getDepoJi(context));
        assertEquals("500", SharedPref.getWidJi(context));
        assertEquals("qr", SharedPref.gteApp_version(context));
        assertEquals("10:00 AM to 06:00 PM", SharedPref.with_timing(context));
        assertEquals("Add Fund", SharedPref.getDepo_Msg(context));
    }

    @Test
    public void withAStoredLoginItLogsInAndOpensHome() {
        String key = loggedIn(0).get("player_key").getAsString();
        // Clearing the stored key means the key checked below can only have been written back by
        // Splash's login.
        SharedPref.setP_Key(context, "");
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(Home.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(key, SharedPref.getP_Key(context));
    }

    @Test
    public void splashClosesOnceItOpensTheNextScreenSoBackLeavesTheApp() {
        // Both routes are checked in one test, first with no login and then after loggedIn(0), so
        // the finishing rule holds for Register and for Home alike.
        Splash toRegister = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(Register.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(toRegister.isFinishing());
        loggedIn(0);
        Splash toHome = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(Home.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(toHome.isFinishing());
    }
}
