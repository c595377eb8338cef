package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Stand-in for Play services' GoogleSignInAccount: an account and the scopes it granted. */
public class GoogleSignInAccount {
    final Set<Scope> grantedScopes;

    public GoogleSignInAccount(Scope... grantedScopes) {
        this.grantedScopes = new HashSet<>(Arrays.asList(grantedScopes));
    }
}
