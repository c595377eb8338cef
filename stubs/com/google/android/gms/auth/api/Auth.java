package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

/** Stand-in for Play services' Auth: the sign-in screen never returns an account, so its answer is "cancelled". */
public class Auth {
    public static final GoogleSignInApi GoogleSignInApi =
            data -> data == null ? null : new GoogleSignInResult(null, Status.RESULT_CANCELED);
}
