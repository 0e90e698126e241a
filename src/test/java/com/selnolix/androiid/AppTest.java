/*
 * Gives each Robolectric test a fresh test server, a logged-in user and helpers that drive the
 * main looper until the app has finished its network work. startServer and stopServer bracket
 * every test. They set and then clear the server.url property and the default time zone, so
 * screens built inside a test reach that test's server. The wait helpers sleep in real time so
 * replies from the server's thread can arrive, and they idle the main looper between sleeps so
 * posted callbacks run. retriesASecondLaterWhileOpen builds on these helpers to check the retry
 * behaviour a screen must show when requests fail.
 */
package com.selnolix.androiid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.selnolix.androiid.Retrofit.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;
    /**
     * Saved before any test changes the default zone, so stopServer can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void startServer() throws Exception {
        // The app and the stand-in read the time of day in the default zone. A zone where it is
        // now noon keeps the market times that tests give relative to now within today, whatever
        // the hour.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        server = new StandInServer();
        // Set before any screen is built, because RetrofitOk reads the property each time it
        // builds a client.
        System.setProperty("server.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("server.url");
        TimeZone.setDefault(zone);
    }

    /** The time of day the given number of minutes from now, as "HH:mm". */
    protected static String inMinutes(int minutes) {
        return LocalTime.now().plusMinutes(minutes).format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    /** A registered user whose login the app has stored, as after Register or Login. */
    protected JsonObject loggedIn(int points) {
        // The mobile and password written to SharedPref below are the ones given here, so the
        // login the app has stored matches this server user.
        JsonObject user = server.addUser("Ravi", "9876543210", "secret", points);
        Context context = RuntimeEnvironment.getApplication();
        SharedPref.setMobile(context, "9876543210");
        SharedPref.setPassword(context, "secret");
        // The player key comes from the server's own record, so requests that send it find this
        // user.
        SharedPref.setP_Key(context, user.get("player_key").getAsString());
        SharedPref.setP_ID(context, "9876543210");
        return user;
    }

    /** Lets the app run (network replies, posted work) until the condition holds, for at most 10 seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The condition is tried once before any sleep, so an already-true condition returns
        // without running the looper.
        boolean done = condition.getAsBoolean();
        // 200 rounds of 50 ms sleep make up the 10-second limit.
        for (int i = 0; i < 200 && !done; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            done = condition.getAsBoolean();
        }
        assertTrue("timed out", done);
    }

    /** Waits for the app to start the next screen and returns its intent. */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // The one-element array carries the intent out of the lambda. getNextStartedActivity
        // removes the intent it returns, so each started screen is seen only once.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** How many times the app has asked for the path. */
    protected int asked(String path) {
        // Holds the server's monitor while counting entries in its requests list.
        synchronized (server) {
            return Collections.frequency(server.requests, path);
        }
    }

    /** Lets the app run for the given real time, with the clock standing still. */
    protected static void runFor(long millis) {
        // idle runs only tasks that are already due, so delayed posts such as a one-second retry
        // stay queued however long this loop lasts.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** How many times the app has asked for each of the paths. */
    private List<Integer> asked(String... paths) {
        List<Integer> counts = new ArrayList<>();
        for (String path : paths) {
            counts.add(asked(path));
        }
        return counts;
    }

    /**
     * For a screen that has asked for paths that the server fails: it asks for each again a second
     * later, not at once, and stops asking once the screen is closed.
     */
    protected void retriesASecondLaterWhileOpen(ActivityController<?> screen, String... paths) {
        for (String path : paths) {
            waitFor(() -> asked(path) > 0);
        }
        // Half a second lets the failed replies arrive and any retries get scheduled.
        runFor(500);
        List<Integer> before = asked(paths);
        runFor(500);
        // The looper clock has not moved, so equal counts show that no request was sent again
        // without a delay.
        assertEquals("asked again at once for " + List.of(paths), before, asked(paths));
        // Advancing the looper clock by one second releases posts delayed by 1000 ms, the delay
        // NetworkCheck.retryLater uses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            int earlier = before.get(i);
            waitFor(() -> asked(path) > earlier);
        }
        // Closing the screen now means any retry still pending must find the screen finished or
        // destroyed.
        screen.pause().stop().destroy();
        // This pause lets replies still in flight land before the counts are taken.
        runFor(300);
        before = asked(paths);
        // Five seconds of looper time releases every delayed post queued before the close, so any
        // retry that still ran would raise a count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        runFor(300);
        assertEquals("asked after the screen closed for " + List.of(paths), before, asked(paths));
    }

    /** Starts the screen while the server fails the paths, checks it as above and returns it. */
    protected ActivityController<? extends Activity> retriesASecondLaterWhileOpen(Class<? extends Activity> screen, String... paths) {
        // The failing paths are registered before the screen is built, so even its first requests
        // fail.
        server.failing.addAll(List.of(paths));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        retriesASecondLaterWhileOpen(controller, paths);
        return controller;
    }
}
