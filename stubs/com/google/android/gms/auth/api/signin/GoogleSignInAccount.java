package com.google.android.gms.auth.api.signin;

/** Stand-in for the signed-in Google account (the one local account). */
public class GoogleSignInAccount {

    private final String id;
    private final String idToken;
    private final String serverAuthCode;

    GoogleSignInAccount(String id, String idToken, String serverAuthCode) {
        this.id = id;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{id=" + id + "}";
    }
}
