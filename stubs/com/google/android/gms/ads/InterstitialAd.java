/*
 * Stand-in for the ads SDK's interstitial: an ad service is not rebuilt here, so no ad is ever
 * loaded, isLoaded() stays false and show() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /**
     * The listener is kept but never called, unlike the SDK, which reports ad events to it.
     */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
