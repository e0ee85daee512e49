/*
 * Routes LINE login and logout requests from the generic auth layer to a LineLoginManager and
 * adapts its callbacks to AuthCallback. The manager is set up with the platform entry's app id,
 * either by an explicit initPlatform call or lazily on the first auth call, and the initialized
 * flag records whether that has happened. Activity results must be forwarded through
 * onActivityResult so the manager can finish a login.
 */
package com.lanrato.riversdk.functions.line.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.functions.line.LineLoginManager;
import com.lanrato.riversdk.router.annotation.RiverRoute;

@RiverRoute(path = "/line/auth")
public class LineAuthHandler extends AuthHandler {

    public static final String TAG = LineAuthHandler.class.getSimpleName();

    private LineLoginManager lineApi;
    private boolean initialized;

    public LineAuthHandler() {
        initialized = false;
        lineApi = new LineLoginManager();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void initPlatform(Context context, PlatformInfo.PlatformEntry platformEntry, AuthCallback<Integer> callback) {
        String log;
        if (platformEntry == null) {
            log = "null";
        } else {
            log = platformEntry.toString();
        }
        LogHelper.i(TAG, "init config = " + log);
        // A null entry leaves the handler uninitialized and the callback is never called, so a
        // later auth call tries the setup again.
        if (platformEntry != null) {
            initialized = true;
            lineApi.init(context, platformEntry.getAppId());
            if (callback != null) {
                // Reports 1 as the success value; the callback may be null, as on the lazy path
                // from auth.
                callback.onSuccess(1);
            }
        }
    }

    @Override
    public void auth(Activity activity, PlatformInfo.PlatformEntry platformEntry, int authType, AuthCallback<Bundle> callback) {
        // Delegates with an empty Bundle as the extras.
        auth(activity, platformEntry, authType, new Bundle(), callback);
    }

    @Override
    public void auth(Activity activity, PlatformInfo.PlatformEntry platformEntry, int authType, Bundle extras, AuthCallback<Bundle> callback) {
        String log;
        if (platformEntry == null) {
            log = "null";
        } else {
            log = platformEntry.toString();
        }

        LogHelper.d(TAG, "auth type = " + authType + " config = " + log);
        // Without a callback the request is dropped after logging, so neither login nor logout
        // runs.
        if (lineApi == null || callback == null) {
            return;
        }

        if (!initialized) {
            // Lazy setup uses the application context and no callback; if the entry is null the
            // manager stays unconfigured and the switch still runs.
            initPlatform(activity.getApplicationContext(), platformEntry, null);
        }

        // 0 = login, 1 = logout
        switch (authType) {
            // Any authType other than 0 or 1 matches no case, and the callback is then never
            // called.
            case 0:
                login(activity, callback);
                break;
            case 1:
                logout(activity, callback);
                break;
        }
    }

    private void login(Activity activity, AuthCallback<Bundle> callback) {
        if (callback != null) {
            // Maps the manager's callbacks one to one, passing failures on with the same code and
            // message.
            lineApi.login(activity, new com.lanrato.riversdk.functions.line.callback.LineCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    callback.onFailure(errorCode, errorMessage);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        }
    }

    private void logout(Activity activity, AuthCallback<Bundle> callback) {
        if (callback != null) {
            // Success is reported as soon as lineApi.logout returns, with an empty Bundle and no
            // error path.
            lineApi.logout(activity);
            callback.onSuccess(new Bundle());
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the request code, result code and data are passed on; the activity argument is not
        // used.
        lineApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void release(Context context) {

    }
}
