package com.google.android.gms.common.api;

/** Stand-in for a Play services API key, given to GoogleApiClient.Builder.addApi with its options. */
public final class Api<O> {
}
