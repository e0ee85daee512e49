/*
 * Logs in to LINE through LineApiClient and reports an access token to a LineCallback. login first
 * verifies any stored token on a background executor. If that succeeds, the token goes straight to
 * the callback on the main thread; otherwise the LINE login screen is launched, and the host must
 * forward its onActivityResult here to finish the flow. init must run before login or logout,
 * since both use the client and channel id it stores.
 */
package com.lanrato.riversdk.functions.line;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.functions.line.callback.LineCallback;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Arrays;

/**
 * About LineLoginManager 
 */

public class LineLoginManager {

    public static final String TAG = LineLoginManager.class.getSimpleName();


    /**
     * Request code for the LINE login screen; onActivityResult ignores every other code.
     */
    private static final int REQUEST_LOGIN = 1;
    /**
     * Codes used by this class, not Android's Activity result constants; onActivityResult handles
     * any Activity result code.
     */
    public static final  int RESULT_OK = 1;
    public static final int RESULT_CANCELED_CODE = -1;
    public static final  int RESULT_FIRST_USER = 0;

    /**
     * Bundle key for the token string, used by both the verified-token path and the login-screen
     * path.
     */
    public static final String ACCESS_TOKEN_KEY = "accessToken";


    private LineApiClient lineApiClient;
    /**
     * Holds the callback from the most recent login call; a later login replaces it.
     */
    private LineCallback<Bundle> loginCallback;
    private String channelId;

    /**
     * 初始化LineApiClient ID
     */
    public void init(Context context,String id){
        channelId = id;
        lineApiClient = new LineApiClientBuilder(context,id).build();
    }

    /**
     * login
     */
    public void login(final Activity activity, final LineCallback<Bundle> callback){
        // The callback is kept for onActivityResult, which only reports if it is set.
        loginCallback = callback;
        SDKExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread, not the caller's thread; the response is handed to
                // handleVerifyResponse.
                LineApiResponse<LineCredential> verifyTokenResponse = lineApiClient.verifyToken();
                handleVerifyResponse(activity,verifyTokenResponse,callback);
            }
        });
    }
    private void handleVerifyResponse(final Activity activity, final LineApiResponse<LineCredential> response,final LineCallback<Bundle> callback) {
        // The outcome is handled on the main thread, where the callback is invoked or the login
        // activity is started.
        SDKExecutorService.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                // Any failed verification, whatever its error, falls through to an interactive
                // login that asks only for the profile scope.
                if (response.isSuccess()) {
                    String accessToken = response.getResponseData().getAccessToken().getTokenString();
                    LogHelper.d(TAG, "lineLogin success.");
                    Bundle bundle  = new Bundle();
                    bundle.putString(ACCESS_TOKEN_KEY,accessToken);
                    callback.onSuccess(bundle);
                } else {
                    Intent loginIntent = LineLoginApi.getLoginIntent(
                            activity,
                            channelId,
                            new LineAuthenticationParams.Builder()
                                    .scopes(Arrays.asList(Scope.PROFILE))
                                    .build());
                    // No callback fires here; it fires later from onActivityResult once the host
                    // forwards REQUEST_LOGIN.
                    activity.startActivityForResult(loginIntent, REQUEST_LOGIN);
                }
            }
        });
    }



    /**
     * logout
     */
    public void logout(final Activity activity) {
        SDKExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                lineApiClient.logout();
            }
        });
    }
    /**
     * Reports a logout response on the main thread: success gives an empty Bundle, and failure
     * passes RESULT_FIRST_USER (0) with the error data's text.
     */
    private void handleLogoutResponse(Activity activity,final LineApiResponse response,final LineCallback<Bundle> callback) {
        SDKExecutorService.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccess()) {
                    LogHelper.d(TAG,"Line Api Logout Success: ");
                    callback.onSuccess(new Bundle());
                } else {
                    LogHelper.e(TAG,"Line Api Logout Failed: "+response.getErrorData().toString());
                    callback.onFailed(RESULT_FIRST_USER,response.getErrorData().toString());
                }
            }
        });
    }

    /**
     * onActivityResult
     */
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // Any resultCode (for example a user back-out) is read through the LINE SDK, so the login
        // callback is called with success, cancel or failure.
        if(requestCode==REQUEST_LOGIN&&loginCallback!=null){
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
           LineApiResponseCode responseCode =  result.getResponseCode();
            // Only SUCCESS and CANCEL are handled on their own; every other response code is a
            // failure, reported with the HTTP response code and message from the error data.
            if(responseCode==LineApiResponseCode.SUCCESS){
                LogHelper.d(TAG, result.toString());
                String accessToken = result.getLineCredential().getAccessToken().getTokenString();
                Bundle bundle  = new Bundle();
                bundle.putString(ACCESS_TOKEN_KEY,accessToken);
                LogHelper.d(TAG, "lineLogin success.");
                loginCallback.onSuccess(bundle);
            }else if(responseCode==LineApiResponseCode.CANCEL){
                LogHelper.d(TAG, "lineLogin cancel.");
                loginCallback.onCancel();
            }else {
                LineApiError error = result.getErrorData();
                LogHelper.d(TAG, "lineLogin failed. result=" + result.toString());
                loginCallback.onFailed(error.getHttpResponseCode(),error.getMessage());
            }
        }
    }
}
