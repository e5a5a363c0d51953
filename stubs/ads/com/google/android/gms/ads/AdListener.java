/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: just the members the app
 * calls. No ad ever loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
