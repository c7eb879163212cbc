/*
 * Turns a typed place name and two coordinates into an activity result. The coordinates are parsed
 * into a LatLng and returned with the name under "LocationName" and "LocationLatLng"; bad numbers
 * keep the screen open with an error.
 */
package com.bribevik.desimatch.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.bribevik.desimatch.R;

/**
 * Stand-in for the map picker, which is not rebuilt: a place name, latitude and longitude are
 * typed, and RESULT_OK carries them back as "LocationName" and "LocationLatLng".
 */
public class PicklocationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picklocation);
        final EditText name = findViewById(R.id.location);
        final EditText latitude = findViewById(R.id.latitude);
        final EditText longitude = findViewById(R.id.longitude);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatLng latLng;
                // A blank or non-numeric field throws here; the error is always shown on the
                // latitude field, even when only the longitude is bad.
                try {
                    // LatLng clamps latitude to -90..90 and wraps longitude into -180..180, so a
                    // typed longitude of 190 comes back as -170.
                    latLng = new LatLng(Double.parseDouble(latitude.getText().toString()),
                            Double.parseDouble(longitude.getText().toString()));
                } catch (NumberFormatException e) {
                    latitude.setError(getString(R.string.invalid_location));
                    return;
                }
                Intent data = new Intent();
                // The name is not checked and may be empty.
                data.putExtra("LocationName", name.getText().toString());
                // LatLng is Parcelable, so the caller reads it back with getParcelableExtra.
                data.putExtra("LocationLatLng", latLng);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
