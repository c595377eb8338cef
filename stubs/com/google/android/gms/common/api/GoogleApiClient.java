package com.google.android.gms.common.api;

import java.util.Collections;
import java.util.Set;

/** Stand-in for Play services' GoogleApiClient: no client is ever connected here. */
public abstract class GoogleApiClient {
    public static Set<GoogleApiClient> getAllClients() {
        return Collections.emptySet();
    }
}
