/*
 * Holds the engine's single controller, built by init from a PTRunConfig: it copies config values
 * into fields and static flags, creates the network client, the managers, the system info and a
 * main-looper Handler, then reflectively calls init on every field whose type is a Manager
 * subtype. Unless the game is foreign, init sends an open statistic at once. That send reads and
 * clears a stored referrer and schedules an OPEN track event two seconds later on the main thread.
 * Foreign games send it when the handler receives message code 1. init must run before getInstance
 * or any instance method is used. release releases the managers, drops pending main-thread work
 * and clears the instance, after which getInstance throws.
 */
package com.cyroza.engine.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.welrano.network.PTNetworkClient;
import com.welrano.network.PTNetworkClientFactory;
import com.welrano.utils.PTDebug;
import com.cyroza.engine.PTRunConfig;
import com.cyroza.engine.manager.Manager;
import com.cyroza.engine.pingback.StatisticManager;
import com.cyroza.engine.thirdplatform.ThirdPlatformManager;
import com.cyroza.engine.track.TrackManagerImpl;
import com.cyroza.manager.TrackManager;
import com.cyroza.network.NetworkUtil;
import com.cyroza.service.CyroZaService;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 引擎控制器，管理所有非单例模式下的子单例管理类
 * 通过该类来获取所有业务逻辑的管理实例
 */
@SuppressWarnings("FieldMayBeFinal")
public final class PTController {
  // 控制是否打印游戏内调试日志
  public static boolean GAME_DEBUG = false;
  // 当前引擎版本号
  public static final String SDK_VERSION = "1.0.18";
  // 标记是否是在海外运营的游戏
  public static boolean foreign = false;
  // 主线程Handler消息类型定义
  public static final int HANDLER_MSG_COD_FOREIGN_OPEN = 1;
  // 显示状态常量
  private static final int HIDE = 0;
  private static final int READY_SHOW = 1;
  private static final int SHOW = 2;
  private static final int READY_HIDDEN = 3;
  // 单例实例
  private static PTController instance;
  // 主线程消息队列
  public static Handler mainThreadHandler;

  // 引擎Application Context对象
  private SoftReference<Context> contextReference;
  // 游戏的appId
  private String appId;
  // 游戏的appKey
  private String appKey;
  // 游戏的切包CID
  private String channelId;
  // 游戏运行时的默认语言
  private String appLanguage;
  // 游戏屏幕方向
  private int screenOrientation;
  // 默认网络请求发送器
  private PTNetworkClient defaultClient;
  // 数据统计上报的管理器实例
  private StatisticManager statisticManager;
  // 第三方SDK数据管理器实例
  private ThirdPlatformManager thirdPlatformManager;
  // 数据追踪业务管理器实例
  private TrackManager trackManager;
  // 系统相关数据信息管理类实例
  private SystemInfo systemInfo;
  // 额外属性表
  private Map<String, String> extraAttrMap;
  // 通用的全局toast管理
  private Toast commonToast;

