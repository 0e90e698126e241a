/*
 * Drives the Register screen. The fill helper types a name, mobile and password, then clicks
 * register. A valid form creates the user on the server, stores the key, mobile and password in
 * SharedPref, and opens Home. A mobile already taken brings back the server's message as a toast.
 * An empty name or a short mobile is refused on the device with a toast. The support link shows
 * the stored number and opens a chat through a chooser.
 */
package com.selnolix.androiid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Register fill(String name, String mobile, String password) {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        ((TextView) register.findViewById(R.id.name)).setText(name);
        ((TextView) register.findViewById(R.id.mobile)).setText(mobile);
        ((TextView) register.findViewById(R.id.password)).setText(password);
        register.findViewById(R.id.register).performClick();
        return register;
    }

    @Test
    public void aNewUserRegistersLogsInAndReachesHome() {
        fill("Asha", "9123456780", "pass1");
        assertEquals(Home.class.getName(), nextStarted().getComponent().getClassName());
        // The device must keep the same key the server gave the new user, who is the only user in
        // the server's list.
        assertEquals(server.users.get(0).get("player_key").getAsString(), SharedPref.getP_Key(context));
        assertEquals("9123456780", SharedPref.getMobile(context));
        assertEquals("pass1", SharedPref.getPassword(context));
        // The typed name reaches the server's record, showing the form sent the name field and not
        // only the login fields.
        assertEquals("Asha", server.users.get(0).get("name").getAsString());
    }

    @Test
    public void aMobileAlreadyTakenShowsTheServersMessage() {
        server.addUser("Ravi", "9876543210", "secret", 0);
        fill("Asha", "9876543210", "pass1");
        waitFor(() -> "This mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // The server still holds one user, so the second sign-up with the same mobile added
        // nothing.
        assertEquals(1, server.users.size());
    }

    @Test
    public void invalidInputsShowTheRuleAndSendNothing() {
        fill("", "9123456780", "pass1");
        assertEquals("Please Enter Your Name", ShadowToast.getTextOfLatestToast());
        // A nine-digit mobile is one short of the ten digits used everywhere else, so it fails the
        // mobile check.
        fill("Asha", "912345678", "pass1");
        assertEquals("Please Enter Valid Mobile Number", ShadowToast.getTextOfLatestToast());
        // Both refusals happen before anything is sent, so the request list is still empty after
        // two clicks.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void theSupportLinkOpensAChatWithTheSupportNumber() {
        SharedPref.setSupportNum(context, "911234567890");
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        TextView support = register.findViewById(R.id.contactsupport);
        assertEquals("911234567890", support.getText().toString());
        support.performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chat is wrapped in the chooser, so its link is read from the chooser's EXTRA_INTENT
        // extra.
        Intent chat = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://wa.me/911234567890/?text=Hello%20Admin", chat.getDataString());
    }
}
