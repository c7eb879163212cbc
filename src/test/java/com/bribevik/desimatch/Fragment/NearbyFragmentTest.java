/*
 * Exercises the Nearby swipe cards of MainActivity against the local backend. It covers loading
 * cards, a like that ends in a match dialog and a push, drag to dislike, rewind for VIP users and
 * the subscription offer for others, and the detail and favourite buttons. It also covers the ad
 * after the last card, the profile and expiry check at start, the purchase callback, and the
 * redirects for unknown and blocked users. start signs in, builds the activity and waits until the
 * adapter holds cards, and topName and drag read and move the card stack directly. Several tests
 * poll the backend's state for the writes the app makes.
 */
package com.bribevik.desimatch.Fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.bribevik.desimatch.Activity.BlockActivity;
import com.bribevik.desimatch.Activity.ChatActivity;
import com.bribevik.desimatch.Activity.DetailUserActivity;
import com.bribevik.desimatch.Activity.IntroActivity;
import com.bribevik.desimatch.Activity.MainActivity;
import com.bribevik.desimatch.Backend;
import com.bribevik.desimatch.Constants.Constants;
import com.bribevik.desimatch.R;
import com.bribevik.desimatch.Utils.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyFragmentTest {
    private MainActivity activity;
    private NearbyFragment nearby;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
    }

    /** Starts signed in as userid and waits for the Nearby cards. */
    private void start(String userid, boolean vip) throws Exception {
        activity = Backend.startMain(userid, vip);
        Backend.waitUntil(() -> {
            // The fragment is looked up again on each round, because it only counts once its view
            // exists; the wait ends when the adapter holds any card.
            for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof NearbyFragment && f.getView() != null) {
                    nearby = (NearbyFragment) f;
                }
            }
            return nearby != null && nearby.adapter.getCount() > 0;
        });
    }

    private String topName() {
        return ((TextView) nearby.cardViewStack.getTopView().findViewById(R.id.fullname)).getText().toString();
    }

    private void drag(float dx) {
        View stack = nearby.cardViewStack;
        long t = SystemClock.uptimeMillis();
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 150, 0));
        // A down at (150, 150), a move halfway and an up at 150 + dx, 100 ms apart in event time,
        // make one horizontal drag of dx pixels.
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150 + dx / 2, 150, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150 + dx, 150, 0));
    }

    @Test
    public void cardsLoadWithTheirFields() throws Exception {
        start("1001", false);
        assertEquals(4, nearby.adapter.getCount());
        assertEquals(View.VISIBLE, nearby.userList.getVisibility());
        View top = nearby.cardViewStack.getTopView();
        assertEquals("Ravi", topName());
        assertEquals("31", ((TextView) top.findViewById(R.id.age)).getText().toString());
        assertEquals("Andheri, Mumbai", ((TextView) top.findViewById(R.id.alamat)).getText().toString());
        // No device position: the backend answers "NAN KM", shown as "0 KM".
        assertEquals("0 KM", ((TextView) top.findViewById(R.id.distance)).getText().toString());
        assertEquals(View.GONE, top.findViewById(R.id.vip).getVisibility());
    }

    @Test
    public void mutualLikeOpensTheMatchDialogAndSendsThePush() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        start("1001", false);
        // Ravi already liked 1001 in the seed, so this like is mutual; the wait holds until the
        // match dialog's send button exists.
        nearby.likeBtn.performClick();
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.sendmsg_btn) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Ravi", ((TextView) dialog.findViewById(R.id.username)).getText().toString());
        assertEquals("match", Backend.swipe("1001", "1002"));
        // The push and the doubles entry are polled together after the dialog appears; exactly one
        // push is expected.
        Backend.waitUntil(() -> Backend.state().getJSONArray("pushes").length() == 1
                && Backend.state().getJSONObject("doubles").has("1001"));
        assertEquals("1002", Backend.state().getJSONArray("pushes").getJSONObject(0).getString("matchid"));
        assertEquals("true", Backend.state().getJSONObject("tree").getJSONObject("Match")
                .getJSONObject("1002").getJSONObject("1001").getString("match"));

        // Send message opens ChatActivity addressed to Ravi; keep playing only dismisses the
        // dialog.
        dialog.findViewById(R.id.sendmsg_btn).performClick();
        Intent chat = Backend.nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", chat.getStringExtra("receiverid"));
        dialog.findViewById(R.id.keepplaying_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dragLeftDislikesAndShortDragReturnsTheCard() throws Exception {
        start("1001", false);
        // A 10 px drag is too short to count as a swipe, so the card returns and the top index
        // stays 0.
        drag(10);
        assertEquals(0, nearby.cardViewStack.getTopIndex());
        long threads = Backend.volleyThreads();
        // A 250 px drag to the left dislikes Ravi and brings Vikram to the top.
        drag(-250);
        Backend.waitUntil(() -> Backend.swipe("1001", "1002").equals("dislike"));
        assertEquals("Vikram", topName());
        // The swipe's requests go through the one request queue: no dispatcher threads are added.
        assertEquals(threads, Backend.volleyThreads());
        // Ravi liked this user before; a dislike makes no match.
        assertEquals("like", Backend.swipe("1002", "1001"));
    }

    @Test
    public void rewindAsVipUndoesTheLastSwipe() throws Exception {
        start("1001", true);
        // The button dislike must show both in the swipes list and in the tree under
        // Match/1002/1001 before the rewind.
        nearby.unlikeBtn.performClick();
        Backend.waitUntil(() -> Backend.swipe("1001", "1002").equals("dislike")
                && Backend.state().getJSONObject("tree").getJSONObject("Match").getJSONObject("1002")
                .getJSONObject("1001").getString("type").equals("dislike"));
        // The rewind must clear the swipe and the Match/1001/1002 entry, and put Ravi back on top.
        nearby.refreshBtn.performClick();
        Backend.waitUntil(() -> Backend.swipe("1001", "1002").isEmpty()
                && !Backend.state().getJSONObject("tree").getJSONObject("Match").getJSONObject("1001").has("1002"));
        assertEquals("Ravi", topName());
    }

    @Test
    public void rewindWithoutVipOffersTheSubscriptionAndBuysNothing() throws Exception {
        start("1001", false);
        nearby.unlikeBtn.performClick();
        // Without VIP the rewind button opens the subscription dialog; its VIP button changes
        // neither the top card nor the stored purchased flag.
        Backend.waitUntil(() -> nearby.cardViewStack.getTopIndex() == 1);
        nearby.refreshBtn.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnvip).performClick();
        assertEquals(1, nearby.cardViewStack.getTopIndex());
        assertEquals("0", Backend.state().getJSONObject("users").getJSONObject("1001").getString("purchased"));
        dialog.findViewById(R.id.bt_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void detailAndFavouriteButtonsActOnTheTopCard() throws Exception {
        start("1001", false);
        nearby.detailBtn.performClick();
        Intent detail = Backend.nextStarted();
        assertEquals(DetailUserActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("id"));

        nearby.favorite.performClick();
        assertEquals("Add To Favourite", ShadowToast.getTextOfLatestToast());
        // The local database then holds a favourite under the id "2".
        assertTrue(new DatabaseHelper(FacebookSdk.getApplicationContext()).getFavouriteById("2"));
        nearby.favorite.performClick();
        // A second click on the same card reports that it was already added.
        assertEquals("Has Been Added", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lastCardShowsAnAdAndReloadsAfterThirtySeconds() throws Exception {
        start("1001", false);
        // Each dislike waits for the top index to move before the next click, so all four cards
        // are swiped in turn.
        for (int i = 1; i <= 4; i++) {
            nearby.unlikeBtn.performClick();
            final int swiped = i;
            Backend.waitUntil(() -> nearby.cardViewStack.getTopIndex() == swiped);
        }
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals("Ad", adText(ad));
        // After the last card, the ad dialog shows and the progress view stays up for the pending
        // reload.
        assertEquals(View.VISIBLE, nearby.progress.getVisibility());
        // Ravi's record is taken back on the backend, so the reload deals his card again.
        Backend.waitUntil(() -> Backend.swipe("1001", "1002").equals("dislike"));
        // unmatch clears Ravi's record; the looper is then advanced 30 s of clock to fire the
        // timed reload.
        Backend.post("unmatch", "{\"userid\":\"1001\",\"otherid\":\"1002\"}");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        Backend.waitUntil(() -> nearby.adapter.getCount() == 5);
        assertEquals("Ravi", topName());
    }

    private static String adText(Dialog ad) {
        // The ad dialog's content frame holds a TextView as its first child, and its text is
        // returned.
        View content = ad.findViewById(android.R.id.content);
        return ((TextView) ((android.view.ViewGroup) content).getChildAt(0)).getText().toString();
    }

    @Test
    public void profileCheckFillsTheProfileAndEndsAnExpiredSubscription() throws Exception {
        start("1001", true);
        // 1001's seeded subscription has expired, so the check at start sets purchased to 0 on the
        // backend and in the preferences, although the user signed in as VIP.
        Backend.waitUntil(() -> Backend.state().getJSONObject("users").getJSONObject("1001").getString("purchased").equals("0"));
        // The same check copies the profile into the static Constants fields.
        assertEquals("Asha", Constants.FULLNAME);
        assertEquals("Music,Travel", Constants.INTERESTING);
        assertEquals("0", MainActivity.sharedPreferences.getString(Constants.PURCHASED, ""));
        // The settings reach the billing library's product id.
        assertEquals("desimatch_vip_monthly", nearby.modelAbout.getInappProductID());
    }

    @Test
    public void purchaseCallbackActivatesTheSubscription() throws Exception {
        start("1001", false);
        // The start's expiry check ends the seeded, expired subscription first.
        Backend.waitUntil(() -> Backend.state().getJSONObject("users").getJSONObject("1001").getString("purchased").equals("0"));
        // Calls the billing callback directly with the product id and null details.
        nearby.onProductPurchased("desimatch_vip_monthly", null);
        Backend.waitUntil(() -> Backend.state().getJSONObject("users").getJSONObject("1001").getString("purchased").equals("1"));
        JSONObject user = Backend.state().getJSONObject("users").getJSONObject("1001");
        // The new expiry, in getFormattedDateSimple's format, must compare as text later than
        // today.
        assertTrue(user.getString("expired").compareTo(com.bribevik.desimatch.Utils.Tools.getFormattedDateSimple(System.currentTimeMillis())) > 0);
        assertTrue(MainActivity.purchaseproduct);
        // Activation ends by starting MainActivity again.
        assertEquals(MainActivity.class.getName(), Backend.nextStarted().getComponent().getClassName());
    }

    @Test
    public void unknownUserIsSignedOutToIntro() throws Exception {
        // 9999 is unknown to the backend, so the activity finishes, opens IntroActivity and sets
        // ISLOGIN to false.
        activity = Backend.startMain("9999", false);
        Backend.waitUntil(activity::isFinishing);
        assertEquals(IntroActivity.class.getName(), Backend.nextStarted().getComponent().getClassName());
        assertFalse(activity.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).getBoolean(Constants.ISLOGIN, true));
    }

    @Test
    public void blockedUserGoesToBlockActivity() throws Exception {
        // 1005 carries the block flag in the seed, so the start sends that user to BlockActivity.
        activity = Backend.startMain("1005", false);
        Backend.waitUntil(activity::isFinishing);
        assertEquals(BlockActivity.class.getName(), Backend.nextStarted().getComponent().getClassName());
    }
}
