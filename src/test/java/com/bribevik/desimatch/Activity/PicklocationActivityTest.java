/*
 * Drives the place picker through Robolectric: it types a name and coordinates, clicks submit, and
 * checks that the activity finishes with a RESULT_OK intent carrying the name and a LatLng only
 * once both coordinates are numbers.
 */
package com.bribevik.desimatch.Activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.bribevik.desimatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PicklocationActivityTest {
    @Test
    public void returnsTheTypedPlaceOnlyWithValidCoordinates() {
        PicklocationActivity activity = Robolectric.buildActivity(PicklocationActivity.class).setup().get();
        activity.<EditText>findViewById(R.id.location).setText("Powai");
        activity.<EditText>findViewById(R.id.latitude).setText("19.1176");
        // A longitude that is not a number must keep the activity open, so the first click leaves
        // isFinishing false.
        activity.<EditText>findViewById(R.id.longitude).setText("north");
        activity.findViewById(R.id.submit).performClick();
        assertFalse(activity.isFinishing());

        activity.<EditText>findViewById(R.id.longitude).setText("72.906");
        activity.findViewById(R.id.submit).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("Powai", data.getStringExtra("LocationName"));
        // The coordinates come back as a Parcelable LatLng, compared with a 1e-9 tolerance because
        // they went through text-to-double conversion.
        LatLng latLng = data.getParcelableExtra("LocationLatLng");
        assertEquals(19.1176, latLng.latitude, 1e-9);
        assertEquals(72.906, latLng.longitude, 1e-9);
    }
}
