/*
 * Stand-in for the ad service's InterstitialAd (an ad service is not rebuilt here): no network; a
 * requested ad counts as loaded, and showing it logs the ad unit and closes it at once through the
 * listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loaded at once, where the real ad loads in the background first.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Log.i("InterstitialAd", "shown: " + adUnitId);
        if (adListener != null) {
            // The real ad calls this only after the user dismisses it.
            adListener.onAdClosed();
        }
    }
}
