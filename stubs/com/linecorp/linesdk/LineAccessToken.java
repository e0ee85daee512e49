package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's LineAccessToken: the token string with its issue time and lifetime.
 */
public class LineAccessToken {

    private final String tokenString;
    private final long issuedClientTimeMillis;
    private final long expiresInMillis;

    public LineAccessToken(String tokenString, long expiresInMillis, long issuedClientTimeMillis) {
        this.tokenString = tokenString;
        this.expiresInMillis = expiresInMillis;
        this.issuedClientTimeMillis = issuedClientTimeMillis;
    }

    public String getTokenString() {
        return tokenString;
    }

    public long getExpiresInMillis() {
        return expiresInMillis;
    }

    public long getIssuedClientTimeMillis() {
        return issuedClientTimeMillis;
    }

    @Override
    public String toString() {
        return "LineAccessToken{issuedClientTimeMillis=" + issuedClientTimeMillis
                + ", expiresInMillis=" + expiresInMillis + "}";
    }
}
