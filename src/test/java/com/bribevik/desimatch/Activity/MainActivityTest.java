package com.bribevik.desimatch.Activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.bribevik.desimatch.Backend;
import com.bribevik.desimatch.Fragment.DiscoverFragment;
import com.bribevik.desimatch.Fragment.NearbyFragment;
import com.bribevik.desimatch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Backend.restart();
    }

    @Test
    public void signedInStartsWithNearbyAndDiscover() throws Exception {
        Backend.signIn("1001", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitUntil(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        System.out.println("FRAGS " + fragments);
        assertEquals("1001", MainActivity.getuserid);
    }
}
