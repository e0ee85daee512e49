/*
 * Wraps a GoogleApiClient set up for Google sign-in, and turns each sign-in, sign-out and
 * connection outcome into a result code and an intent on the host activity, which it then
 * finishes. init must run first: it either finishes the activity when Play services are missing or
 * builds the client with the caller's listeners. The host calls connect, disconnect and release
 * from its lifecycle, and forwards onActivityResult and connection failures here. Failures and
 * sign-out put "code" (as a string) and "msg" extras; a successful sign-in puts "authCode" and
 * "idToken".
 */
package com.lanrato.riversdk.functions.googleplay.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * About googlePlay login api
 */
public class GoogleLoginApi {
    public static final String LOG_TAG = "GoogleLoginApi";
    public static final int REQUEST_RESOLVE_ERROR = 55332;
    /**
     * Request code for the sign-in intent; onActivityResult reacts to no other code.
     */
    public static final int REQUEST_SIGN_IN = 9003;
    /**
     * Result codes set on the host activity; these are this class's own values, not Android's
     * Activity.RESULT_* constants.
     */
    public static final int RESULT_FAILED = 30002;
    public static final int RESULT_SUCCESS = 30003;
    public static final int RESULT_CANCELED = 30004;
    private GoogleApiClient apiClient;
    private AtomicBoolean pendingFlag;

    /**
     * True only when Play services report ConnectionResult.SUCCESS; any other status counts as
     * unavailable.
     */
    public boolean isGooglePlayAvailable(FragmentActivity activity){
        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        return ConnectionResult.SUCCESS == errorCode;
    }

    /**
     * 初始化GoogleApi，和登录回调
     */
    public void init(FragmentActivity activity, String serverId, GoogleApiClient.ConnectionCallbacks inerCallback, GoogleApiClient.OnConnectionFailedListener inerFailedListener){
        // On this branch apiClient stays null, so connect, startSignIn and signOut later do
        // nothing.
        if (!isGooglePlayAvailable(activity)){
            //没有google play ,不走后面的逻辑
            activity.setResult(RESULT_CANCELED);
            activity.finish();
        }else {
            LogHelper.d(LOG_TAG, "initGoogleApi serverClientId = " + serverId);
            // The server client id requests both a server auth code and an ID token; the profile
            // scope and email are requested as well.
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestServerAuthCode(serverId)//登录返回authCode
                    .requestIdToken(serverId)//登录返回idToken
                    .requestScopes(new Scope(Scopes.PROFILE))//Google Api 所带的权限
                    .requestEmail()
                    .build();

            //初始化登陆时需要的Api
            apiClient = new GoogleApiClient.Builder(activity).addConnectionCallbacks(inerCallback)
                    .addOnConnectionFailedListener(inerFailedListener)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                    .build();
        }
    }

    /**
     * Set while the sign-in intent is outstanding so repeated calls do not launch a second one;
     * handleSignInResult clears it.
     */
    private boolean signInInProgress = false;

    /**
     * Login 启动登录界面
     */
    public void startSignIn(FragmentActivity activity) {

        // Sign-in starts only on a connected client; otherwise nothing happens and no result is
        // set.
        if (!signInInProgress && apiClient != null && apiClient.isConnected()) {
            signInInProgress = true;
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
            // The result comes back through the host's onActivityResult with REQUEST_SIGN_IN and
            // is routed to handleSignInResult.
            activity.startActivityForResult(signInIntent, REQUEST_SIGN_IN);
        }
    }

