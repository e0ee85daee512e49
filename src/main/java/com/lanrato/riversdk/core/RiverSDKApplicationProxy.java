/*
 * Performs application-level SDK setup for RiverSDKApplication and tracks the foreground activity.
 * attachBaseContext runs first: it applies the SDK locale, initializes CoreManager, queues a
 * background router init task, and resolves the product's SdkBaseInitializer from the PTCODE field
 * read by reflection. onCreate then stores the application statically and registers lifecycle
 * callbacks. It also runs the initializer if one was found and initializes RiverTracker.
 */
package com.lanrato.riversdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ReflectUtil;
import com.lanrato.riversdk.core.task.Task2;
import com.lanrato.riversdk.core.util.SDKUtil;
import com.lanrato.riversdk.core.base.SdkBaseInitializer;
import com.lanrato.riversdk.core.deeplink.DeepLinkHandler;
import com.lanrato.riversdk.core.registry.SdkClassRegistry;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.manager.CoreManager;
import com.lanrato.riversdk.router.RouterManager;

/**
 * RiverSDKApplication 的生命周期代理
 */
public class RiverSDKApplicationProxy {

    public static final String TAG = RiverSDKApplicationProxy.class.getSimpleName();

    /**
     * Null until onCreate runs, so getApplication returns null before that.
     */
    protected static Application application;
    private SdkBaseInitializer mApplicationProxy;

    public static Application getApplication() {
        return application;
    }

    /**
     * The caller must hand the returned locale-applied context to super; the router task captures
     * this same context.
     */
    public Context attachBaseContext(Application application, Context base) {
        Context context = SDKUtil.applySdkLocale(base);
        // init core manager
        CoreManager.getInstance().init(context);
        //init router.
        Task2 riverRouterInitTask = new Task2("RiverRouterInit", Task2.LevelFlags.LEVEL_3, false) {
            @Override
            public void execute() {
                RouterManager.getInstance().init(context);
            }
        };
        // The lower priority is set before the task is queued and the manager started.
        riverRouterInitTask.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        CoreManager.getInstance().getTaskManager()
                .addTask(riverRouterInitTask)
                .start();
        // onCreate skips the initializer when this lookup yields null.
        mApplicationProxy = SdkClassRegistry.getSdkApplication(
                ReflectUtil.getFieldValue("com.lanrato.riversdk.core.config.SDKConfig", "PTCODE"));
        return context;
    }

    public void onCreate(Application application) {
        RiverSDKApplicationProxy.application = application;
        // 注册Activity生命周期监听
        registerActivityListener(application);

        if (mApplicationProxy != null) {
            mApplicationProxy.onCreate(application.getApplicationContext());
        }
        RiverTracker.getInstance().init(application.getApplicationContext());
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        // The returned context is not used here; only the call's effect on the application context
        // matters.
        SDKUtil.applySdkLocale(application.getApplicationContext());
    }

    public void onTerminate(Application application) {
        // no-op
    }

    public void onLowMemory(Application application) {
        // no-op
    }

    public void onTrimMemory(Application application, int level) {
        // no-op
    }

    /**
     * Set on resume and cleared on stop or destroy only when that activity is the stored one: A
     * resumes, B resumes, A stops, and B stays current.
     */
    private static Activity mCurrentActivity = null;

    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    // 监听Activity生命周期
    private void registerActivityListener(Application application) {
        // Below API 14 nothing is registered, so mCurrentActivity stays null and created
        // activities get no deep-link handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStopped(Activity activity) {
                    LogHelper.i(TAG, "onActivityStopped activity=" + activity);
                    if (activity.equals(mCurrentActivity)) {
                        mCurrentActivity = null;
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    LogHelper.i(TAG, "onActivityResumed activity=" + activity);
                    mCurrentActivity = activity;
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    LogHelper.i(TAG, "onActivityDestroyed activity=" + activity);
                    if (activity.equals(mCurrentActivity)) {
                        mCurrentActivity = null;
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Every created activity's launch intent goes through the deep-link handler,
                    // including activities recreated after a configuration change.
                    DeepLinkHandler.handleInboundIntent(activity, activity.getIntent());
                }
            });
        }
    }

}
