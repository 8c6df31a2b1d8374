// Stand-in for Google Play services' Scope (com.google.android.gms.common.api.Scope): an OAuth scope
// named by its URI; two scopes with the same URI are equal.
package com.google.android.gms.common.api;

public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        // The library rejects a null or empty URI; not here.
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return this.scopeUri;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Scope && this.scopeUri.equals(((Scope) other).scopeUri);
    }

    @Override
    public int hashCode() {
        return this.scopeUri.hashCode();
    }

    @Override
    public String toString() {
        return this.scopeUri;
    }
}
