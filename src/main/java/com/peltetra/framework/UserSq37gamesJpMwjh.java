/*
 * Bridges the game framework's user calls to the shared Sq37gamesJpMwjhWrapper singleton and its
 * riverSDKApi. The constructor stores the activity and itself in static fields, then starts SDK
 * init with a listener. Each later result, whether from init, login, logout or bind, goes through
 * the static actionResult, which hands the code to UserWrapper on the main thread. Calls into
 * riverSDKApi are wrapped in runOnMainThread. logout also clears the wrapper's isLogined flag,
 * which login, bind and report all share.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.floatview.FloatViewManager;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import org.json.JSONObject;

import java.util.Hashtable;
import java.util.Map;

/**
 * User plugin: login, logout (used for account switch), bind, exit, the float tool bar, the currency
 * and the role report, each through the shared Sq37gamesJpMwjhWrapper and its riverSDKApi. Results go
 * to UserWrapper with the user codes RSDKPlatform reads (0/1 init, 2/5 login, 7/8 logout, 22/32 bind).
 */
public class UserSq37gamesJpMwjh implements InterfaceUser {
    private static final String LOG_TAG = "UserSq37gamesJpMwjh";
    /**
     * Static, so each new instance overwrites both fields, and the static actionResult reports for
     * whichever instance was built last.
     */
    private static Activity mActivity = null;
    private static InterfaceUser mUserInterface = null;

