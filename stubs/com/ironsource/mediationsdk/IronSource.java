package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

/**
 * Stand-in for the IronSource (LevelPlay) SDK: once initialised, a network whose ad is always ready, unless
 * noFill is set. A rewarded video is watched to the end; banners and interstitials show nothing.
 */
public class IronSource {
    /** When set, the network has no ad: nothing is available and a banner fails with error 606. */
    public static boolean noFill;
    private static boolean initialized;
    private static LevelPlayRewardedVideoListener rewardedVideoListener;

    public static void setMetaData(String key, String value) {
    }

    public static void init(Activity activity, String appKey) {
        initialized = true;
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (banner.listener == null) return;
            if (hasAd()) banner.listener.onAdLoaded(new AdInfo());
            else banner.listener.onAdLoadFailed(new IronSourceError(606));
        });
    }

    /** A destroyed banner hears no more from the network. */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.listener = null;
    }

    private static boolean hasAd() {
        return initialized && !noFill;
    }

    public static boolean isInterstitialReady() {
        return hasAd();
    }

    public static void showInterstitial() {
    }

    public static boolean isRewardedVideoAvailable() {
        return hasAd();
    }

    public static void showRewardedVideo() {
        if (rewardedVideoListener == null || !hasAd()) return;
        AdInfo info = new AdInfo();
        rewardedVideoListener.onAdOpened(info);
        rewardedVideoListener.onAdRewarded(new Placement(), info);
        rewardedVideoListener.onAdClosed(info);
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
