package com.google.android.gms.common.api;

/** Stand-in for a Play services API key, given to GoogleApiClient.Builder.addApi with its options. */
public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
