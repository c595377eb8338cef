package com.ironsource.mediationsdk;

/** Stand-in for IronSource's ISBannerSize. */
public class ISBannerSize {
    public static final ISBannerSize SMART = new ISBannerSize();
    boolean adaptive;

    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
    }
}
