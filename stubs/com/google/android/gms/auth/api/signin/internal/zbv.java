package com.google.android.gms.auth.api.signin.internal;

/** Stand-in for a Play services sign-in helper that h_2 takes and does not keep. */
final class zbv {
}
