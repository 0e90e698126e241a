package com.selnolix.androiid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends AppTest {

    @Test
    public void withNoServerItShowsTheErrorAndOpensRegister() {
        server.stop();
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(Register.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("An error occurred. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
