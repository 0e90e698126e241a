package com.selnolix.androiid;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.selnolix.androiid1.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

    @Test
    public void homeShowsTheUsersNameAndBalance() {
        loggedIn(750);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        TextView balance = home.findViewById(R.id.wall_blne);
        waitFor(() -> balance.getText().toString().equals("750"));
        NavigationView drawer = home.findViewById(R.id.nav_view);
        assertEquals("Ravi", ((TextView) drawer.getHeaderView(0).findViewById(R.id.usernameTextView)).getText().toString());
    }
}