    public UserSq37gamesJpMwjh(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        // Set before init starts, so a result posted during init already has an interface to
        // report to.
        mUserInterface = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        // Success and failure both forward the wrapper's code unchanged, so the code alone tells
        // UserWrapper which event happened.
        ILoginCallback listener = new ILoginCallback() {
            @Override
            public void onSuccessed(int code, String msg) {
                actionResult(code, msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                actionResult(code, msg);
            }
        };
        // The wrapper reports init as 0/1 and, after an account switch, the new login as 2/5 through
        // the callback of the plug-in that registered last.
        boolean inited = Sq37gamesJpMwjhWrapper.getInstance().initSDK(mActivity, LOG_TAG, cpInfo, mUserInterface, listener);
        // A false return from initSDK becomes code 1, the init failure code, without waiting for a
        // callback.
        if (!inited) {
            actionResult(1, "initSDK false");
        }
    }

    /** Results are delivered on the main thread. */
    public static void actionResult(final int code, final String msg) {
        LogD("actionResult code=" + code + " msg=" + msg);
        // The Runnable reads mUserInterface when it runs, not when it is posted.
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserWrapper.onActionResult(mUserInterface, code, msg);
            }
        });
    }

    @Override
    public void login() {
        Sq37gamesJpMwjhWrapper wrapper = Sq37gamesJpMwjhWrapper.getInstance();
        // Both guards report code 5, the login failure code, and return before any SDK call is
        // made.
        if (!wrapper.isInited()) {
            actionResult(5, "init fail");
            return;
        }
        if (!wrapper.networkReachable(mActivity)) {
            actionResult(5, "Network not available!");
            return;
        }
        // The codes from userLogin pass through unchanged, for example 2 on success and 5 on
        // failure.
        wrapper.userLogin(new ILoginCallback() {
            @Override
            public void onSuccessed(int code, String msg) {
                actionResult(code, msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                actionResult(code, msg);
            }
        });
    }

    /** Logs the account out of the SDK; RSDKPlatform.accountSwitch reports it as a switch. */
    public void logout() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Sq37gamesJpMwjhWrapper.getInstance().riverSDKApi.sqSDKLogout(mActivity, new SDKCallback() {
                    @Override
                    public void onResult(int statusCode, Map<String, String> resultMap) {
                        // Only status 1 counts as success, and only then is the wrapper's
                        // isLogined flag cleared.
                        if (1 == statusCode) {
                            Sq37gamesJpMwjhWrapper.getInstance().isLogined = false;
                            actionResult(7, "logout success");
                        } else {
                            // A null map gives the fixed text. Otherwise the map's "msg" entry is
                            // sent, which may itself be null.
                            actionResult(8, resultMap == null ? "logout fail" : resultMap.get("msg"));
                        }
                    }
                });
            }
        });
    }

    /**
     * Binds the account to a platform account; the param may name the type ({"type":"FACEBOOK_TYPE"}),
     * Google by default.
     */
    public void bindAccount(String param) {
        // Google stays the type when the param is empty, has no "type" entry, or is not JSON.
        UserType type = UserType.GOOGLE_TYPE;
        try {
            // An empty param is parsed as "{}", so optString returns "" and the default stays. For
            // {"type":"FACEBOOK_TYPE"}, name is "FACEBOOK_TYPE" and is handed to toUserType.
            String name = new JSONObject(TextUtils.isEmpty(param) ? "{}" : param).optString("type");
            if (!TextUtils.isEmpty(name)) {
                type = UserType.toUserType(name);
            }
        } catch (Exception e) {
            // A parse error is only logged. The bind still goes ahead with the Google type.
            LogD("bindAccount param is not JSON: " + param);
        }
        // A final copy is needed because the anonymous Runnable captures it.
        final UserType bindType = type;
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Sq37gamesJpMwjhWrapper.getInstance().riverSDKApi.sqSDKBindPlatform(mActivity, bindType, new SDKCallback() {
                    @Override
                    public void onResult(int statusCode, Map<String, String> resultMap) {
                        // A null map gives an empty message, which is sent as is. Only a map
                        // without "msg" falls back to the fixed texts below.
                        String msg = resultMap == null ? "" : resultMap.get("msg");
                        if (1 == statusCode) {
                            actionResult(22, msg == null ? "bind success" : msg);
                        } else {
                            actionResult(32, msg == null ? "bind fail" : msg);
                        }
                    }
                });
            }
        });
    }

    /** Asks the player to confirm leaving the game (RSDKPlatform.showExitView). */
    public void exit() {
        RSDKPlatform.getInstance().showExitView();
    }

    public void showToolBar(int place) {
        // Enabling comes before onResume, so the float view is allowed to show when it resumes.
        // hideToolBar reverses both steps in the same order.
        FloatViewManager.getInstance().setShowEnabled(true);
        FloatViewManager.getInstance().onResume(mActivity);
    }

    public void hideToolBar() {
        FloatViewManager.getInstance().setShowEnabled(false);
        FloatViewManager.getInstance().onPause(mActivity);
    }

    /** The currency of the game's prices, from the developer info "currency". */
    public String customAction() {
        // A missing key gives null, which is returned as an empty string.
        String currency = Wrapper.getDeveloperInfo().get("currency");
        return currency == null ? "" : currency;
    }

    /** Reports the role's server to the SDK. */
    @Override
    public void setGameUserInfo(final GameUserInfo gameUserInfo) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Only the zone ID, user ID and user name are sent. The other GameUserInfo fields
                // are not used here.
                Sq37gamesJpMwjhWrapper.getInstance().riverSDKApi.sqSDKReportServerCode(mActivity,
                        gameUserInfo.zoneID, gameUserInfo.gameUserID, gameUserInfo.gameUserName);
            }
        });
    }

    @Override
    public boolean isLogined() {
        // This and the following getters delegate to the wrapper singleton, so every instance
        // reports the same login state and IDs.
        return Sq37gamesJpMwjhWrapper.getInstance().isLogined();
    }

    @Override
    public String getUserID() {
        return Sq37gamesJpMwjhWrapper.getInstance().getUserID();
    }

    @Override
    public void setDebugMode(boolean debug) {
    }

    @Override
    public String getPluginId() {
        return Sq37gamesJpMwjhWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion() {
        return Sq37gamesJpMwjhWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        return Sq37gamesJpMwjhWrapper.getInstance().getSDKVersion();
    }

    private static void LogD(String msg) {
        Log.d(LOG_TAG, msg);
    }
}
