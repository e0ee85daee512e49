package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Social plugin adapter that forwards init to the shared Sq37gamesJpMwjhWrapper singleton; most
 * social calls are no-ops here.
 */
public class SocialSq37gamesJpMwjh implements InterfaceSocial
{
    private static Activity mActivity = null;
    private static InterfaceSocial mSocialInterface = null;
    private static boolean mDebug = false;

    public SocialSq37gamesJpMwjh(Context context) {
        // The context must be an Activity or this cast throws; the static fields mean the latest
        // constructed instance wins.
        SocialSq37gamesJpMwjh.mActivity = (Activity)context;
        SocialSq37gamesJpMwjh.mSocialInterface = this;


        // Developer info is read once at construction and passed straight into SDK init.
        final Hashtable<String, String> curDeveloperInfo = Wrapper.getDeveloperInfo();

        configDeveloperInfo(curDeveloperInfo);
    }

    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        // Maps wrapper callbacks to social result codes: 0 for success, 1 for failure.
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
        // Passing this social interface means initSDK sets neither the user nor the IAP adapter
        // unless this class implements those interfaces.
        boolean ret = Sq37gamesJpMwjhWrapper.getInstance().initSDK(mActivity, "SocialSq37gamesJpMwjh", cpInfo,
                mSocialInterface, mILoginCallback);

        // initSDK returns before the asynchronous init finishes, so false here only reflects the
        // state at call time.
        if (!ret)
        {
            actionResult(1, "initSDK false");
        }
    }

    /**
     * Results are always delivered on the main thread, whatever thread calls this.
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
     * Matches by name only, against all public methods including inherited ones, so any public
     * method name of any arity counts as supported.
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
        return null;
    }

    @Override
    public String inviteFriend(Map<String, String> parms)
    {
        return null;
    }

    public String getPluginId() {
        return Sq37gamesJpMwjhWrapper.getInstance().getPluginId();
    }

    public void fbGetFriendsInfo(String parms)
    {
    }

    public void fbGetMyInfo(String parms)
    {
    }
}
