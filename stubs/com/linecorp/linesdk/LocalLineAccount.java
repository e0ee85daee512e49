package com.linecorp.linesdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the LINE SDK stand-in (not in the real library): the one local LINE account of this
 * device, per channel id, kept in SharedPreferences. Signing in computes the user id from the
 * channel id and the app's package, and the access token from the channel id, user id, scopes
 * and issue time. The tokens it issued are kept with their user, as LINE answers a server that
 * asks whose token it is.
 */
public final class LocalLineAccount {

    /** Lifetime of an access token issued by the stand-in: 30 days. */
    public static final long EXPIRES_IN_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private static final String PREFS = "com.linecorp.linesdk.standin";
    private static final Map<String, String> TOKEN_USERS = new HashMap<String, String>();

    private LocalLineAccount() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String userId(Context context, String channelId) {
        return "U" + sha256Hex(channelId + ":" + context.getPackageName()).substring(0, 32);
    }

    public static String displayName(Context context, String channelId) {
        return "LINE user " + userId(context, channelId).substring(1, 7);
    }

    /** Signs the local account in for the channel, stores and returns its new credential. */
    public static LineCredential signIn(Context context, String channelId, List<Scope> scopes) {
        long issuedAt = System.currentTimeMillis();
        String userId = userId(context, channelId);
        String scopeCodes = Scope.join(scopes);
        String token = sha256Hex(channelId + ":" + userId + ":" + scopeCodes + ":" + issuedAt);
        synchronized (TOKEN_USERS) {
            TOKEN_USERS.put(token, userId);
        }
        prefs(context).edit()
                .putString(channelId + ".token", token)
                .putLong(channelId + ".issuedAt", issuedAt)
                .putString(channelId + ".scopes", scopeCodes)
                .apply();
        return new LineCredential(new LineAccessToken(token, EXPIRES_IN_MILLIS, issuedAt), scopes);
    }

    /** The user the token was issued to, or null for a token the stand-in didn't issue. */
    public static String userOfToken(String token) {
        synchronized (TOKEN_USERS) {
            return TOKEN_USERS.get(token);
        }
    }

    /** The stored credential of the channel, or null when none is stored. */
    public static LineCredential stored(Context context, String channelId) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(channelId + ".token", null);
        if (token == null) {
            return null;
        }
        long issuedAt = prefs.getLong(channelId + ".issuedAt", 0L);
        return new LineCredential(new LineAccessToken(token, EXPIRES_IN_MILLIS, issuedAt),
                Scope.parse(prefs.getString(channelId + ".scopes", "")));
    }

    public static void clear(Context context, String channelId) {
        prefs(context).edit()
                .remove(channelId + ".token")
                .remove(channelId + ".issuedAt")
                .remove(channelId + ".scopes")
                .apply();
    }

    static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
