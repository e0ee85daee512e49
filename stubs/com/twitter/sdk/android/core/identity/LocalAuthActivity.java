package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the Twitter Kit stand-in (not in the real library): the sign-in screen that
 * TwitterAuthClient starts. It signs in the one local account of this app: the user id comes from
 * the consumer key and the app's package, the OAuth token and secret are HMAC-SHA256 values keyed
 * by the consumer secret over the consumer key, user id and issue time. The answer goes back
 * through setResult for TwitterAuthClient.onActivityResult. The tokens it issued are kept with
 * their user, as Twitter answers a server that asks whose token it is.
 */
public class LocalAuthActivity extends Activity {

    static final String EXTRA_CONSUMER_KEY = "com.twitter.sdk.android.core.CONSUMER_KEY";
    static final String EXTRA_CONSUMER_SECRET = "com.twitter.sdk.android.core.CONSUMER_SECRET";
    static final String EXTRA_TOKEN = "tk";
    static final String EXTRA_TOKEN_SECRET = "ts";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_SCREEN_NAME = "screen_name";
    static final String EXTRA_ERROR = "auth_error";

    private static final Map<String, String> TOKEN_USERS = new HashMap<String, String>();

    /** The user id the token was issued to, or null for a token the stand-in didn't issue. */
    public static String userOfToken(String token) {
        synchronized (TOKEN_USERS) {
            return TOKEN_USERS.get(token);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String consumerKey = getIntent().getStringExtra(EXTRA_CONSUMER_KEY);
        String consumerSecret = getIntent().getStringExtra(EXTRA_CONSUMER_SECRET);
        Intent data = new Intent();
        if (consumerKey == null || consumerKey.isEmpty() || consumerSecret == null || consumerSecret.isEmpty()) {
            data.putExtra(EXTRA_ERROR, "consumer key or secret is empty");
            setResult(RESULT_CANCELED, data);
        } else {
            try {
                byte[] id = MessageDigest.getInstance("SHA-256")
                        .digest((consumerKey + ":" + getPackageName()).getBytes(StandardCharsets.UTF_8));
                long userId = 0;
                for (int i = 0; i < 7; i++) {
                    userId = (userId << 8) | (id[i] & 0xff);
                }
                String issuedAt = String.valueOf(System.currentTimeMillis());
                String token = userId + "-" + hmacHex(consumerSecret, consumerKey + ":" + userId + ":" + issuedAt).substring(0, 40);
                String tokenSecret = hmacHex(consumerSecret, token).substring(0, 45);
                synchronized (TOKEN_USERS) {
                    TOKEN_USERS.put(token, String.valueOf(userId));
                }
                data.putExtra(EXTRA_TOKEN, token);
                data.putExtra(EXTRA_TOKEN_SECRET, tokenSecret);
                data.putExtra(EXTRA_USER_ID, userId);
                data.putExtra(EXTRA_SCREEN_NAME, "user_" + Long.toString(userId, 36));
                setResult(RESULT_OK, data);
            } catch (GeneralSecurityException e) {
                data.putExtra(EXTRA_ERROR, "sign-in failed: " + e.getMessage());
                setResult(RESULT_CANCELED, data);
            }
        }
        finish();
    }

    private static String hmacHex(String key, String text) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] out = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : out) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
