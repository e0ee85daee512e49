/*
 * Routes Facebook sign-in requests to one FacebookWrapper created in the constructor. auth turns
 * an integer type into a login, a logout or a binding login. It runs initialize the first time it
 * is called, and the initialized flag it shares with initialize keeps that to one time.
 * onActivityResult passes results from the host activity on to the same wrapper.
 */
package com.lanrato.riversdk.functions.facebook.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.functions.facebook.FacebookWrapper;
import com.lanrato.riversdk.router.annotation.RiverRoute;

@RiverRoute(path = "/facebook/auth")
public class FacebookAuthHandler extends AuthHandler {

    public static final String TAG = "FacebookAuthHandler";

    /**
     * Set only by initialize and never cleared. auth checks it so that it calls initialize only
     * while the flag is false. A direct call to initialize runs initSdk again whatever the flag
     * holds.
     */
    private boolean initialized = false;
    private FacebookWrapper facebookSdk;

    public FacebookAuthHandler() {
        super();
        facebookSdk = new FacebookWrapper();
    }

    @Override
    public String getName() {
        return "FacebookAuth";
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void initialize(Context context, PlatformInfo.PlatformEntry baseConfig, AuthCallback<Integer> listener) {
        LogHelper.i(TAG, "init config = " + (baseConfig == null ? "null" : baseConfig.toString()));
        if (facebookSdk != null) {
            initialized = true;
            facebookSdk.initSdk(context);

            if (listener != null) {
                listener.onSuccess(1) ;
            }
        }
    }

    @Override
    public void auth(Activity activity, PlatformInfo.PlatformEntry auth, int type, AuthCallback<Bundle> listener) {
        // Passes an empty Bundle, so login keeps its default loginBehavior of 1.
        auth(activity,auth,type,new Bundle(),listener);
    }

    @Override
    public void auth(Activity activity, PlatformInfo.PlatformEntry auth, final int type, Bundle params,final AuthCallback<Bundle> listener) {
        LogHelper.i(TAG, "auth type = " + type + " config = " + (auth == null ? "null" : auth.toString()));
        if (facebookSdk != null) {
            if (!initialized) {
                // Uses a null listener, so this lazy init sends no extra onSuccess(1) to a caller
                // that only asked for auth.
                initialize(activity.getApplicationContext(), auth, null);
            }

            // Type 0 logs in, 1 logs out and 2 logs in with isBinding true. Any other value does
            // nothing, and the listener is never called.
            switch (type) {
                // login
                case 0:
                    login(activity, false, params, listener);
                    break;
                // logout
                case 1:
                    logout(listener);
                    break;
                // bind
                case 2:
                    login(activity, true, params, listener);
                    break;
                default:
            }
        }
    }

    /**
     * With a null listener nothing happens, and the wrapper login is never started.
     */
    private void login(Activity activity, final boolean isBinding, Bundle params, final AuthCallback<Bundle> listener) {
        if (listener != null) {
            FacebookWrapper.ResultCallback2<Bundle> callback = new FacebookWrapper.ResultCallback2<Bundle>() {
                @Override
                public void onSuccess(Bundle data) {
                    listener.onSuccess(data);
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    listener.onFailure(errorCode, msg);
                }

                @Override
                public void onCancel() {
                   listener.onCancel();
                }
            };

            // Stays 1 unless params holds "FB_LOGINBEHAVIOR". For example, a Bundle with that key
            // set to 3 passes 3 to the wrapper.
            int loginBehavior = 1;

            if (params != null){
                loginBehavior = params.getInt("FB_LOGINBEHAVIOR", loginBehavior);
            }

            facebookSdk.login(activity, isBinding, loginBehavior, callback);
        }
    }

    private void logout(AuthCallback<Bundle> listener) {

		// Logout always reports success with an empty Bundle; no result is taken from logOut.
		facebookSdk.logOut();
		
        if (listener != null) {
            listener.onSuccess(new Bundle());
        }
    }

    @Override
    public void release(Context context) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (facebookSdk != null) {
            facebookSdk.onActivityResult(requestCode, resultCode, data);
        }
    }

}
