/*
 * Runs one Google sign-in or sign-out round trip in an activity that shows no title bar, and hands
 * the outcome back to its caller through setResult. onCreate reads the orientation and the server
 * client id from the launching intent, then builds a GoogleLoginApi with this activity as both its
 * connection listener and its failure listener. Lifecycle methods drive the client: onStart
 * connects, onStop disconnects and onDestroy releases it. The first onConnected starts sign-in or
 * sign-out based on the request code, and GoogleLoginApi turns the outcomes into a result code and
 * finish().
 */
package com.lanrato.riversdk.functions.googleplay.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.WindowUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通过这个独立的Activity执行 Google 的 Login 和 SignOut 操作，并通过 setResult 返回结果
 */

public class GoogleActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    public static final String TAG = GoogleActivity.class.getSimpleName();


    /**
     * Values of the REQUEST_CODE extra; onConnected treats a missing extra as sign-in.
     */
    public static final int REQUEST_GOOGLE_SIGNIN = 80000;
    public static final int REQUEST_GOOGLE_SIGNOUT = 80001;

    /**
     * Keys of the intent extras read in onCreate and onConnected.
     */
    public static final String SERVER_CLIENT_ID = "SERVER_CLIENT_ID";
    public static final String SCREEN_ORIENTATION = "SCREEN_ORIENTATION";
    public static final String REQUEST_CODE = "REQUEST_CODE";

    private GoogleLoginApi googleLoginApi = null;
    /**
     * Guards onConnected so sign-in or sign-out starts at most once per activity instance, even if
     * the client reconnects after onStop and onStart.
     */
    private AtomicBoolean resolveStatus = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.i(TAG,"onCreate");
        // Title removal is requested before super.onCreate because requestWindowFeature must be
        // called before any content view exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowUtils.initWindow(this);
        super.onCreate(savedInstanceState);

        // A missing extra defaults to 1, which setScreenOrientation sends to its default branch,
        // sensor landscape.
        int screenOrientation = getIntent().getIntExtra(SCREEN_ORIENTATION, 1);
        setScreenOrientation(screenOrientation);

        String serverClientId = getIntent().getStringExtra(SERVER_CLIENT_ID);

        googleLoginApi = new GoogleLoginApi();
        // If Play services are unavailable, init sets RESULT_CANCELED and finishes here, and the
        // client stays null so the later lifecycle calls do nothing.
        googleLoginApi.init(this ,serverClientId,this,this);
    }


    @Override
    protected void onStart() {
        LogHelper.i(TAG,"onStart");
        super.onStart();
        if (googleLoginApi != null) {
            // Connecting leads to onConnected or onConnectionFailed below.
            googleLoginApi.connect();
        }
    }

    @Override
    protected void onStop() {
        LogHelper.i(TAG,"onStop");
        super.onStop();
        if (googleLoginApi != null) {
            googleLoginApi.disconnect();
        }

    }

    @Override
    protected void onDestroy() {
        LogHelper.i(TAG,"onDestroy");
        super .onDestroy();
        if (googleLoginApi != null) {
            // release disconnects and nulls the client, so later connect, startSignIn and signOut
            // calls do nothing.
            googleLoginApi.release();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.i(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if(googleLoginApi != null){
            // Forwards every result; GoogleLoginApi only acts on its own REQUEST_SIGN_IN code.
            googleLoginApi.onActivityResult(this ,requestCode,resultCode,data);
        }
    }


    ////////////////////////////// OnConnectionFailedListener implementation //////////////////////

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogHelper.i(TAG,"onConnectionFailed");
        if (googleLoginApi != null) {
            // Because the result is non-null here, GoogleLoginApi reports its message and error
            // code as RESULT_FAILED.
            googleLoginApi.onConnectionFailed(this,connectionResult.getErrorCode(), connectionResult);
        }
    }

    ////////////////////////////// GoogleApiClient.ConnectionCallbacks implementation //////////////

    @Override
    public void onConnected(Bundle bundle) {
        if (resolveStatus.compareAndSet(false, true)) {
            if (googleLoginApi != null) {
                // A missing REQUEST_CODE extra means sign-in; a value matching neither constant
                // starts nothing and leaves the activity open.
                int requestCode = getIntent().getIntExtra(REQUEST_CODE, REQUEST_GOOGLE_SIGNIN);
                if (requestCode == REQUEST_GOOGLE_SIGNIN) {
                    googleLoginApi.startSignIn(this);

                } else if (requestCode == REQUEST_GOOGLE_SIGNOUT) {
                    googleLoginApi.signOut(this);
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        if (googleLoginApi != null) {
            // A suspension is passed with a null result, so GoogleLoginApi maps the cause to its
            // own code; for example CAUSE_NETWORK_LOST becomes "10001".
            googleLoginApi.onConnectionFailed(this,cause, null);
        }
    }


    /**
     * Maps the caller's code to a requested orientation: -1 leaves it unchanged, 0 unspecified, 2
     * sensor portrait, 3 sensor, and any other value, including 1, sensor landscape.
     */
    protected void setScreenOrientation(int screenOrientation) {
        switch (screenOrientation){
            case -1:
                break;
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case 3:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
        }
    }
}
