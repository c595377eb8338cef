package androidx.loader.content;

import android.content.Context;

/** Stand-in for androidx.loader's Loader (an .aar, not served as a jar). */
public class Loader<D> {
    final Context context;

    public Loader(Context context) {
        this.context = context.getApplicationContext();
    }
}
