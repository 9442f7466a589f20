/*
 * Ad unit and listener are ignored here, unlike the SDK.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google's mobile ads SDK: a full-screen ad that never loads, so it never shows.
 */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequest request) {
    }

    public void show() {
    }
}