  /**
   * Only init calls this; the static GAME_DEBUG and foreign flags are overwritten on each
   * construction, so they follow the most recent config.
   */
  private PTController(PTRunConfig runConfig) {
    // Application上下文的软引用创建
    contextReference = new SoftReference<>(runConfig.getContext());

    // 引擎网络请求统一配置
    NetworkUtil.setHostAddress(runConfig);

    // 赋值游戏调试参数
    GAME_DEBUG = runConfig.isDebug();

    // 赋值游戏appId
    appId = runConfig.getAppId();

    // 赋值游戏appKey
    appKey = runConfig.getAppKey();

    // 设置默认CID
    channelId = runConfig.getChannelId();

    // 游戏语言设置
    if (runConfig.getLocale() != null) {
      // A locale in the config wins over the device setting, e.g. a config locale of French gives
      // "fr" whatever the device language is.
      appLanguage = runConfig.getLocale().getLanguage();
    } else {
      Configuration config = runConfig.getContext().getResources().getConfiguration();
      appLanguage = config.locale.getLanguage();
    }

    // 屏幕方向设置
    screenOrientation = runConfig.getScreenOrientation();

    // 海外运营游戏需要进行特殊处理
    foreign = runConfig.isForeign();

    // Stored as the config returns it; getExtraAttribute and getExtraAttributeMap both read this
    // same map.
    extraAttrMap = runConfig.getExtraAttributeMap();

    // 创建主线程handler实例
    mainThreadHandler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        PTDebug.log_operation("------------> msg.what = " + msg.what);
        // Code 1 is how a foreign game triggers its deferred open statistic; any other code is
        // only logged.
        if (msg.what == HANDLER_MSG_COD_FOREIGN_OPEN) {
          PTController.getInstance().sendOpenAction();
        }
      }
    };

    // These fields must be filled here, before initManager runs, because initManager reads them
    // through reflection on the instance.
    defaultClient = PTNetworkClientFactory.newClient();

    thirdPlatformManager = new ThirdPlatformManager();

    statisticManager = new StatisticManager();

    trackManager = new TrackManagerImpl();

    systemInfo = new SystemInfo(runConfig);
  }

  /**
   * 获取PTControler单例
   *
   * @return 单例实例
   */
  public static PTController getInstance() {
    // Throws instead of returning null, so use before init or after release fails at once.
    if (instance != null) {
      return instance;
    } else {
      throw new RuntimeException("Cannot get PTController instance.");
    }
  }

  /**
   * 引擎初始化入口
   *
   * @param runConfig 初始化参数
   */
  public static void init(PTRunConfig runConfig) {
    Log.w("", "SDK version : " + SDK_VERSION);
    // Assigned before initManager and sendOpenAction run, because both reach the fields through
    // instance and getInstance, not this.
    instance = new PTController(runConfig);
    // 初始化所有manager
    instance.initManager(runConfig);

    // 发送一次统计数据
    // 海外游戏在主线程中回调后再发送
    if (!PTController.foreign) {
      // Non-foreign games report the open here; foreign ones wait for handler message code 1.
      instance.sendOpenAction();
    }
    // 调试模式下启动追踪服务
    if (Constants.DEBUG) {
      // Gated by Constants.DEBUG, not by the config's GAME_DEBUG flag.
      instance
          .getContext()
          .startService(new Intent(instance.getContext(), CyroZaService.class));
    }
  }

  /**
   * 引擎释放入口
   */
  public static void release() {
    // Calling release with no instance does nothing. Managers are released while the instance
    // still exists, so their release code can still call getInstance.
    if (instance != null) {
      instance.releaseManager();
      // What is still posted (the heartbeat, the OPEN track event) would look up the released
      // instance.
      mainThreadHandler.removeCallbacksAndMessages(null);
      instance = null;
    }
  }

  /**
   * 内部函数
   * Java反射方式初始化所有Manager类型的成员
   *
   * @param runConfig 游戏运行时参数
   */
  private void initManager(PTRunConfig runConfig) {
    // getDeclaredFields also returns static fields. asSubclass throws ClassCastException for types
    // not assignable to Manager, so a field like the String appId is skipped.
    for (Field field : PTController.class.getDeclaredFields()) {
      field.setAccessible(true);
      try {
        field.getType().asSubclass(Manager.class);
      } catch (ClassCastException e) {
        continue;
      }
      // A failing manager, including a null field, is logged and the loop goes on.
      // getDeclaredFields gives no guaranteed order, so one manager's init must not rely on
      // another's.
      try {
        ((Manager) field.get(instance)).init(runConfig);
      } catch (Exception e) {
        PTDebug.log_warning("Init Manager Failed : " + field.getName());
        PTDebug.log_warning(e);
      }
    }
  }

  /**
   * 内部函数
   * Java反射方式调用所有Manager子类的release函数
   */
  private void releaseManager() {
    // Uses the same Manager-type filter as initManager, so the same fields get released that were
    // initialised.
    for (Field field : PTController.class.getDeclaredFields()) {
      field.setAccessible(true);
      try {
        field.getType().asSubclass(Manager.class);
      } catch (ClassCastException e) {
        continue;
      }
      try {
        ((Manager) field.get(instance)).release();
      } catch (Exception e) {
        PTDebug.log_warning("Release Manager Failed : " + field.getName());
        PTDebug.log_warning(e);
      }
    }
  }

  /**
   * 对外函数
   * 统计数据发送的接口
   */
  public void sendOpenAction() {
    String referrer = readReferrer();
    Map<String, String> queryMap = null;
    // With no stored referrer, the query map stays null and is passed as null.
    if (referrer != null) {
      queryMap = new HashMap<>();
      queryMap.put("android_referrer", referrer);
      // 数据读取结束后，删除referer
      // 避免残留数据导致后续的open统计中出现重复referer
      removeReferrer();
    }
    statisticManager.sendActionInfo(0, queryMap);
    // The OPEN track event runs 2000 ms after the statistic send, on the main thread. It looks up
    // the instance again at that point; release() removes it if it has not run yet.
    getInstance().post2MainThreadDelayed(new Runnable() {
      @Override
      public void run() {
        // 触发追踪策略类型open
        getInstance().getTrackManager()
            .trackEvent(new TrackManager.TrackEvent("OPEN"));
      }
    }, 2*1000);
  }

  /**
   * Uses the same preferences file and key that readReferrer reads. commit writes synchronously,
   * so a later open cannot see the same referrer again.
   */
  private void removeReferrer() {
    PTController controler = PTController.getInstance();
    Context context = controler.getContext();
    SharedPreferences sharedPreferences =
        context.getSharedPreferences("CyroZaReferrer", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.remove("Referrer");
    editor.commit();
  }

  private String readReferrer() {
    PTController controler = PTController.getInstance();
    Context context = controler.getContext();
    // Prefers the application context when one exists; the preferences file is the same either
    // way.
    if (context.getApplicationContext() != null) context = context.getApplicationContext();

    SharedPreferences perferences =
        context.getSharedPreferences("CyroZaReferrer", Context.MODE_PRIVATE);

    return perferences.getString("Referrer", null);
  }

  ///////////////////////////// Get / Set Method ///////////////////////////

  /**
   * @return 引擎上下文实例
   */
  public Context getContext() {
    // The context is only softly held, so it can be cleared under memory pressure; this throws
    // rather than returning null.
    if (contextReference == null) throw new RuntimeException("ContextReference is null.");
    if (contextReference.get() == null) throw new RuntimeException("Cannot get context from reference.");
    return contextReference.get();
  }

  public String getAppId() {
    Log.d("PTController", "getAppId => " + appId);
    return appId;
  }

  public void setAppId(String appId) {
    // Logs the old value before it is replaced.
    Log.d("PTController", "setAppId => " + this.appId);
    this.appId = appId;
  }

  public String getAppKey() {
    return appKey;
  }

  public String getAppLanguage() {
    return appLanguage;
  }

  public String getChannelId() {
    return channelId;
  }

  public PTNetworkClient getClient() {
    return defaultClient;
  }

  public String getExtraAttribute(String key) {
    return extraAttrMap.get(key);
  }

  public Map<String, String> getExtraAttributeMap() {
    return extraAttrMap;
  }

  public int getScreenOrientation() {
    return screenOrientation;
  }

  public StatisticManager getStatisticManager() {
    return statisticManager;
  }

  public SystemInfo getSystemInfo() {
    return systemInfo;
  }

  public ThirdPlatformManager getThirdPlatformManager() {
    return thirdPlatformManager;
  }

  public TrackManager getTrackManager() {
    return trackManager;
  }

  public void post2MainThread(Runnable runnable) {
    // The handler is static and tied to the main looper, so this works from any thread. After
    // release it still accepts new work, since only pending work was removed.
    mainThreadHandler.post(runnable);
  }

  public void post2MainThreadDelayed(Runnable runnable, long delayMillis) {
    mainThreadHandler.postDelayed(runnable, delayMillis);
  }

  /**
   * 显示一个全局的常规Toast信息
   * @param message 需要显示的信息内容
   */
  public void showToast(final String message) {
    // One Toast is reused for all messages. It is created lazily on the main thread, and later
    // calls only change its text, so a new message replaces the shown one instead of queueing
    // behind it.
    post2MainThread(new Runnable() {
      @Override
      public void run() {
        if (commonToast == null) {
          commonToast = Toast.makeText(getContext(), message, 0);
          commonToast.setGravity(Gravity.CENTER, 0, 0);
        }
        // 0 is Toast.LENGTH_SHORT.
        commonToast.setDuration(0);
        commonToast.setText(message);
        commonToast.show();
      }
    });
  }
}
