package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.common.api.GoogleApiClient;

final class h_2 implements LoaderManager.LoaderCallbacks<Void> {
    final SignInHubActivity a;

    @Override
    public final void onLoadFinished(Loader<Void> loader, Void ignored) {
        // Runs once the loader over all API clients finishes, then hands back the activity's
        // result and closes it.
        this.a.setResult(SignInHubActivity.n(this.a), SignInHubActivity.
                o(this.a));
        this.a.finish();
    }

    @Override
    public final Loader<Void> onCreateLoader(int id, Bundle args) {
        return new zbc(this.a, GoogleApiClient.getAllClients());
    }

    @Override
    public final void onLoaderReset(Loader<Void> loader) {
    }

    /**
     * The helper argument is not kept.
     */
    h_2(SignInHubActivity activity, zbv helper) {
        this.a = activity;
    }
}
