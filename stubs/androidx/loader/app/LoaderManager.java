package androidx.loader.app;

import android.os.Bundle;

import androidx.loader.content.Loader;

/** Stand-in for androidx.loader's LoaderManager (an .aar, not served as a jar): its callbacks. */
public abstract class LoaderManager {
    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }
}
