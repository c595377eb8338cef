package com.ironsource.mediationsdk.logger;

/** Stand-in for IronSource's IronSourceError. */
public class IronSourceError {
    private final int errorCode;

    /**
     * Only a code is kept; there is no error message, unlike IronSource's error.
     */
    public IronSourceError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
