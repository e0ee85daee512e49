package com.google.android.gms.common.api;

/** Stand-in for an OAuth scope. */
public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
