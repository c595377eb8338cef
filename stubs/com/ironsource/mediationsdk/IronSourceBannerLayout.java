package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

/** Stand-in for IronSource's IronSourceBannerLayout: an empty banner view. */
public class IronSourceBannerLayout extends FrameLayout {
    /**
     * In this stub only load results reach this listener, unlike the real SDK, which also reports
     * clicks and screen events.
     */
    LevelPlayBannerListener listener;

    public IronSourceBannerLayout(Activity activity) {
        super(activity);
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
        this.listener = listener;
    }
}
