/*
 * Counts the application's started activities to tell when the app as a whole enters or leaves the
 * foreground, and reports each transition to a SessionTracker. A start raises a pending flag, and
 * the next resume turns it into onForeground once the screen is interactive. The stop that brings
 * the count to zero calls onBackground. A configuration change is detected on stop, and its
 * stop/start pair is left out of the count, so rotating the screen produces no transition.
 */
package com.lanrato.riversdk.core.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * cause: 监听App运行到前后台
 */

public class ForegroundWatcher implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = "RiverDataLifeCallback";
    /**
     * Started activities not yet stopped, not counting restarts caused by configuration changes.
     */
    private int activityCount = 0;
    private boolean configChanging = false;
    private boolean pendingForeground = false;
    private boolean foreground = false;
    private SessionTracker tracker;

    public ForegroundWatcher(SessionTracker tracker) {
        this.tracker = tracker;
        LogHelper.i(TAG,"RiverDataLifeCallback init thread id="+Thread.currentThread());
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle bundle) {
        LogHelper.d(TAG,"onActivityCreated"+getActivityName(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogHelper.d(TAG,"onActivityStarted "+getActivityName(activity));
        if (activityCount == 0 || !foreground) {
            pendingForeground = true;
        }
        // For a rotation: the old instance's stop sets configChanging with the count still 1. The
        // new instance's start clears it without incrementing, and its resume sees foreground true
        // with count 1, so no new onForeground is raised.
        if (configChanging) {
            configChanging = false;
        } else {
            activityCount++;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogHelper.d(TAG,"onActivityResumed"+getActivityName(activity));

        // If the screen is off, the pending flag survives and a later resume reports the
        // foreground instead.
        if (pendingForeground && isScreenOn(activity)) {
            foreground = true;
            LogHelper.d(TAG,"switch to foreground");
            tracker.onForeground();
        }
        if (foreground) {
            pendingForeground = false;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogHelper.d(TAG,"onActivityPaused"+getActivityName(activity));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogHelper.d(TAG,"onActivityStopped"+getActivityName(activity));
        if (activity.isChangingConfigurations()) {
            configChanging = true;
        } else {
            activityCount--;
            if (activityCount == 0) {
                foreground = false;
                tracker.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        LogHelper.d(TAG,"onActivitySaveInstanceState"+getActivityName(activity));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogHelper.d(TAG,"onActivityDestroyed"+getActivityName(activity));
    }

    private boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return pm.isInteractive();
        } else {
            return pm.isScreenOn();
        }
    }

    private String getActivityName(Activity activity){
        return activity.getClass().getCanonicalName();
    }

}
