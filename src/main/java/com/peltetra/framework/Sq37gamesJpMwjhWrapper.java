/*
 * Holds one process-wide wrapper around the RiverSDK "global" instance, shared by the plugin
 * adapters that call initSDK. initSDK must come first: it records the context, resolves the plugin
 * id and name, and registers lifecycle forwarding. It then starts SDK init on the main thread; a
 * successful init installs the account-switch handler and calls the SDK's onCreate. userLogin runs
 * the SDK auto-login, copies the user id, timestamp and sign into the r_ fields, and calls
 * getAccessToken, which sends those fields to the server. A parsed reply sets the logged-in flag,
 * the user id and its prefix. An account switch stores new fields and sets isSwitchAccount, so the
 * next onResume requests a token again.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;
import java.util.Map;

public class Sq37gamesJpMwjhWrapper
{
    private static final String LOG_TAG = "Sq37gamesJpMwjhWrapper";
    private static Sq37gamesJpMwjhWrapper mInstance = null;
    private final String SDK_VERSION = "";
    private final String PLUGIN_VERSION = "0_";
    private String mClassName;
    private String mPluginId;
    private String mPluginName;
    private boolean mDebug = false;
    private Context mContext = null;
    /**
     * Set true only by a parsed token reply. Set false by token failures and by a switch that only
     * logs out.
     */
    boolean isLogined = false;
    private boolean isInited = false;
    private String sUid = "";
    private String userIDPrefix = "";
    private String userType = "";
    /**
     * Replaced by every initSDK call, even after init. onResume passes it to getAccessToken after
     * an account switch.
     */
    public ILoginCallback mlistener;
    /**
     * Each initSDK call sets at most one of these two adapters, chosen by the listener's type; a
     * listener of neither type changes neither.
     */
    private InterfaceUser mUserAdapter = null;
    private InterfaceIAP mIAPAdapter = null;
    /**
     * Passed in this order to UserWrapper.getAccessTokenInfo. After init, only r_pid, r_login_time
     * and r_sign change (on login or account switch); r_sdkserver_name is set once from the plugin
     * name.
     */
    private String r_sdkserver_name = "";
    private String r_token =  "";
    private String r_refresh_token =  "";
    public String r_pid =  "";
    private String r_nickname =  "";
    private String r_userType =  "1";
    private String r_customData =  "";
    public String r_login_time =  "";
    public String r_sign =  "";
    private String r_platform_sdk_data =  "";
    private String r_ext1 =  "";
    private String r_ext2 =  "";
    private String r_ext3 =  "";
    /**
     * Set by a successful account switch and consumed once by onResume.
     */
    public boolean isSwitchAccount = false;
    public static Sq37gamesJpMwjhWrapper getInstance()
    {
        if (mInstance == null) {
            synchronized (Sq37gamesJpMwjhWrapper.class) {
                if (mInstance == null) {
                    mInstance = new Sq37gamesJpMwjhWrapper();
                }
            }
        }
        return mInstance;
    }

    /**
     * The callback and adapter are recorded before the init check. A second caller replaces them,
     * but the SDK is not initialised again, and that call returns true at once.
     */
    public boolean initSDK(final Context context, String className, Hashtable<String, String> cpInfo, Object listener, final ILoginCallback mlistener)
    {
        this.mlistener = mlistener;
        if(listener instanceof InterfaceUser) {
            this.mUserAdapter = (InterfaceUser) listener;
        }else if(listener instanceof InterfaceIAP){
            this.mIAPAdapter = (InterfaceIAP) listener;
        }
        if(isInited){
            return isInited;
        }
        // Set before the asynchronous init, so the first call returns true while init is still
        // pending. A later init failure resets the flag, which lets a subsequent initSDK call try
        // again.
        isInited = true;
        mContext = context;

        mClassName = className;
        mPluginId = PluginWrapper.getSuportPluginId(mClassName);
        mPluginName = PluginWrapper.getSuportPluginname(mClassName);
        // The plugin name also serves as the server name in the token request.
        r_sdkserver_name = mPluginName;

        setActivityCallback();

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
          // userLogin and the lifecycle callbacks dereference this field, so they depend on this
          // runnable having run.
          riverSDKApi = RiverSDKApi.getInstance("global");

          riverSDKApi.sqSDKInit((Activity) mContext, new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> resultMap) {
              LogD("----------statusCode-------------"+statusCode);
              if (statusCode == 1) {
                LogD("----------sqSDKInit-------------" + resultMap.get("packageName") + "  :" + resultMap.get("gid") + "  :" + resultMap.get("pid") + " :" + resultMap.get("ptCode") + " :" + resultMap.get("device") );
                mlistener.onSuccessed(0,"init success");
                isInited = true;
                // The switch handler is installed only after a successful init.
                riverSDKApi.sqSDKSetSwitchAccountCallback(new SDKCallback() {
                  @Override
                  public void onResult(int statusCode, Map<String ,String> resultMap) {
                    if (1 == statusCode) {
                      String isLogout = resultMap.get("isLogout");
                      // A switch that only logs out still reports code 15; the user is no longer
                      // logged in, so a payment logs in again first.
                      if ("1".equals(isLogout)) {
                          isLogined = false;
                          UserWrapper.onActionResult(mUserAdapter, 15,
                            "account switch success");
                      } else {
                        // This local shadows the userType field, so a switch leaves the stored
                        // login type unchanged.
                        UserType userType = UserType.toUserType(resultMap.get("userType"));
                        String userId = resultMap.get("userId");
                        String sign = resultMap.get("sign");
                        String timeStamp = resultMap.get("timeStamp");
                        String dev = resultMap.get("device");
                        String gameCode = resultMap.get("gameCode");
                        String channelId = resultMap.get("channelId");
                        String toast =  "userType:" + userType + "    \nuserId:" + userId + "    \nsign:" + sign + "    \ntimeStamp:" + timeStamp + "    \ndev:" + dev + "    \ngameCode:" + gameCode + "    \nchannelId:" + channelId;
                        LogD(toast);
                        // Only the identity fields are replaced here; the token request waits for
                        // the next onResume, triggered by isSwitchAccount.
                        r_pid = userId;
                        r_login_time = timeStamp;
                        r_sign = sign;
                        isSwitchAccount = true;
                        // Code 15 is reported before the new token is obtained. The token result
                        // reaches mlistener later, from onResume.
                        UserWrapper.onActionResult(mUserAdapter, 15,
                            "account switch success");
                        LogD(":::切换账号成功:::");
                      }
                    } else {
                      // 切换账号失败
                      String msg = resultMap.get("msg");
                      LogD("切换账号失败："+msg);
                        // Code 16 carries a fixed message; the SDK's msg is only logged.
                        UserWrapper.onActionResult(mUserAdapter, 16,
                          "account switch fail");
                    }
                  }
                });
                LogD("37onCreate");
                // The SDK's onCreate is called here, after init, because the lifecycle onCreate
                // callback is empty.
                riverSDKApi.onCreate((Activity) mContext);
              }else{
                LogD("init failed");
                // By this point the caller's initSDK has normally already returned true, so
                // failure is known only through this callback.
                mlistener.onFailed(1,"init failed");
                isInited = false;
              }
            }
          });

            }
        });

        return isInited;
    }

    /**
     * Requires a successful initSDK, since it uses riverSDKApi and the stored context. Success is
     * reported later by getAccessToken as onSuccessed(2, ...). An SDK failure shows the SDK
     * message as a toast and reports onFailed(5, "").
     */
    public void userLogin(ILoginCallback listener){
        final ILoginCallback mlistener = listener;
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                riverSDKApi.sqSDKAutoLogin((Activity) mContext, new SDKCallback() {
                    @Override
                  public void onResult(int statusCode, Map<String ,String> resultMap) {

                    if (1 == statusCode) {

                      UserType.toUserType(resultMap.get("userType"));

                      String userId = resultMap.get("userId");
                      String sign = resultMap.get("sign");
                      String timeStamp = resultMap.get("timeStamp");
                      String dev = resultMap.get("device");
                      String gameCode = resultMap.get("gameCode");
                      String channelId = resultMap.get("channelId");
                      String toast =  "userType:" + "" + "    \nuserId:" + userId + "    \nsign:" + sign + "    \ntimeStamp:" + timeStamp + "    \ndev:" + dev + "    \ngameCode:" + gameCode + "    \nchannelId:" + channelId;
                      LogD(toast);
                      r_pid = userId;
                      r_login_time = timeStamp;
                      r_sign = sign;
                      // Sends the fields just stored, so the server sees the new user id,
                      // timestamp and sign.
                      getAccessToken(mlistener);
                    } else {
                      LogD("login fail");
                      String msg = resultMap.get("msg");
                      Toast.makeText((Activity)mContext, msg, Toast.LENGTH_LONG).show();
                      mlistener.onFailed(5,"");
                    }
                  }
                });
            }
        });
    }



    /**
     * Builds the request from the current r_ fields. Reports onSuccessed(2, parsed info) when the
     * reply parses, and onFailed(5, ...) otherwise or on a network error.
     */
    public void getAccessToken(final ILoginCallback listener) {
            Hashtable<String, String> params = UserWrapper.getAccessTokenInfo(r_sdkserver_name, r_token,
                    r_refresh_token, r_pid, r_nickname, r_userType, r_customData, r_login_time, r_sign, r_platform_sdk_data, r_ext1, r_ext2, r_ext3);

            LogD("getAccessTokenParams:" + params.toString());
            UserWrapper.getAccessToken(mContext, params, new SdkHttpListener() {
                @Override
                public void onResponse(String msg) {
                    LogD("getAccessToken response:" + msg);
                    LoginCallbackDataInfo loginCallbackDataInfo = UserWrapper.handlerLoginDataFromServer(msg);
                    // A null result means the server reply could not be turned into login data.
                    if (null != loginCallbackDataInfo) {
                        isLogined = true;
                        userIDPrefix = loginCallbackDataInfo.pid_prefix;
                        userType = loginCallbackDataInfo.user_type;
                        // The user id comes from the server reply, not from the SDK's userId. With
                        // prefix "ab" and pid "123", getUserIDWithPrefix returns "ab123".
                        sUid = loginCallbackDataInfo.pid;
                        listener.onSuccessed(2, loginCallbackDataInfo.toString());
                    } else {
                        isLogined = false;
                        listener.onFailed(5, "getAccessToken error");
                    }
                }
                @Override
                public void onError() {
                    isLogined = false;
                    listener.onFailed(5, "getAccessToken onError");
                }
            });
    }

    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public String getPluginId() {
        return mPluginId;
    }

    public String getUserID() {
        return sUid;
    }

    public String getPluginName() {
        return mPluginName;
    }
    public boolean isLogined() {
        return this.isLogined;
    }
    public boolean isInited() {
        return this.isInited;
    }
    public String getUserIDWithPrefix() {
        LogD("getUserIDWithPrefix() invoked! return: " + getUserIDPrefix()+getUserID());
        return getUserIDPrefix()+getUserID();
    }

    public String getUserIDPrefix(){
        LogD("getUserIDPrefix() invoked! return: " + userIDPrefix);
        return userIDPrefix;
    }

    public String getLoginUserType(){
        LogD("getLoginUserType() invoked! return: " + userType);
        return userType;
    }

    public RiverSDKApi riverSDKApi;

    /**
     * Forwards lifecycle events to the SDK, using the stored context as the Activity. onCreate,
     * back-press, configuration, save-state, focus and permission events are not forwarded.
     */
    protected void setActivityCallback() {
        //userType是本地保存的当前登录账号类型，isSwitchAccount当返回切换账号成功时返回true
        PluginWrapper.setActivityCallback(new IActivityCallback() {

            @Override
            public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
                LogD("37onActivityResult");
                riverSDKApi.onActivityResult((Activity) mContext, requestCode, resultCode, data);
            }
            @Override
            public void onCreate(Bundle savedInstanceState) {
            }

            @Override
            public void onDestroy() {
                Log.d("","----------37onDestroy-------------");
                riverSDKApi.onDestroy((Activity) mContext);
            }
            @Override
            public void onNewIntent(final Intent intent) {
                LogD("37onNewIntent");
                riverSDKApi.onNewIntent((Activity) mContext, intent);

            }

            @Override
            public void onPause() {
                LogD("37onPause");
                riverSDKApi.onPause((Activity) mContext);

            }
            @Override
            public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt) {
            }
            @Override
            public void onRestart() {
                LogD("37onRestart");
                riverSDKApi.onRestart((Activity) mContext);
            }

            @Override
            public void onResume() {
                LogD("37onResume");
                if (isSwitchAccount) {
                    // The flag is cleared before the request, so a later resume does not repeat
                    // it.
                    isSwitchAccount = false;
                    getAccessToken(mlistener);
                    Log.d("onResume:"+"切换账号成功", " ");
                }
                riverSDKApi.onResume((Activity) mContext);
            }

            @Override
            public void onStop() {
                LogD("37onStop");
                riverSDKApi.onStop((Activity) mContext);

            }

            @Override
            public void onStart() {
                LogD("37onStart");
                riverSDKApi.onStart((Activity) mContext);
            }

            @Override
            public void onBackPressed() {}

            @Override
            public void onConfigurationChanged(Configuration arg0) {}

            @Override
            public void onSaveInstanceState(Bundle arg0) {}

            @Override
            public void onWindowFocusChanged(boolean arg0) {
            }

        });
    }

    /**
     * Returns false when there is no active network, or when the lookup throws; "connectivity" is
     * the connectivity system service name.
     */
    public boolean networkReachable(Context context) {
        boolean bisConnFlag = false;
        try {
            ConnectivityManager conManager = (ConnectivityManager)context.getSystemService("connectivity");
            NetworkInfo network = conManager.getActiveNetworkInfo();
            if (network != null) {
                bisConnFlag = network.isAvailable();
            }
        }
        catch (Exception e)
        {
            Log.e("getActiveNetworkInfo", e.getMessage());
            e.printStackTrace();
        }
        return bisConnFlag;
    }

    protected void LogE(String msg, Exception e) {
        if (e == null) {
            Log.e("Sq37gamesJpMwjhWrapper", msg);
        } else {
            Log.e("Sq37gamesJpMwjhWrapper", msg, e);
        }
    }

    /**
     * If Log.d throws, the message is passed to LogE together with the exception.
     */
    protected void LogD(String msg) {
        try {
            Log.d("Sq37gamesJpMwjhWrapper", msg);
        }
        catch (Exception e) {
            LogE(msg, e);
        }
    }
}
