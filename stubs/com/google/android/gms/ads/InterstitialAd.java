// Stand-in for Google Mobile Ads, which no registry here serves.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The listener is dropped here, so no load callback ever reaches the app, unlike the library.
     */
    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("Ads", "InterstitialAd.loadAd " + adUnitId);
    }

    /**
     * This logs whether or not anything loaded; the real show displays only an ad that has already
     * loaded.
     */
    public void show() {
        Log.i("Ads", "InterstitialAd.show " + adUnitId);
    }
}
