package com.google.android.gms.ads;

/** Stand-in for AdMob's AdLoadCallback: the answer to a full-screen ad load. */
public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
