package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the Google sign-in options (what the sign-in should hand back). */
public final class GoogleSignInOptions {

    /**
     * Holds only the openid scope here, while the Play services DEFAULT_SIGN_IN also asks for the
     * basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().requestScopes(new Scope("openid")).build();

    final List<String> scopes;
    final boolean serverAuthCodeRequested;
    final String serverAuthCodeClientId;
    final boolean idTokenRequested;
    final String idTokenClientId;

    private GoogleSignInOptions(Builder builder) {
        this.scopes = Collections.unmodifiableList(new ArrayList<String>(builder.scopes));
        this.serverAuthCodeRequested = builder.serverAuthCodeRequested;
        this.serverAuthCodeClientId = builder.serverAuthCodeClientId;
        this.idTokenRequested = builder.idTokenRequested;
        this.idTokenClientId = builder.idTokenClientId;
    }

    public static final class Builder {
        private final List<String> scopes = new ArrayList<String>();
        private boolean serverAuthCodeRequested;
        private String serverAuthCodeClientId;
        private boolean idTokenRequested;
        private String idTokenClientId;

        private Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            scopes.addAll(options.scopes);
            serverAuthCodeRequested = options.serverAuthCodeRequested;
            serverAuthCodeClientId = options.serverAuthCodeClientId;
            idTokenRequested = options.idTokenRequested;
            idTokenClientId = options.idTokenClientId;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            serverAuthCodeRequested = true;
            serverAuthCodeClientId = serverClientId;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            idTokenRequested = true;
            idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            addScope(scope);
            for (Scope s : more) {
                addScope(s);
            }
            return this;
        }

        /** No email comes back from the stand-in's sign-in; nothing reads one. */
        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(this);
        }

        private void addScope(Scope scope) {
            if (scope != null && !scopes.contains(scope.getScopeUri())) {
                scopes.add(scope.getScopeUri());
            }
        }
    }
}
