package com.google.android.gms.ads;

/**
 * A plain stand-in for the ads SDK's listener, which is not served here.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
