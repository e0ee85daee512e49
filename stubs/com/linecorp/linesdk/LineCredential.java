package com.linecorp.linesdk;

import java.util.List;

/**
 * Stand-in for the LINE SDK's LineCredential: the access token and the scopes it was granted.
 */
public class LineCredential {

    private final LineAccessToken accessToken;
    private final List<Scope> scopes;

    public LineCredential(LineAccessToken accessToken, List<Scope> scopes) {
        this.accessToken = accessToken;
        this.scopes = scopes;
    }

    public LineAccessToken getAccessToken() {
        return accessToken;
    }

    public List<Scope> getScopes() {
        return scopes;
    }

    @Override
    public String toString() {
        return "LineCredential{accessToken=" + accessToken + ", scopes=" + scopes + "}";
    }
}
