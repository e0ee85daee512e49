package com.linecorp.linesdk.api;

import android.content.Context;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LocalLineAccount;

/**
 * Stand-in for the LINE SDK's LineApiClient: verifies and revokes the token of the local LINE
 * account (LocalLineAccount) stored for its channel id.
 */
public class LineApiClient {

    private final Context context;
    private final String channelId;

    LineApiClient(Context context, String channelId) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
    }

    /**
     * Only checks the stored token's age on this device; the LINE SDK's verifyToken asks the LINE
     * Platform over the network whether the token is still valid.
     */
    public LineApiResponse<LineCredential> verifyToken() {
        LineCredential credential = LocalLineAccount.stored(context, channelId);
        if (credential == null) {
            return LineApiResponse.createAsError(LineApiResponseCode.INTERNAL_ERROR,
                    new LineApiError(401, "no access token stored for channel " + channelId));
        }
        long age = System.currentTimeMillis() - credential.getAccessToken().getIssuedClientTimeMillis();
        if (age >= credential.getAccessToken().getExpiresInMillis()) {
            return LineApiResponse.createAsError(LineApiResponseCode.INTERNAL_ERROR,
                    new LineApiError(401, "access token expired"));
        }
        return LineApiResponse.createAsSuccess(credential);
    }

    /**
     * Only deletes the stored credential; the LINE SDK's logout also revokes the access token with
     * the LINE Platform.
     */
    public LineApiResponse<?> logout() {
        if (LocalLineAccount.stored(context, channelId) == null) {
            return LineApiResponse.createAsError(LineApiResponseCode.INTERNAL_ERROR,
                    new LineApiError(401, "not logged in"));
        }
        LocalLineAccount.clear(context, channelId);
        return LineApiResponse.createAsSuccess(null);
    }
}
