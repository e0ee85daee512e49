/*
 * Bridges the framework's social plugin interface to the shared Sq37gamesJpMwjhWrapper and to the
 * RiverSDK Facebook calls. The constructor stores the activity and itself in static fields, then
 * passes both, with a login callback, to the wrapper's initSDK. The init outcome and every SDK
 * result in this class go through actionResult, which hands a code and message to
 * SocialWrapper.onSocialResult on the main thread. inviteFriend, getFriendsInfo and getMyInfo
 * start an SDK request and return at once. Their outcome arrives only through that path: 24, 26 or
 * 29 on success, 1 on failure. The other social methods have empty bodies, and getFriends returns
 * null.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Social plugin adapter that forwards init to the shared Sq37gamesJpMwjhWrapper singleton; invite,
 * friends and my info go to the SDK's Facebook calls, the other social calls are no-ops here.
 */
public class SocialSq37gamesJpMwjh implements InterfaceSocial
{
    /**
     * Static, so actionResult and the SDK calls always use the activity and interface of the most
     * recently constructed instance.
     */
    private static Activity mActivity = null;
    private static InterfaceSocial mSocialInterface = null;
    private static boolean mDebug = false;

    public SocialSq37gamesJpMwjh(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        SocialSq37gamesJpMwjh.mActivity = (Activity)context;
        // Must be set before configDeveloperInfo, because initSDK receives this field and
        // actionResult reports against it.
        SocialSq37gamesJpMwjh.mSocialInterface = this;


        final Hashtable<String, String> curDeveloperInfo = Wrapper.getDeveloperInfo();

        configDeveloperInfo(curDeveloperInfo);
    }

    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        // The SDK's own code is dropped: any success becomes result 0 and any failure becomes 1,
        // each with the SDK message.
        ILoginCallback mILoginCallback = new ILoginCallback() {

            @Override
            public void onFailed(int code, String msg) {
                actionResult(1, msg);
            }

            @Override
            public void onSuccessed(int code, String msg) {
                actionResult(0, msg);
            }
        };
        // initSDK stores this callback before checking its init flag. If the wrapper was already
        // initialised, this callback replaces the earlier one, but no init result is reported for
        // this plugin.
        boolean ret = Sq37gamesJpMwjhWrapper.getInstance().initSDK(mActivity, "SocialSq37gamesJpMwjh", cpInfo,
                mSocialInterface, mILoginCallback);

        if (!ret)
        {
            actionResult(1, "initSDK false");
        }
    }

    /**
     * Prints the result and posts SocialWrapper.onSocialResult through
     * PluginWrapper.postOnMainThread. Results therefore reach SocialWrapper from that posted
     * runnable, not from the SDK callback thread.
     */
    public static void actionResult(int ret, final String msg) {
        final int code = ret;
        System.out.println("actionResult code=" + code + " msg=" + msg);
        PluginWrapper.postOnMainThread(new Runnable() {

            @Override
            public void run() {
                SocialWrapper.onSocialResult(SocialSq37gamesJpMwjh.mSocialInterface, code, msg);
            }
        });
    }

    @Override
    public String getPluginVersion() {
        return Sq37gamesJpMwjhWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        return Sq37gamesJpMwjhWrapper.getInstance().getSDKVersion();
    }

    /**
     * Matches by name only against every public method, including inherited ones. As a result,
     * "signIn" and "toString" both return true even though signIn does nothing.
     */
    public boolean isSupportFunction(String funcName) {
        Method[] methods = SocialSq37gamesJpMwjh.class.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(funcName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setDebugMode(boolean bDebug) {
        mDebug = bDebug;
    }

    public void signIn() {
    }

    public void signOut() {
    }

    public void submitScore(String leaderboardId, long score) {
    }

    public void showLeaderboard(String leaderboardId) {
    }

    public void unlockAchievement(Hashtable<String, String> achInfo) {
    }

    public void showAchievements() {
    }

    @Override
    public Vector<Map<String, String>> getFriends(Map<String, String> parms)
    {
        // Friend lists are delivered asynchronously by getFriendsInfo as code 26, not returned
        // here.
        return null;
    }

    /**
     * Opens the Facebook game request with the message of parms "data"; the result comes later as
     * code 24 (the invited friends' ids, or the message) or 1. Returns null: nothing is known yet.
     */
    @Override
    public String inviteFriend(Map<String, String> parms)
    {
        String message = "";
        try {
            // parms "data" must be JSON object text; anything that fails to parse is reported as
            // code 1. optString yields "" when "message" is absent, so data {"message":"Join"}
            // gives "Join" and data {} gives "".
            message = new JSONObject(parms.get("data")).optString("message");
        } catch (Exception e) {
            actionResult(1, "invite data error: " + e.getMessage());
            return null;
        }
        // The same message text is passed as both of the first two text arguments.
        RiverSDKApi.getInstance("global").sqSDKInviteFBFriends(mActivity, message, message, new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> result) {
                if (code == 1) {
                    String friends = result.get("friendsId");
                    // Code 1 is the SDK's success status. If the result has no friendsId, its msg
                    // is sent under code 24 instead.
                    actionResult(24, friends != null ? friends : result.get("msg"));
                } else {
                    actionResult(1, result == null ? "" : result.get("msg"));
                }
            }
        });
        return null;
    }

    public String getPluginId() {
        return Sq37gamesJpMwjhWrapper.getInstance().getPluginId();
    }

    /**
     * Signs in to Facebook and reports the player's friends in the game as code 26 with their JSON
     * array (fbid, name, picture, inviteToken), or 1 on failure.
     */
    public void getFriendsInfo(String parms)
    {
        RiverSDKApi.getInstance("global").sqSDKFBInGameFriendInfo(mActivity, new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> result) {
                if (code == 1) {
                    String friends = result.get("friendsInfo");
                    // Falls back to "[]" when the key is missing, so a code 26 message is never
                    // null here.
                    actionResult(26, friends != null ? friends : "[]");
                } else {
                    actionResult(1, result == null ? "" : result.get("msg"));
                }
            }
        });
    }

    /**
     * Signs in to Facebook and reports the player as code 29 with JSON {id, name, picture}, or 1
     * on failure.
     */
    public void getMyInfo(String parms)
    {
        // Uses the same SDK request as getFriendsInfo, but reads the player's own fields from the
        // result.
        RiverSDKApi.getInstance("global").sqSDKFBInGameFriendInfo(mActivity, new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> result) {
                if (code == 1) {
                    JSONObject me = new JSONObject();
                    try {
                        // Renames fbid to id and fb_name to name. org.json's put with a null value
                        // removes the key, so any missing field is left out of the JSON.
                        me.put("id", result.get("fbid"));
                        me.put("name", result.get("fb_name"));
                        me.put("picture", result.get("picture"));
                    } catch (Exception e) {
                        // A failure here is reported as code 1, and no code 29 is sent.
                        actionResult(1, e.getMessage());
                        return;
                    }
                    actionResult(29, me.toString());
                } else {
                    actionResult(1, result == null ? "" : result.get("msg"));
                }
            }
        });
    }
}
