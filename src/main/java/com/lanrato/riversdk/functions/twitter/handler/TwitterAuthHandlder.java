/*
 * Connects the SDK's Twitter auth route to the shared TwitterManager singleton. Each authorize
 * call first reconfigures the manager from the platform entry. It then uses authType to choose
 * login, logout or an unsupported-profile failure. onActivityResult passes activity results back
 * to the manager so a pending login can complete. configure reports 1 to its callback only when a
 * config is given; with a null config it does nothing and never calls back.
 */
package com.lanrato.riversdk.functions.twitter.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo.PlatformEntry;
import com.lanrato.riversdk.component.core.model.PlatformInfo.PlatformMap;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.functions.twitter.TwitterManager;
import com.lanrato.riversdk.functions.twitter.callback.TwitterLoginCallback;
import com.lanrato.riversdk.router.annotation.RiverRoute;

@RiverRoute(path = "/twitter/auth")
public class TwitterAuthHandlder extends AuthHandler {
    public static final String TAG = "TwitterAuthHandlder";
    /**
     * Singleton shared with the social handler, so app key and secret set here also apply to
     * sharing.
     */
    private TwitterManager twitterManager = TwitterManager.getInstance();
    @Override
    public void init(Context context) {

    }

    @Override
    public String getName() {
        return "TwitterAuth";
    }

    @Override
    public void configure(Context context, PlatformEntry config, final AuthCallback<Integer> callback) {
        LogHelper.i(TAG, "init config = " + (config == null ? "null" : config.toString()));

        if (config != null) {
            // The cast throws ClassCastException when the entry is not a PlatformMap.
            PlatformMap configMap = (PlatformMap) config;
            twitterManager.init(context,configMap.getAppKey(),configMap.getAppSecret(),configMap.debug);
            if (callback != null) {
                callback.onSuccess(1);
            }
        }
    }

    @Override
    public void onAttach(Context context) {

    }


    @Override
    public void authorize(Activity act, PlatformEntry config, final int authType, final AuthCallback<Bundle> callback) {
        // Delegates with an empty Bundle; the shown branches never read conf.
        authorize(act, config,authType,new Bundle(),callback);
    }

    @Override
    public void authorize(Activity act, PlatformEntry config, final int authType, Bundle conf, final AuthCallback<Bundle> callback) {
        LogHelper.d(TAG, "auth type = " + authType + " config = " + (config == null ? "null" : config.toString()));
        if(twitterManager != null){

            // Configures with a null callback, so no result is reported for this step. A null
            // config leaves the manager with whatever setup it already had.
            configure(act.getApplicationContext(),config,null);
            // 0 logs in, 1 logs out, 2 fails with -2. Any other authType matches no case, so the
            // callback is never invoked.
            switch (authType) {
                case 0:
                    authorize(act, callback);
                    break;
                case 1:
                    logout(callback);
                    break;
                case 2:
                    if (callback != null) {
                        callback.onFailure(-2,"TWITTER NOT SUPPORT GET_PROFILE!!");
                    }
                    break;
            }
        }
    }

    /**
     * 授权登录
     */
    private void authorize(final Activity act, final AuthCallback<Bundle> callback) {
        // Login starts only when a callback exists; manager failures are reported with code -1 and
        // the manager's message.
        if (callback != null) {
            twitterManager.login(act, new TwitterLoginCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle bundle) {
                    callback.onSuccess(bundle);
                }

                @Override
                public void onFailed(String msg) {
                    callback.onFailure(-1, msg);
                }
            });
        }
    }

    /**
     * 登出
     */
    private void logout(AuthCallback<Bundle> callback) {
        //调用登出
        twitterManager.logout();
        // Logout always reports success with an empty Bundle, because the manager call gives no
        // result.
        if (callback != null) {
            //登出是没有错误因素的
            callback.onSuccess(new Bundle());
        }
    }

    @Override
    public void onActivityResult(Activity activity,  int requestCode, int resultCode, Intent data) {
        // The host must forward its onActivityResult here, or the manager never receives the login
        // result.
        if( twitterManager != null){
            twitterManager.onActivityResult(requestCode,resultCode,data);
        }
    }
}
