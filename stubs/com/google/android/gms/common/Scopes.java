package com.google.android.gms.common;

/** Stand-in for the OAuth scope names. */
public final class Scopes {

    public static final String PROFILE = "profile";

    private Scopes() {
    }
}
