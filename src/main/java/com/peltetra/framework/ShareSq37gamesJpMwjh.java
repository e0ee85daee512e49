package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Share plugin. It initialises the shared wrapper, and its share method only reports a failure
 * when the SDK is not ready or the network is down.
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
   * When the SDK is inited and the network is reachable, nothing is called and no result is
   * reported.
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
  }

  public String getPluginId() {
    return Sq37gamesJpMwjhWrapper.getInstance().getPluginId();
  }
}