    /**
     * Logout 登出 用来登出当前用户
     */
    public void signOut(final FragmentActivity activity){
        LogHelper.d(LOG_TAG,"logout");
        // A null or disconnected client means nothing is requested and no result is set.
        if (apiClient != null && apiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status signOutStatus) {
                    // The activity is captured so the result can be set on it when the
                    // asynchronous sign-out completes.
                    handleSignOutResult(activity,signOutStatus);
                }
            });
        }
    }

    private void handleSignOutResult(FragmentActivity activity, Status status){
        if (status != null){
            if (status.isSuccess()){
                int code = status.getStatusCode();
                // An empty status message falls back to the name CommonStatusCodes gives the code.
                String msg = TextUtils.isEmpty(status.getStatusMessage())
                        ? CommonStatusCodes.getStatusCodeString(status.getStatusCode())
                        : status.getStatusMessage();
                Intent logoutData = new Intent();
                logoutData.putExtra("code", String.valueOf(code));
                logoutData.putExtra("msg", msg);
                activity.setResult(RESULT_SUCCESS, logoutData);
            }else{
                // Failure returns the same code and msg extras as success, but with RESULT_FAILED.
                Intent logoutData = new Intent();
                int statusCode = status.getStatusCode();
                logoutData.putExtra("code", String.valueOf(statusCode));
                String statusMsg = TextUtils.isEmpty(status.getStatusMessage())? CommonStatusCodes.getStatusCodeString(statusCode):status.getStatusMessage();
                logoutData.putExtra("msg",statusMsg);
                activity.setResult(RESULT_FAILED, logoutData);
            }
        }else{
            // A null status gives RESULT_CANCELED with no data.
            activity.setResult(RESULT_CANCELED);
        }
        // The activity is finished on every branch, which ends the sign-out round trip.
        activity.finish();
    }


    public void connect(){
        // Skips a client that is already connected or connecting, so repeated onStart calls start
        // only one connection.
        if (apiClient != null && !apiClient.isConnected() && !apiClient.isConnecting()){
            apiClient.connect();
        }
    }


    public void disconnect(){
        if (apiClient != null && (apiClient.isConnected() ||apiClient.isConnecting())){
            apiClient.disconnect();
        }
    }

    public void release(){
        disconnect();
        apiClient = null;
    }


    public void onActivityResult(FragmentActivity activity,int requestCode, int resultCode, Intent data){
        if (requestCode == REQUEST_SIGN_IN){
            handleSignInResult(activity, requestCode, resultCode,data);
        }
    }


    /**
     * 登录回调处理
     */
    private void handleSignInResult(FragmentActivity activity,int requestCode, int resultCode, Intent data){
        // Cleared first so a later startSignIn can run again, whatever the outcome.
        signInInProgress = false;
        // Missing intent data is reported as RESULT_CANCELED without extras.
        if (data == null){
            LogHelper.w(LOG_TAG, "handleActivityResultByLogin intent data is null!");
            activity.setResult(RESULT_CANCELED);
            activity.finish();
            return;
        }

        GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (signInResult == null){
            LogHelper.w(LOG_TAG, "handleActivityResultByLogin GoogleSignInResult is null!");
            activity.setResult(RESULT_CANCELED);
            activity.finish();
            return;
        }

        LogHelper.i(LOG_TAG, "handleActivityResultByLogin GoogleSignInResult isSuccess = "+signInResult.isSuccess()+"status = "+signInResult.getStatus().toString()+" signInAccount = "+signInResult.getSignInAccount() );
        if (signInResult.isSuccess()){
            handleSignInSuccess(activity,signInResult);
        }else{
            handleSignInFailure(activity,signInResult.getStatus());
        }
    }

    /**
     * 登录成功，返回idToken和AuthCode。
     */
    private void handleSignInSuccess(Activity activity, GoogleSignInResult signInResult){
        GoogleSignInAccount signInAccount = signInResult.getSignInAccount();
        String authCode = signInAccount.getServerAuthCode();
        String idToken = signInAccount.getIdToken();
        // Only whether each value is present is logged; the values themselves go only into the
        // result intent.
        LogHelper.d(LOG_TAG, "onActivityResult authCode received: " + !TextUtils.isEmpty(authCode));
        LogHelper.d(LOG_TAG, "onActivityResult idToken received: " + !TextUtils.isEmpty(idToken));
        Intent loginData = new Intent();
        loginData.putExtra("authCode", authCode);
        loginData.putExtra("idToken", idToken);
        activity.setResult(RESULT_SUCCESS, loginData);
        activity.finish();
    }

    /**
     * 登录失败过程
     */
    private void handleSignInFailure(Activity activity, Status status){
        Intent intent = new Intent();
        // Used as the code when there is no status.
        int statusCode = 80002;
        if (status != null) {
            statusCode = status.getStatusCode();
        }
        intent.putExtra("code", String.valueOf(statusCode));
        // An absent or empty status message falls back to the CommonStatusCodes name for the code.
        String statusMsg = TextUtils.isEmpty(status==null ? "" : status.getStatusMessage())
                ? CommonStatusCodes.getStatusCodeString(statusCode)
                :status.getStatusMessage();
        LogHelper.i(LOG_TAG, "handleAuthFail msg = "+statusMsg);
        LogHelper.i(LOG_TAG, "status getResolution:" + status.getResolution() + " getStatusCode=" + status.getStatusCode() +" getStatus="+status.getStatus()+ " msg = " +status.getStatusMessage()   );
        // When that text contains "unknown status code", the string resource r1_gp_login_fail is
        // shown instead.
        if(statusMsg.contains("unknown status code")){
            statusMsg=activity.getString(ResourceUtils.getStringId(activity, "r1_gp_login_fail"));
        }
        intent.putExtra("msg", statusMsg);
        activity.setResult(RESULT_FAILED, intent);
        activity.finish();

    }

    public void onConnectionFailed(FragmentActivity activity, int cause, ConnectionResult result){
        // The result is null when the host reports a suspension, and then cause is the suspension
        // cause; otherwise cause is the ConnectionResult error code.
        String resultStr = (result == null ? "" : result.toString());
        LogHelper.d(LOG_TAG, "onConnectionFailed result:" + resultStr);
        if (result == null){
            // Any cause that matches neither constant also gets 80006; CAUSE_NETWORK_LOST gives
            // 10001. No msg extra is set on this path.
            int errorCode = 80006;
            if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST){
                errorCode = 10001;
            }else if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED){
                errorCode = 80006;
            }

            Intent intent = new Intent();
            intent.putExtra("code", String.valueOf(errorCode));
            activity.setResult(RESULT_FAILED, intent);
            activity.finish();
        } else {
            handleConnectionFailure(activity,result);
        }
    }


    /**
     * Passes the ConnectionResult's own error message and code, the code as a string.
     */
    private void handleConnectionFailure(Activity activity,ConnectionResult connectionResult){
        Intent intent = new Intent();
        intent.putExtra("msg", connectionResult.getErrorMessage());
        intent.putExtra("code", String.valueOf(connectionResult.getErrorCode()));
        activity.setResult(RESULT_FAILED, intent);
        activity.finish();
    }
}
