package com.google.android.gms.common.api;

/** Stand-in for Play services' Status. */
public class Status {
    public static final Status RESULT_CANCELED = new Status(16);
    final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }
}
