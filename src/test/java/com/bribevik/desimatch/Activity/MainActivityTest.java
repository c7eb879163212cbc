/*
 * Robolectric tests of MainActivity's launch paths. A signed-in user with a known location gets
 * both pages, the coordinates and the likes button. A signed-out launch goes through
 * IntroActivity's sign-in and back to MainActivity with the typed id.
 */
package com.bribevik.desimatch.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.bribevik.desimatch.Backend;
import com.bribevik.desimatch.Constants.Constants;
import com.bribevik.desimatch.Fragment.DiscoverFragment;
import com.bribevik.desimatch.Fragment.NearbyFragment;
import com.bribevik.desimatch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        Backend.restart();
    }

    @Test
    public void signedInStartsWithNearbyAndDiscover() throws Exception {
        // Granting the permission and setting a GPS fix lets getLocation read the location at once
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.0596);
        here.setLongitude(72.8295);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        MainActivity activity = Backend.startMain("1001", false);
        // The pager adds its fragments after setup, so the test waits until both pages exist.
        Backend.waitUntil(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
        List<Class<?>> pages = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            pages.add(f.getClass());
        }
        assertTrue(pages.contains(NearbyFragment.class) && pages.contains(DiscoverFragment.class));
        assertEquals("1001", MainActivity.getuserid);
        // The fix set above arrives unchanged in Constants, within 1e-9.
        assertEquals(19.0596, Constants.LATITUDE, 1e-9);
        assertEquals(72.8295, Constants.LONGITUDE, 1e-9);

        activity.findViewById(R.id.likes_btn).performClick();
        assertEquals(LikeActivity.class.getName(), Backend.nextStarted().getComponent().getClassName());
    }

    @Test
    public void signingInThroughIntroReachesMain() throws Exception {
        // Preferences have no sign-in here, so MainActivity finishes and starts IntroActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertEquals(IntroActivity.class.getName(), Backend.nextStarted().getComponent().getClassName());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.signin).performClick();
        // A blank id only sets a field error and starts nothing.
        assertEquals(null, Backend.nextStarted());
        intro.<EditText>findViewById(R.id.userid).setText("1004");
        intro.findViewById(R.id.signin).performClick();
        Intent next = Backend.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // Launching MainActivity again reads the id that sign-in stored in preferences.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertEquals("1004", MainActivity.getuserid);
    }
}
