/*
 * Drives the Login screen under Robolectric against the test server from AppTest, and checks what
 * a login stores and what it starts. The logIn helper builds the activity, fills in the mobile and
 * password, and clicks the login button. Each test then reads the outcome from one of these: the
 * next started intent, the latest toast, a field error or the values kept in SharedPref. Tests
 * whose input is refused on the device also assert that the server received no request.
 */
package com.selnolix.androiid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Login logIn(String mobile, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.mobile)).setText(mobile);
        TextView passwordField = login.findViewById(R.id.password);
        // The user typed into the field, so it has the focus that Login's hideKeyboard reads.
        shadowOf(login).setCurrentFocus(passwordField);
        passwordField.setText(password);
        // The click comes after the text and focus are set, so the handler reads the typed values.
        // The activity is returned for tests that inspect its fields.
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void theRightPasswordOpensHomeWithTheKeyStored() {
        // The key the server generates for the new user is kept, so the test can compare it with
        // the one the device stores.
        String key = server.addUser("Ravi", "9876543210", "secret", 0).get("player_key").getAsString();
        logIn("9876543210", "secret");
        assertEquals(Home.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(key, SharedPref.getP_Key(context));
        assertEquals("9876543210", SharedPref.getMobile(context));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        server.addUser("Ravi", "9876543210", "secret", 0);
        logIn("9876543210", "wrong");
        waitFor(() -> "Wrong mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the stored key as an empty string, so nothing from the user added
        // above is saved.
        assertEquals("", SharedPref.getP_Key(context));
    }

    @Test
    public void anEmptyPasswordSetsTheFieldsError() {
        Login login = logIn("9876543210", "");
        assertEquals("Please Enter Password", ((EditText) login.findViewById(R.id.password)).getError().toString());
        // The empty password is caught on the device, so the server's request list is still empty.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void forgotPasswordOpensAChatWithTheSupportNumber() {
        SharedPref.setSupportNum(context, "911234567890");
        SharedPref.setMobile(context, "9876543210");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.resetPass(null);
        // The started intent is a chooser, so the chat link is read from its EXTRA_INTENT extra.
        // The expected text ends with the stored mobile, placed after an encoded equals sign.
        Intent chat = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://wa.me/911234567890/?text=Hello%20Admin%20I%20Forgot%20My%20Password%20My%20Mobile%20No.%20is%20%3D%209876543210", chat.getDataString());
        // The support link builds the same chat as the forgot-password handler, minus the
        // forgot-password sentence.
        login.findViewById(R.id.contactsupport).performClick();
        chat = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://wa.me/911234567890/?text=Hello%20Admin%20My%20Mobile%20No.%20is%20%3D%209876543210", chat.getDataString());
    }
}
