/*
 * Process-wide entry point for analytics: a lazily created singleton that, once init has run,
 * forwards every tracking call to an EventTracker sending through AppsFlyer and Firebase. It also
 * receives foreground and background transitions from a ForegroundWatcher it registers. Entering
 * the foreground creates a new play id on a background executor and starts a heartbeat that
 * reports play time every 180 seconds. Leaving reports a last play time and stops the heartbeat.
 * The delegating methods need init first, because delegate stays null until then.
 */
package com.lanrato.riversdk.core.analytics;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanrato.riversdk.common.encrypt.Encryptor;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * cause: 事件上报类
 */
public class RiverTracker implements SessionTracker {
    public static final String TAG = RiverTracker.class.getSimpleName();
    public static final int HEARTBEAT_INTERVAL_SECONDS = 180;
    private static volatile RiverTracker instance;
    private boolean initialized;
    private EventSender eventSender;
    private DataTracker delegate;
    private Context context;
    private ScheduledExecutorService heartbeatExecutor; // 定时上报单线程
    private boolean inForeground; // 是否处于前台，由 this 同步保护
    private AtomicReference<String> playId = new AtomicReference<>(); // 本次游戏会话标识

    private RiverTracker(){

    }

    public static RiverTracker getInstance(){
        if (instance == null) {
            synchronized (RiverTracker.class) {
                if (instance == null) {
                    instance = new RiverTracker();
                }
            }
        }
        return instance;
    }

    public void init(Context context){
//        判断是否进行过初始化，若没有则进行初始化
        if (!initialized) {
            this.context = context;
            this.eventSender = new AppsFlyerFirebaseSender();
            this.initialized = true;
//            注册游戏进入前后台监听
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Application app = (Application)context.getApplicationContext();
                app.registerActivityLifecycleCallbacks(new ForegroundWatcher(this));
            }

            delegate = new EventTracker(this.context, this.eventSender);
        }
    }

    @Override
    public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
        delegate.setPurchaseInfo(purchaseInfo);
    }

    @Override
    public void setUserType(UserType userType) {
        delegate.setUserType(userType);
    }

    @Override
    public void onForeground() {
        synchronized (this) {
            inForeground = true;
        }
        SDKExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String gpid = SdkInfo.getInstance().getGpid();
                // Polls without pausing until the gpid becomes available, holding the executor
                // thread meanwhile. The play id is then the encrypted concatenation of gpid and
                // the current milliseconds, so each foreground gets a fresh id.
                while (TextUtils.isEmpty(gpid)) {
                    gpid = SdkInfo.getInstance().getGpid();
                }
                String uniq = gpid+ System.currentTimeMillis();
                playId.set(Encryptor.encrypt(uniq));
//                开始进行时长间隔上报
                startHeartbeat();
                LogHelper.i(TAG,"playId init success! playId="+playId);
            }
        });
    }
    /**
     * cause: 游戏切换至后台，进行结束时间上报
     */
    @Override
    public void onBackground() {
        // Reported before the heartbeat stops, using the play id of the session being left.
        trackPlayTime(System.currentTimeMillis());
        synchronized (this) {
            inForeground = false;
            if (heartbeatExecutor != null && !heartbeatExecutor.isShutdown()) {
                heartbeatExecutor.shutdown();
            }
        }
    }
    private synchronized void startHeartbeat() {
        // Runs on the executor after the play id is set; if the app went to the background
        // meanwhile, inForeground is false and no heartbeat starts. Sharing the lock with
        // onBackground keeps a heartbeat from being created after the shutdown there.
        if (!inForeground) {
            return;
        }
        if (heartbeatExecutor != null && !heartbeatExecutor.isShutdown()) {
            heartbeatExecutor.shutdown();
        }
        heartbeatExecutor = Executors.newSingleThreadScheduledExecutor();
        // An initial delay of 0 sends a play-time event at once and then every 180 seconds until
        // shutdown.
        heartbeatExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                trackPlayTime(System.currentTimeMillis());
            }
        }, 0, HEARTBEAT_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    @Override
    public void trackPurchaseFail(Map<String, Object> map) {
        delegate.trackPurchaseFail(map);
    }

    @Override
    public void trackAuthFail(Map<String, Object> map) {
        delegate.trackAuthFail(map);
    }

    @Override
    public void trackWebError(String webUrl, String errorDes, int errorCode) {
        delegate.trackWebError(webUrl, errorDes, errorCode);
    }

    @Override
    public void trackWebLoadTime(String webloadtime) {
        delegate.trackWebLoadTime(webloadtime);
    }

    @Override
    public void trackNetElapsed(Map<String, Object> paramsMap) {
        delegate.trackNetElapsed(paramsMap);
    }

    @Override
    public void trackPlayTime(long time) {
        // Skipped while no play id exists, for example on a background transition before the first
        // foreground task has finished.
        if (!TextUtils.isEmpty(playId.get())) {
            delegate.trackPlayTime(time);
        }
    }

    @Override
    public void trackFloatviewClick(Map<String, Object> map) {
        delegate.trackFloatviewClick(map);
    }

    @Override
    public void trackEvent(String event, String key, String jsonval) {
        delegate.trackEvent(event, key, jsonval);
    }

    @Override
    public void trackEvent(String event, String key, Map<String, Object> data) {
        delegate.trackEvent(event,key,data);
    }

    @Override
    public void trackNetError(String event, String key, String jsonval, String msg) {
        delegate.trackNetError(event,key,jsonval,msg);
    }

    @Override
    public String getPlayId() {
        return playId.get();
    }
}
