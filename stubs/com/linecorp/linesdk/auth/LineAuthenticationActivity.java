package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LocalLineAccount;
import com.linecorp.linesdk.Scope;

/**
 * Stand-in for the LINE SDK's login screen: signs the local LINE account in for the channel id
 * and scopes it is started with (LineLoginApi.getLoginIntent), and hands the result back through
 * setResult(RESULT_OK, ...) for LineLoginApi.getLoginResultFromIntent.
 */
public class LineAuthenticationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Signs in at once with no screen and no consent step; the LINE SDK's login sends the user
        // to the LINE app or a browser to log in and approve the scopes.
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String channelId = request.getStringExtra(LineLoginApi.EXTRA_CHANNEL_ID);
        Intent data = new Intent();
        if (channelId == null || channelId.isEmpty()) {
            data.putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, LineApiResponseCode.INTERNAL_ERROR.name());
            data.putExtra(LineLoginApi.EXTRA_ERROR_CODE, 400);
            data.putExtra(LineLoginApi.EXTRA_ERROR_MESSAGE, "channel id is empty");
        } else {
            String scopes = request.getStringExtra(LineLoginApi.EXTRA_SCOPES);
            LineCredential credential = LocalLineAccount.signIn(this, channelId, Scope.parse(scopes));
            data.putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, LineApiResponseCode.SUCCESS.name());
            data.putExtra(LineLoginApi.EXTRA_TOKEN, credential.getAccessToken().getTokenString());
            data.putExtra(LineLoginApi.EXTRA_ISSUED_AT, credential.getAccessToken().getIssuedClientTimeMillis());
            data.putExtra(LineLoginApi.EXTRA_EXPIRES_IN, credential.getAccessToken().getExpiresInMillis());
            data.putExtra(LineLoginApi.EXTRA_SCOPES, Scope.join(credential.getScopes()));
            data.putExtra(LineLoginApi.EXTRA_USER_ID, LocalLineAccount.userId(this, channelId));
            data.putExtra(LineLoginApi.EXTRA_DISPLAY_NAME, LocalLineAccount.displayName(this, channelId));
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
