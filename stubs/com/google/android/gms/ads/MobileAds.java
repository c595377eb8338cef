package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Stand-in for AdMob's MobileAds: a network whose ad is always ready, unless noFill is set. */
public class MobileAds {
    /** When set, every load answers "no fill" (error code 3), as the network does when it has no ad. */
    public static boolean noFill;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** Answers a load on the main thread, as the network does (for the ad classes of this stand-in). */
    public static <T> void load(AdLoadCallback<T> callback, T ad) {
        post(() -> {
            if (noFill) callback.onAdFailedToLoad(new LoadAdError(3));
            else callback.onAdLoaded(ad);
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
