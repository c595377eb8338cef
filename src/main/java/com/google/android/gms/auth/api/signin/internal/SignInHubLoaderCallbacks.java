/*
 * Loader callbacks for the sign-in hub activity: onCreateLoader builds a zbc loader from the
 * activity and all GoogleApiClient instances. When that load finishes, the activity returns its
 * stored result code and data to its caller and closes.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.common.api.GoogleApiClient;

final class SignInHubLoaderCallbacks implements LoaderManager.LoaderCallbacks<Void> {
    final SignInHubActivity activity;

    @Override
    public final void onLoadFinished(Loader<Void> loader, Void ignored) {
        // The result must be set before finish so that the caller's onActivityResult receives it.
        this.activity.setResult(SignInHubActivity.getResultCode(this.activity), SignInHubActivity.getResultData(this.activity));
        this.activity.finish();
    }

    @Override
    public final Loader<Void> onCreateLoader(int id, Bundle args) {
        return new zbc(this.activity, GoogleApiClient.getAllClients());
    }

    @Override
    public final void onLoaderReset(Loader<Void> loader) {
    }

    SignInHubLoaderCallbacks(SignInHubActivity activity, zbv helper) {
        this.activity = activity;
    }
}
