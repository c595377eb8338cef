package com.google.android.gms.common.api;

/** Stand-in for Play services' Scope: a permission an account grants. */
public class Scope {
    final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Scope && ((Scope) o).uri.equals(uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }
}
