package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.google.android.gms.common.api.CommonStatusCodes;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Google sign-in screen. Started for a result with the sign-in Intent; it signs
 * in the one local account at once (id computed from the package) and finishes with: the ID token
 * (a JWT whose subject is the account id, HS256-signed with the server client id) and a server
 * auth code computed from the client id, the account and the time. An empty server client id gives
 * DEVELOPER_ERROR. Needs a manifest entry:
 * {@code <activity android:name="com.google.android.gms.auth.api.signin.internal.SignInHubActivity"
 * android:exported="false" android:theme="@android:style/Theme.Translucent.NoTitleBar" />}.
 */
public class SignInHubActivity extends Activity {

    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_SERVER_AUTH_CODE_CLIENT_ID = "server_auth_code_client_id";
    public static final String EXTRA_ID_TOKEN_CLIENT_ID = "id_token_client_id";

    public static final String EXTRA_STATUS_CODE = "status_code";
    public static final String EXTRA_STATUS_MESSAGE = "status_message";
    public static final String EXTRA_ACCOUNT_ID = "account_id";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_SERVER_AUTH_CODE = "server_auth_code";

    private static int codeCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, signIn(getIntent()));
        finish();
    }

    private Intent signIn(Intent request) {
        Intent data = new Intent();
        String authCodeClientId = request.getStringExtra(EXTRA_SERVER_AUTH_CODE_CLIENT_ID);
        String idTokenClientId = request.getStringExtra(EXTRA_ID_TOKEN_CLIENT_ID);
        if (invalid(authCodeClientId) || invalid(idTokenClientId)) {
            data.putExtra(EXTRA_STATUS_CODE, CommonStatusCodes.DEVELOPER_ERROR);
            return data;
        }
        String accountId = "1" + digits(sha256("google-account|" + getPackageName()), 20);
        long now = System.currentTimeMillis() / 1000;

        data.putExtra(EXTRA_STATUS_CODE, CommonStatusCodes.SUCCESS);
        data.putExtra(EXTRA_ACCOUNT_ID, accountId);
        try {
            if (idTokenClientId != null) {
                JSONObject header = new JSONObject().put("alg", "HS256").put("typ", "JWT");
                // The payload carries only sub, while a Google-issued ID token also has iss, aud,
                // iat and exp, so code that checks those claims fails on this token.
                JSONObject payload = new JSONObject().put("sub", accountId);
                String signingInput = b64(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                        + b64(payload.toString().getBytes(StandardCharsets.UTF_8));
                data.putExtra(EXTRA_ID_TOKEN, signingInput + "." + b64(hmac(idTokenClientId, signingInput)));
            }
        } catch (JSONException e) {
            data.putExtra(EXTRA_STATUS_CODE, CommonStatusCodes.INTERNAL_ERROR);
            data.putExtra(EXTRA_STATUS_MESSAGE, e.toString());
            return data;
        }
        if (authCodeClientId != null) {
            int counter;
            synchronized (SignInHubActivity.class) {
                counter = ++codeCounter;
            }
            List<String> scopes = request.getStringArrayListExtra(EXTRA_SCOPES);
            // Google's token endpoint does not know this code, so exchanging it there for tokens
            // fails, unlike a real server auth code.
            data.putExtra(EXTRA_SERVER_AUTH_CODE, "4/" + b64(sha256(authCodeClientId + "|" + accountId + "|"
                    + (scopes == null ? new ArrayList<String>() : scopes) + "|" + now + "|" + counter)));
        }
        return data;
    }

    private static boolean invalid(String clientId) {
        return clientId != null && (clientId.isEmpty() || "null".equals(clientId));
    }

    private static String b64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static byte[] sha256(String input) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(String key, String input) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(input.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digits(byte[] hash, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; sb.length() < count; i++) {
            sb.append((hash[i % hash.length] & 0xff) % 10);
        }
        return sb.toString();
    }
}
