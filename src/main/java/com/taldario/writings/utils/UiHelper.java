/*
 * Small static helpers for views: one picks a drawable for an icon number, the other creates an
 * interstitial ad that starts loading right away.
 */
package com.taldario.writings.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.taldario.writings.R;

public class UiHelper {

    /**
     * Numbers 1 to 7 select a specific icon; any other number, such as 0 or 8, falls through to
     * the plain folder icon.
     */
    public static Drawable getCategoryIcon(Context context, int iconIndex) {

        switch (iconIndex) {
            case 1:
                return ContextCompat.getDrawable(context, R.drawable.ic_important);
            case 2:
                return ContextCompat.getDrawable(context, R.drawable.ic_interesting);
            case 3:
                return ContextCompat.getDrawable(context, R.drawable.ic_suggestion);
            case 4:
                return ContextCompat.getDrawable(context, R.drawable.ic_favourite);
            case 5:
                return ContextCompat.getDrawable(context, R.drawable.ic_star);
            case 6:
                return ContextCompat.getDrawable(context, R.drawable.ic_reading);
            case 7:
                return ContextCompat.getDrawable(context, R.drawable.ic_pin);
        }

        return ContextCompat.getDrawable(context, R.drawable.ic_folder);
    }

    /**
     * loadAd only starts an asynchronous request, so the returned ad may not be loaded yet when
     * the caller receives it.
     */
    public static InterstitialAd createInterstitialAd(Context context) {

        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        return interstitialAd;
    }
}
