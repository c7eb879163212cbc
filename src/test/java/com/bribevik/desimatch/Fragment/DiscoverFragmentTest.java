/*
 * Exercises the Discover page of MainActivity against the local backend as VIP user 1001, placed
 * at Bandra. It covers loading the grid, searching by name, sorting through the sort sheet,
 * filtering through the dialog and the place picker, and acting on a card. open selects the
 * pager's second page and waits for the first load. reload counts a reload as done only when the
 * adapter object has been replaced and the progress view is gone. The tests read the fragment's
 * listItem, listmatch and related views directly.
 */
package com.bribevik.desimatch.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.bribevik.desimatch.Activity.DetailUserActivity;
import com.bribevik.desimatch.Activity.MainActivity;
import com.bribevik.desimatch.Activity.PicklocationActivity;
import com.bribevik.desimatch.Backend;
import com.bribevik.desimatch.Constants.Constants;
import com.bribevik.desimatch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {
    private MainActivity activity;
    private DiscoverFragment discover;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        // Both the preferences and the static position are set before any activity is built,
        // because restart has just cleared the position.
        Backend.signIn("1001", true);
        // Bandra, where the signed-in user lives.
        Constants.LATITUDE = 19.0596;
        Constants.LONGITUDE = 72.8295;
    }

    /** Opens the Discover page and waits until its grid shows rows. */
    private void open() throws Exception {
        activity = Backend.startMain("1001", true);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The fragment is looked up again on each round, because it only counts once its view
        // exists.
        pager.setCurrentItem(1);
        Backend.waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DiscoverFragment && f.getView() != null) {
                    discover = (DiscoverFragment) f;
                }
            }
            // The first load is finished once an adapter is set and the progress view is gone.
            return discover != null && discover.listmatch.getAdapter() != null
                    && discover.rlprogress.getVisibility() == View.GONE;
        });
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Reads the fragment's backing list rather than views, so every loaded row counts, even
        // one that is not laid out.
        for (int i = 0; i < discover.listItem.size(); i++) {
            names.add(discover.listItem.get(i).getfullname());
        }
        return names;
    }

    private void reload(Runnable action) throws Exception {
        // Holding the old adapter lets the wait tell the new reply's adapter apart from the list
        // that was already shown.
        RecyclerView.Adapter before = discover.listmatch.getAdapter();
        action.run();
        Backend.waitUntil(() -> discover.listmatch.getAdapter() != before && discover.rlprogress.getVisibility() == View.GONE);
    }

    private static void touch(View view, float x) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and place make a tap at x, with y fixed at 5; the
        // filter test uses it to move seek bar thumbs.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void vipSeesNearbyProfilesAndSearchesByName() throws Exception {
        open();
        assertEquals(Arrays.asList("Ravi", "Vikram", "Neha", "Arjun"), names());
        // Counted after the first load; if a later load made its own queue, the count would grow.
        long threads = Backend.volleyThreads();
        discover.searchtext.setText("rav");
        reload(() -> discover.searchtext.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        assertEquals(Arrays.asList("Ravi"), names());
        // Every load goes through the one request queue: no dispatcher threads are added.
        assertEquals(threads, Backend.volleyThreads());
        // Blank text counts as no search and brings all four users back.
        discover.searchtext.setText("  ");
        reload(() -> discover.searchtext.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        assertEquals(4, names().size());
        discover.searchtext.setText("nobody");
        reload(() -> discover.searchtext.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        assertEquals(View.VISIBLE, discover.rlnodata.getVisibility());
    }

    @Test
    public void gridStaysUsableWhileAReloadIsPendingOrFails() throws Exception {
        open();
        // A fixed 480 by 100 size gives the RecyclerView real bounds, so the scroll below has rows
        // to bind.
        discover.listmatch.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        discover.listmatch.layout(0, 0, 480, 100);
        discover.searchtext.setText("rav");
        discover.searchtext.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Scrolling before the reply binds no row of the emptied list.
        discover.listmatch.scrollBy(0, 400);
        Backend.waitUntil(() -> discover.rlprogress.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Ravi"), names());

        // With the backend stopped the next search fails; the progress view must still end up
        // hidden and a failure toast must show.
        Backend.stop();
        discover.searchtext.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.waitUntil(() -> discover.rlprogress.getVisibility() == View.GONE);
        assertEquals("Failed to load, try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sortSheetSortsByAgeAndDistance() throws Exception {
        open();
        discover.sort.performClick();
        // The radio group sits in the latest dialog; the sheet is opened again before the second
        // choice, so the dialog is fetched again.
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.myRadioGroup);
        reload(() -> sheet.findViewById(R.id.sort_age).performClick());
        assertEquals(Arrays.asList("Neha", "Arjun", "Ravi", "Vikram"), names());
        discover.sort.performClick();
        View again = ShadowDialog.getLatestDialog().findViewById(R.id.myRadioGroup);
        reload(() -> again.findViewById(R.id.sort_distance).performClick());
        assertEquals(Arrays.asList("Ravi", "Vikram", "Neha", "Arjun"), names());
        assertEquals(3, discover.save_sort);
    }

    @Test
    public void filterDialogFiltersByGenderAgeDistanceAndPickedPlace() throws Exception {
        open();
        discover.filter.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Untouched bars send their whole ranges, 18 to 75 and 500 km: everyone matches.
        assertEquals("18 - 75", ((TextView) dialog.findViewById(R.id.agerange)).getText().toString());
        reload(() -> dialog.findViewById(R.id.submit).performClick());
        assertEquals(Arrays.asList("Ravi", "Vikram", "Neha", "Arjun"), names());

        discover.filter.performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.lllocation).performClick();
        // The location row starts PicklocationActivity for a result; receiveResult hands back a
        // place under the same extra keys that activity returns.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicklocationActivity.class.getName(), pick.getComponent().getClassName());
        Intent place = new Intent().putExtra("LocationName", "Andheri")
                .putExtra("LocationLatLng", new LatLng(19.1136, 72.8697));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, place);
        // The dialog showing the picked place is read as the latest dialog once the result has
        // been handled.
        Dialog picked = ShadowDialog.getLatestDialog();
        assertEquals("Andheri", ((TextView) picked.findViewById(R.id.location)).getText().toString());
        View root = picked.getWindow().getDecorView();
        // The decor view is measured 480 wide with unbounded height and laid out, so the seek bars
        // get widths to touch against.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        picked.findViewById(R.id.bt_male).performClick();
        View age = picked.findViewById(R.id.seekbar_age);
        // A tap at the far left and then at the far right leaves the age range at its full span,
        // so the label still reads 18 - 75.
        touch(age, 0);
        touch(age, age.getWidth());
        View distance = picked.findViewById(R.id.filter_distance);
        // A tap at one twentieth of the bar's width moves the distance thumb near its low end.
        touch(distance, distance.getWidth() / 20f);
        assertEquals("18 - 75", ((TextView) picked.findViewById(R.id.agerange)).getText().toString());
        // A few km around Andheri: Andheri and Powai, not Navi Mumbai; Neha is not male.
        reload(() -> picked.findViewById(R.id.submit).performClick());
        assertEquals(Arrays.asList("Ravi", "Vikram"), names());
    }

    @Test
    public void cardOpensTheProfileAndStarTogglesTheFavourite() throws Exception {
        open();
        // measure(0, 0) is unspecified in both directions; the 480 by 2000 layout then gives row 0
        // a view holder to click.
        discover.listmatch.measure(0, 0);
        discover.listmatch.layout(0, 0, 480, 2000);
        View card = discover.listmatch.findViewHolderForAdapterPosition(0).itemView;
        card.findViewById(R.id.click).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailUserActivity.class.getName(), detail.getComponent().getClassName());
        // The first card is Ravi, whose id 1002 travels in the id extra.
        assertEquals("1002", detail.getStringExtra("id"));

        // The star toggles: the first click adds the favourite and the second removes it, each
        // with its own toast.
        card.findViewById(R.id.favourite).performClick();
        assertEquals("Add To Favourite", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.favourite).performClick();
        assertEquals("Remove To Favourite", ShadowToast.getTextOfLatestToast());
    }
}
