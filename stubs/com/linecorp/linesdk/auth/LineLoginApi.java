package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.Scope;

/**
 * Stand-in for the LINE SDK's LineLoginApi: the intent of the stand-in login screen
 * (LineAuthenticationActivity) and the parsing of the result it hands back.
 */
public final class LineLoginApi {

    static final String EXTRA_CHANNEL_ID = "com.linecorp.linesdk.CHANNEL_ID";
    static final String EXTRA_SCOPES = "com.linecorp.linesdk.SCOPES";
    static final String EXTRA_RESPONSE_CODE = "com.linecorp.linesdk.RESPONSE_CODE";
    static final String EXTRA_TOKEN = "com.linecorp.linesdk.TOKEN";
    static final String EXTRA_ISSUED_AT = "com.linecorp.linesdk.ISSUED_AT";
    static final String EXTRA_EXPIRES_IN = "com.linecorp.linesdk.EXPIRES_IN";
    static final String EXTRA_USER_ID = "com.linecorp.linesdk.USER_ID";
    static final String EXTRA_DISPLAY_NAME = "com.linecorp.linesdk.DISPLAY_NAME";
    static final String EXTRA_ERROR_CODE = "com.linecorp.linesdk.ERROR_CODE";
    static final String EXTRA_ERROR_MESSAGE = "com.linecorp.linesdk.ERROR_MESSAGE";

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        Intent intent = new Intent(context, LineAuthenticationActivity.class);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_SCOPES, Scope.join(params.getScopes()));
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_RESPONSE_CODE)) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, null,
                    new LineApiError(-1, "login result intent is empty"));
        }
        LineApiResponseCode code = LineApiResponseCode.valueOf(intent.getStringExtra(EXTRA_RESPONSE_CODE));
        if (code != LineApiResponseCode.SUCCESS) {
            LineApiError error = code == LineApiResponseCode.CANCEL ? null
                    : new LineApiError(intent.getIntExtra(EXTRA_ERROR_CODE, -1),
                    intent.getStringExtra(EXTRA_ERROR_MESSAGE));
            return new LineLoginResult(code, null, null, null, error);
        }
        LineAccessToken token = new LineAccessToken(intent.getStringExtra(EXTRA_TOKEN),
                intent.getLongExtra(EXTRA_EXPIRES_IN, 0L), intent.getLongExtra(EXTRA_ISSUED_AT, 0L));
        LineCredential credential = new LineCredential(token, Scope.parse(intent.getStringExtra(EXTRA_SCOPES)));
        return new LineLoginResult(code, credential, intent.getStringExtra(EXTRA_USER_ID),
                intent.getStringExtra(EXTRA_DISPLAY_NAME), null);
    }
}
