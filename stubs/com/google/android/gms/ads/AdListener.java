package com.google.android.gms.ads;

/**
 * Stand-in for Google's mobile ads SDK: the ad callbacks the app overrides.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
