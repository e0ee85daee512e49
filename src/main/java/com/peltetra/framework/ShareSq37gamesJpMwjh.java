package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.share.SocialType;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;

/**
 * Share plugin. It initialises the shared wrapper; share reports a failure when the SDK is not
 * ready or the network is down, and otherwise shares the link, its caption, description and
 * picture to Facebook.
 */
public class ShareSq37gamesJpMwjh implements InterfaceShare
{
  private static InterfaceShare mShareInterface = null;
  private static Activity mActivity = null;
  private static boolean mDebug = false;

  public ShareSq37gamesJpMwjh(Context context) {
    mActivity = (Activity)context;
    mShareInterface = this;
    Hashtable<String, String> developerInfo = Wrapper.getDeveloperInfo();

    configDeveloperInfo(developerInfo);
  }

  private void configDeveloperInfo(Hashtable<String, String> initConfig)
  {
    ILoginCallback loginCallback = new ILoginCallback()
    {
      public void onSuccessed(int code, String msg) {
        ShareSq37gamesJpMwjh.actionResult(0, msg);
      }
      public void onFailed(int code, String msg) {
        ShareSq37gamesJpMwjh.actionResult(1, msg);
      }
    };
    boolean inited = Sq37gamesJpMwjhWrapper.getInstance().initSDK(mActivity, "ShareSq37gamesJpMwjh", 
    	initConfig, mShareInterface, loginCallback);

    if (!inited)
      actionResult(1, "Facebook323Wrapper.initSDK false");
  }

  /**
   * The result is delivered on the main thread through the most recently created instance.
   */
  public static void actionResult(final int code, final String msg)
  {
    System.out.println("actionResult code=" + code + " msg=" + msg);
    PluginWrapper.postOnMainThread(new Runnable() {
      public void run() {
        ShareWrapper.onShareResult(ShareSq37gamesJpMwjh.mShareInterface, code, msg);
      }
    });
  }

  public String getPluginVersion()
  {
    return Sq37gamesJpMwjhWrapper.getInstance().getPluginVersion();
  }

  public String getSDKVersion() {
    return Sq37gamesJpMwjhWrapper.getInstance().getSDKVersion();
  }

  public boolean isSupportFunction(String functionName) {
    // Only public methods are checked, including inherited ones, and matching is by name only,
    // ignoring parameters.
    Method[] methods = ShareSq37gamesJpMwjh.class.getMethods();
    for (int i = 0; i < methods.length; i++) {
      if (methods[i].getName().equals(functionName)) {
        return true;
      }
    }
    return false;
  }

  public void setDebugMode(boolean debug)
  {
    mDebug = debug;
  }

  /**
   * shareInfo "data" is the JSON RSDKPlatform.share builds (caption, description, link, name,
   * picture, callbackHandler).
   */
  public void share(Hashtable<String, String> shareInfo)
  {
    System.out.println("channel share-->" + shareInfo);
    if (!Sq37gamesJpMwjhWrapper.getInstance().isInited())
    {
      ShareWrapper.onShareResult(this, 1, "inited fialed!");
      return;
    }
    if (!Sq37gamesJpMwjhWrapper.getInstance().networkReachable(mActivity)) {
      ShareWrapper.onShareResult(this, 1, "Network not available!");
      return;
    }
    // A Facebook share of "link" titled "caption", with its description and picture; an empty
    // link is refused by the SDK.
    JSONObject data;
    try {
      data = new JSONObject(shareInfo.get("data"));
    } catch (Exception e) {
      actionResult(1, "share data error: " + e.getMessage());
      return;
    }
    RiverSDKApi.getInstance("global").sqSDKShareToSocialAPP(mActivity, SocialType.FACEBOOK_TYPE, data.optString("caption"),
        data.optString("description"), data.optString("picture"), data.optString("link"), "",
        new SDKCallback() {
          @Override
          public void onResult(int code, Map<String, String> result) {
            String msg = result == null ? "" : result.get("msg");
            // 23 share success, 1 share failure (RSDKPlatform's share listener)
            actionResult(code == 1 ? 23 : 1, msg);
          }
        });
  }

  public String getPluginId() {
    return Sq37gamesJpMwjhWrapper.getInstance().getPluginId();
  }
}
