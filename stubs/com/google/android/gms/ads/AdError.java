package com.google.android.gms.ads;

/** Stand-in for AdMob's AdError. */
public class AdError {
    /**
     * Holds only a code; the AdMob class also carries a message and a domain.
     */
    private final int code;

    public AdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
