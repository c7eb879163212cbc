/*
 * Decides at launch whether the user is signed in, from the islogin flag in the app's preferences.
 * When signed in, it copies the stored user id, name and purchase state into the statics, tries to
 * read a last known location into Constants, and builds a two-page pager with tabs and a likes
 * button. Location is read only with fine-location permission; without it a request is made, and
 * onRequestPermissionsResult calls getLocation again once it is granted. The statics are filled
 * before the pager exists, so the pages it creates can read them.
 */
package com.bribevik.desimatch.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.facebook.FacebookSdk;
import com.bribevik.desimatch.Constants.Constants;
import com.bribevik.desimatch.Fragment.DiscoverFragment;
import com.bribevik.desimatch.Fragment.NearbyFragment;
import com.bribevik.desimatch.R;

/**
 * Launcher. A signed-in user gets the Nearby and Discover pages; anyone else goes to IntroActivity.
 * The statics hold the signed-in user as the stored preferences give it at start.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Filled from preferences on each signed-in launch. A signed-out launch returns before this
     * and leaves earlier values in place. getpurchased reads as "0" when nothing was stored.
     */
    public static String getuserid, getfullname, getpurchased;
    public static SharedPreferences sharedPreferences;
    public static boolean purchaseproduct;
    /**
     * Request code that onRequestPermissionsResult checks to pick out this request's answer.
     */
    private static final int permission_location = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NearbyFragment's favourites database opens on the Facebook SDK's application context.
        FacebookSdk.sdkInitialize(getApplicationContext());
        sharedPreferences = getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE);
        // A missing islogin key reads as false, so a fresh install goes to IntroActivity. The
        // return skips setContentView, so nothing is built for the finishing activity.
        if (!sharedPreferences.getBoolean(Constants.ISLOGIN, false)) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }
        getuserid = sharedPreferences.getString(Constants.USERID, "");
        getfullname = sharedPreferences.getString(Constants.FULLNAME, "");
        getpurchased = sharedPreferences.getString(Constants.PURCHASED, "0");
        purchaseproduct = sharedPreferences.getBoolean(Constants.PURCHASEPRO, false);
        setContentView(R.layout.activity_main);
        getLocation();

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is Nearby and any other position is Discover; with getCount at 2,
                // that is page 1 only.
                return position == 0 ? NearbyFragment.newInstance(position) : DiscoverFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.nearby : R.string.discover);
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        findViewById(R.id.likes_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, LikeActivity.class));
            }
        });
    }

    private void getLocation() {
        // Without the grant, the location is read later, from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permission_location);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only enabled providers are asked, in the order LocationManager lists them, and the first
        // non-null fix wins. If none has one, LATITUDE and LONGITUDE keep their earlier values.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                Constants.LATITUDE = location.getLatitude();
                Constants.LONGITUDE = location.getLongitude();
                return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was interrupted; then, as on denial, no location
        // is read.
        if (requestCode == permission_location && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        }
    }
}
