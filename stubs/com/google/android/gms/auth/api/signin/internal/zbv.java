package com.google.android.gms.auth.api.signin.internal;

/** Stand-in for a Play services sign-in helper that SignInHubLoaderCallbacks takes and does not keep. */
final class zbv {
}
