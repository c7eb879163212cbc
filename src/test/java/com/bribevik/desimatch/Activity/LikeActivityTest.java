/*
 * Robolectric tests of LikeActivity, which lists the users who liked the signed-in user. They
 * cover a list with one liker, an empty list that shows the no-data view, and a failed load that
 * hides the progress and shows a toast.
 */
package com.bribevik.desimatch.Activity;

import android.view.View;

import com.bribevik.desimatch.Backend;
import com.bribevik.desimatch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LikeActivityTest {
    @Before
    public void setUp() throws Exception {
        Backend.restart();
    }

    private LikeActivity open(String userid) throws Exception {
        Backend.startMain(userid, false);
        LikeActivity activity = Robolectric.buildActivity(LikeActivity.class).setup().get();
        // Loading is over once the progress view is gone, whether the load succeeded or failed.
        Backend.waitUntil(() -> activity.rlprogress.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void listsWhoLikedTheUser() throws Exception {
        LikeActivity activity = open("1001");
        assertEquals(1, activity.matchsArraylist.size());
        assertEquals("Ravi", activity.matchsArraylist.get(0).getfullname());
        // The liker is identified by getuserid, which holds the account id and not the record id.
        assertEquals("1002", activity.matchsArraylist.get(0).getuserid());
        assertEquals(View.GONE, activity.findViewById(R.id.rlnodata).getVisibility());
        activity.backbtn.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nobodyLikedShowsTheNoDataView() throws Exception {
        // Nobody has liked 1006, so the adapter is empty and the no-data view shows.
        LikeActivity activity = open("1006");
        assertEquals(0, activity.adapter.getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlnodata).getVisibility());
    }

    @Test
    public void aFailedLoadEndsTheProgress() throws Exception {
        Backend.startMain("1001", false);
        // Stopping the backend after sign-in makes the list request fail while the activity still
        // starts as signed in.
        Backend.stop();
        LikeActivity activity = Robolectric.buildActivity(LikeActivity.class).setup().get();
        Backend.waitUntil(() -> activity.rlprogress.getVisibility() == View.GONE);
        assertEquals("Failed to load, try again", ShadowToast.getTextOfLatestToast());
    }
}
