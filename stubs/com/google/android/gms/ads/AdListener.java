/*
 * Stand-in for the ads SDK's listener: the app overrides onAdClosed, which the stand-in
 * InterstitialAd never calls, as it never loads an ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
