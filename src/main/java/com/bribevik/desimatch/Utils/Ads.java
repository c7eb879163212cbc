/*
 * Two static helpers for Google Mobile Ads. One adds a new banner view to the given layout and
 * then requests an ad for it; the other creates an interstitial, requests an ad, and shows it only
 * if isLoaded reports true.
 */
package com.bribevik.desimatch.Utils;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Ads {
    public static void ShowBannerAds(Context context, LinearLayout layout) {
        AdView adView = new AdView(context);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void ShowInterstitialAds(Context context) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
