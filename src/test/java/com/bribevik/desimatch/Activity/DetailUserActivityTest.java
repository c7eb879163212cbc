/*
 * Robolectric tests of DetailUserActivity against the Backend test helper. Each test signs a user
 * in with startMain, opens another user's profile by id and waits until it has loaded before
 * asserting. They cover binding a full profile and hiding empty fields, recording the view,
 * confirming a like or a dislike, the match dialog and its push, unmatching back to a cleared
 * MainActivity task, opening chat for an existing match, and the favourite toasts.
 */
package com.bribevik.desimatch.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.bribevik.desimatch.Backend;
import com.bribevik.desimatch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailUserActivityTest {
    @Before
    public void setUp() throws Exception {
        // Restarted before every test, because assertions read back the recorded views, swipes and
        // pushes and expect only the current test's.
        Backend.restart();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Opens the profile of id as userid and waits for it to load. */
    private DetailUserActivity open(String userid, String id) throws Exception {
        Backend.startMain(userid, false);
        // Drops MainActivity's location permission request, so the next intent is this screen's.
        Backend.nextStarted();
        DetailUserActivity activity = Robolectric.buildActivity(DetailUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailUserActivity.class).putExtra("id", id)).setup().get();
        // Loading counts as done only once the progress view is gone and the matches adapter
        // exists, because the tests read both.
        Backend.waitUntil(() -> activity.rlprogress.getVisibility() == View.GONE && activity.adapter != null);
        return activity;
    }

    /**
     * Presses the positive button on the newest dialog, the confirmation that like, dislike and
     * unmatch show first.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsTheProfileAndRecordsTheView() throws Exception {
        // User 1001 opens 1002, a fixture profile with a height, three photos, three interests and
        // one match.
        DetailUserActivity activity = open("1001", "1002");
        assertEquals("Ravi", activity.username.getText().toString());
        assertEquals("178 cm", activity.userheight.getText().toString());
        assertEquals(3, activity.sliderItem.getCount());
        assertEquals(3, activity.interestItem.getItemCount());
        assertEquals("Cooking", activity.mInteresting.get(1));
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("Neha", activity.matchsArraylist.get(0).getfullname());
        // Not a VIP: the banner shows.
        assertEquals(1, activity.<android.widget.LinearLayout>findViewById(R.id.adView).getChildCount());
        assertEquals("Show More", activity.showmore_btn.getText().toString());
        activity.showmore_btn.performClick();
        assertEquals("Show Less", activity.showmore_btn.getText().toString());
        // The view is stored as one [viewer, viewed] pair, recorded once for this open.
        assertEquals("[[\"1001\",\"1002\"]]", Backend.state().getJSONArray("views").toString());
        activity.btn_close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFieldsAreHidden() throws Exception {
        // User 1003 has no height, company, about text, interests or matches, so each of those
        // views is GONE.
        DetailUserActivity activity = open("1001", "1003");
        assertEquals("Vikram", activity.username.getText().toString());
        assertEquals(View.GONE, activity.llheight.getVisibility());
        assertEquals(View.GONE, activity.llcompany.getVisibility());
        assertEquals(View.GONE, activity.aboutdescription.getVisibility());
        assertEquals(View.GONE, activity.userinterest.getVisibility());
        assertEquals(View.GONE, activity.roundmatches.getVisibility());
        assertEquals(0, activity.sliderItem.getCount());
        // A reply with an empty gallery array binds the profile all the same.
        activity.userinfo("{\"code\":\"success\",\"msg\":[{\"fullname\":\"Arjun\",\"galleryimage\":[]}]}");
        assertEquals("Arjun", activity.username.getText().toString());
    }

    @Test
    public void mutualLikeAfterConfirmingMatchesThenUnmatchGoesHome() throws Exception {
        DetailUserActivity activity = open("1001", "1002");
        activity.like_btn.performClick();
        confirm();
        // Waits until the newest dialog is the match dialog, which is the one with a send-message
        // button.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sendmsg_btn) != null);
        Dialog match = ShadowDialog.getLatestDialog();
        assertEquals("Ravi", ((TextView) match.findViewById(R.id.username)).getText().toString());
        // User 1002 already likes 1001 (see LikeActivityTest), so this confirmed like turns the
        // pair into a match and sends one push.
        assertEquals("match", Backend.swipe("1001", "1002"));
        Backend.waitUntil(() -> Backend.state().getJSONArray("pushes").length() == 1);
        match.findViewById(R.id.keepplaying_btn).performClick();

        // The like button now unmatches.
        activity.like_btn.performClick();
        confirm();
        Backend.waitUntil(activity::isFinishing);
        // Unmatching clears the swipe in both directions.
        assertEquals("", Backend.swipe("1001", "1002"));
        assertEquals("", Backend.swipe("1002", "1001"));
        Intent home = Backend.nextStarted();
        // Other activities may be started first, so intents are skipped until the one for
        // MainActivity appears.
        while (!home.getComponent().getClassName().equals(MainActivity.class.getName())) {
            home = Backend.nextStarted();
        }
        // CLEAR_TASK empties the back stack, so the finished profile screen cannot be returned to.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void dislikeAfterConfirmingIsRecordedAndDisablesTheButtons() throws Exception {
        DetailUserActivity activity = open("1001", "1003");
        activity.dislike_btn.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        activity.dislike_btn.performClick();
        confirm();
        Backend.waitUntil(() -> Backend.swipe("1001", "1003").equals("dislike"));
        // After a confirmed dislike, neither button accepts more clicks.
        assertFalse(activity.like_btn.isClickable());
        assertFalse(activity.dislike_btn.isClickable());
    }

    @Test
    public void matchOffersChatAndFavouriteIsKept() throws Exception {
        DetailUserActivity activity = open("1004", "1002");
        activity.dislike_btn.performClick();
        // Users 1004 and 1002 are already matched in the fixture, so the dislike button opens a
        // chat with 1002 without any confirmation.
        Intent chat = Backend.nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", chat.getStringExtra("receiverid"));
        assertEquals("Ravi", chat.getStringExtra("name"));

        activity.fav_btn.performClick();
        // The first tap saves the favourite; the second finds it already saved and only reports
        // that.
        assertEquals("Add To Favourite", ShadowToast.getTextOfLatestToast());
        activity.fav_btn.performClick();
        assertEquals("Has Been Added", ShadowToast.getTextOfLatestToast());
    }
}
