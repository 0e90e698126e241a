/*
 * Checks the Profile screen. With a stored key it fetches the user and fills in the fields.
 * Tapping the user id copies it, and the title closes the screen. With no key it opens Login and
 * sends nothing. A failing user request is repeated while the screen stays open.
 */
package com.selnolix.androiid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.selnolix.androiid1.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String text(Profile profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheUserFromTheServerAndCopiesTheUserId() {
        // Stores a key for a user holding 750 points, the value the wallet field is expected to
        // show.
        loggedIn(750);
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        // The fields fill in only after the server replies, so the test waits for the id before
        // reading the rest.
        waitFor(() -> text(profile, R.id.uid).equals("1001"));
        assertEquals("Ravi", text(profile, R.id.name));
        assertEquals("9876543210", text(profile, R.id.mobile));
        assertEquals("secret", text(profile, R.id.password));
        assertEquals("750", text(profile, R.id.wall_blne));
        profile.findViewById(R.id.uid).performClick();
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        // The copied text is read back from the clipboard's first item, where the tap put it.
        assertEquals("1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Your User Id Copied.", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.app_name).performClick();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void withNoStoredKeyProfileOpensLoginAndCloses() {
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(profile.isFinishing());
        // With no key there is nothing to ask for, so the server's request list stays empty.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void aFailingServerIsAskedAgainASecondLaterUntilTheScreenCloses() {
        loggedIn(750);
        retriesASecondLaterWhileOpen(Profile.class, "User/GetUserByPlayerKeySelnolix.php");
    }
}
