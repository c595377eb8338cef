package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import androidx.loader.content.Loader;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Set;

/** Stand-in for Play services' loader that waits for the given API clients (none connect here). */
final class zbc extends Loader<Void> {
    final Set<GoogleApiClient> clients;

    zbc(Context context, Set<GoogleApiClient> clients) {
        super(context);
        this.clients = clients;
    }
}
