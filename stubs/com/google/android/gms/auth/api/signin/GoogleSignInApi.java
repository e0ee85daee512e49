package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

/**
 * Stand-in for Auth.GoogleSignInApi: the sign-in Intent opens the stand-in SignInHubActivity,
 * which signs in the one local account; getSignInResultFromIntent reads its answer.
 */
public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options == null) {
            throw new IllegalStateException("GoogleApiClient was not built with Auth.GOOGLE_SIGN_IN_API");
        }
        Intent intent = new Intent(client.getContext(), SignInHubActivity.class);
        intent.putStringArrayListExtra(SignInHubActivity.EXTRA_SCOPES, new ArrayList<String>(options.scopes));
        if (options.serverAuthCodeRequested) {
            intent.putExtra(SignInHubActivity.EXTRA_SERVER_AUTH_CODE_CLIENT_ID, String.valueOf(options.serverAuthCodeClientId));
        }
        if (options.idTokenRequested) {
            intent.putExtra(SignInHubActivity.EXTRA_ID_TOKEN_CLIENT_ID, String.valueOf(options.idTokenClientId));
        }
        return intent;
    }

    /**
     * Signs nothing out: unlike Play services, which clears the app's signed-in account, this stub
     * only answers SUCCESS, or API_NOT_CONNECTED when the client is not connected.
     */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        if (!client.isConnected()) {
            return new PendingResult<Status>(new Status(CommonStatusCodes.API_NOT_CONNECTED));
        }
        return new PendingResult<Status>(new Status(CommonStatusCodes.SUCCESS));
    }

    /** Null when the Intent carries no sign-in answer. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(SignInHubActivity.EXTRA_STATUS_CODE)) {
            return null;
        }
        Status status = new Status(data.getIntExtra(SignInHubActivity.EXTRA_STATUS_CODE, CommonStatusCodes.INTERNAL_ERROR),
                data.getStringExtra(SignInHubActivity.EXTRA_STATUS_MESSAGE));
        GoogleSignInAccount account = null;
        if (status.isSuccess()) {
            account = new GoogleSignInAccount(data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT_ID),
                    data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN),
                    data.getStringExtra(SignInHubActivity.EXTRA_SERVER_AUTH_CODE));
        }
        return new GoogleSignInResult(account, status);
    }
}
