package com.google.android.gms.auth.api.signin;

/** Stand-in for the signed-in Google account (the one local account). */
public class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String idToken;
    private final String serverAuthCode;

    GoogleSignInAccount(String id, String email, String idToken, String serverAuthCode) {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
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
