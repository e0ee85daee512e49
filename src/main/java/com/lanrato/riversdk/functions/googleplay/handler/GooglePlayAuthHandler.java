/*
 * Signs a player in to or out of Google through GoogleActivity and reports the outcome to the
 * caller as a Bundle. login stores the callback in a field, chooses sign-in or sign-out from the
 * login type, and starts GoogleActivity for a result. The host must pass its onActivityResult
 * here, which routes by request code to the sign-in or sign-out handlers and then by result code
 * to success or failure. Only one callback is kept, so a second login before the first result
 * arrives replaces it, and the earlier caller gets no answer.
 */
package com.lanrato.riversdk.functions.googleplay.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.functions.googleplay.login.GoogleActivity;
import com.lanrato.riversdk.functions.googleplay.login.GoogleLoginApi;
import com.lanrato.riversdk.router.annotation.RiverRoute;

@RiverRoute(path = "/googleplay/auth")
public class GooglePlayAuthHandler extends AuthHandler {
    public static final String TAG = "GooglePlayAuthHandler";

    public GoogleLoginApi loginController = new GoogleLoginApi();

    private int requestCode;

    /**
     * Callback of the most recent login call; every result handler reads this field and does
     * nothing when it is null.
     */
    private AuthCallback<Bundle> callback;

    @Override
    public String getName() {
        return "GooglePlayAuth";
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void checkAvailable(Context context, PlatformInfo.PlatformEntry entry, AuthCallback<Integer> callback) {

        if (callback != null) {
            callback.onSuccess(1);
        }
    }

    @Override
    public void login(Activity activity, PlatformInfo.PlatformEntry config, int loginType, AuthCallback<Bundle> callback) {
        // Delegates with an empty extras Bundle; the five-argument overload does not read extras.
        this.login(activity, config, loginType, new Bundle(), callback);
    }

    @Override
    public void login(Activity activity, PlatformInfo.PlatformEntry config, int loginType, Bundle extras, AuthCallback<Bundle> callback) {
        LogHelper.d(TAG, "login");

        this.requestCode = loginType;
        // The callback must be stored before the activity starts, because the result arrives later
        // through onActivityResult and is delivered to this field.
        this.callback = callback;
        switch (loginType) {
            case 1:
                // sign out, handled under request code 80001
                this.startGoogleActivity(activity, config.getAppId(), GoogleActivity.REQUEST_GOOGLE_SIGNOUT, config.getExt());
                break;
            // Type 2 fails at once with code 80002, the same code a sign-in connection failure
            // uses, and starts no activity.
            case 2:
                if (this.callback != null) {
                    this.callback.onFailure(80002,
                            "GOOGLEPLAY NOT SUPPORT GET_PROFILE!!");
                }
                break;
            // Any login type other than 1 or 2, for example 0 or 3, falls through to sign-in.
            default:
                // sign in, handled under request code 80000
                this.startGoogleActivity(activity, config.getAppId(), GoogleActivity.REQUEST_GOOGLE_SIGNIN, config.getExt());
                break;
        }
    }

    /**
     * The platform app id is sent as the server client id, and the request code goes both into the
     * intent and to startActivityForResult, so onActivityResult can tell sign-in from sign-out.
     */
    private void startGoogleActivity(Activity activity, String appId, int REQUEST_CODE, String ext) {
        Intent intent = new Intent(activity, GoogleActivity.class);
        intent.putExtra("SERVER_CLIENT_ID", appId);
        intent.putExtra("REQUEST_CODE", REQUEST_CODE);

        // Orientation defaults to 1: ext "0" gives 0, while a null ext or a non-numeric one such
        // as "land" keeps 1 after the parse error is printed.
        int screenOrientation = 1;
        if (ext != null) {
            try {
                screenOrientation = Integer.parseInt(ext);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        intent.putExtra("SCREEN_ORIENTATION", screenOrientation);

        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.i(TAG, "onActivityResult");
        // Request codes other than the sign-in and sign-out codes are ignored, so results meant
        // for other activities never touch the callback.
        if (requestCode == GoogleActivity.REQUEST_GOOGLE_SIGNIN) {
            this.handleLoginResult(activity, requestCode, resultCode, data);
        } else if (requestCode == GoogleActivity.REQUEST_GOOGLE_SIGNOUT) {
            this.handleLogoutResult(activity, requestCode, resultCode, data);
        }
    }

    private void handleLoginResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // A result code that matches none of the three GoogleLoginApi values delivers nothing to
        // the callback.
        switch (resultCode) {
            case GoogleLoginApi.RESULT_FAILED:
                // service connection failed
                handleConnectFailure(activity, data);
                break;
            case GoogleLoginApi.RESULT_SUCCESS:
                // succeeded
                handleLoginSuccess(activity, data);

                break;
            case GoogleLoginApi.RESULT_CANCELED:
                // failed
                handleLoginFailure(activity);
                break;
        }

    }

    private void handleLoginSuccess(Activity activity, Intent data) {
        if (this.callback != null) {
            Bundle bundle = new Bundle();
            // A success without result data is reported as a login failure with 80003, not as an
            // empty success.
            if (data != null) {
                String authCode = data.getStringExtra("authCode");
                String idToken = data.getStringExtra("idToken");

                bundle.putString("authCode", authCode);
                bundle.putString("idToken", idToken);

                bundle.putString("msg", activity.getString(ResourceUtils.getStringId(activity, "r1_gp_login_success")));
                this.callback.onSuccess(bundle);
            } else {
                handleLoginFailure(activity);
            }
        }
    }

    private void handleLoginFailure(Activity activity) {
        if (callback != null) {
            String msg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_login_fail"));
            callback.onFailure(80003, msg);
        }
    }

    private void handleConnectFailure(Activity activity, Intent data) {
        if (this.callback != null) {
            // A non-empty message from GoogleActivity is used; a null intent or an empty message
            // falls back to the localized connect-failure string.
            String msg = data == null ? "" : data.getStringExtra("msg");
            String errMsg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_service_connect_fail"));
            this.callback.onFailure(80002, StringUtils.isEmpty(msg) ? errMsg : msg);
        }
    }

    private void handleLogoutResult(Activity activity, int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case GoogleLoginApi.RESULT_FAILED:
                this.handleLogoutConnectFailure(activity, data);
                break;
            case GoogleLoginApi.RESULT_SUCCESS:
                this.handleLogoutSuccess(activity, data);
                break;
            case GoogleLoginApi.RESULT_CANCELED:
                this.handleLogoutFailure(activity);
                break;
        }
    }

    private void handleLogoutSuccess(Activity activity, Intent data) {
        if (this.callback != null) {
            Bundle bundle = new Bundle();
            // Unlike sign-in, a null intent still counts as success here and yields an empty
            // Bundle.
            if (data != null) {
                bundle.putString("code", data.getStringExtra("code"));
                bundle.putString("msg", data.getStringExtra("msg"));
            }

            this.callback.onSuccess(bundle);
        }
    }

    private void handleLogoutFailure(Activity activity) {
        if (this.callback != null) {
            String msg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_logout_fail"));
            this.callback.onFailure(80007, msg);
        }
    }

    /**
     * Chooses the message the same way as the sign-in connect failure, but reports it under 80006.
     */
    private void handleLogoutConnectFailure(Activity activity, Intent data) {
        if (this.callback != null) {
            String msg = data == null ? "" : data.getStringExtra("msg");
            String errMsg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_service_connect_fail"));
            this.callback.onFailure(80006, StringUtils.isEmpty(msg) ? errMsg : msg);
        }
    }

    @Override
    public void release(Context context) {

    }

}
