/*
 * Logs an event name with its JSON text, then sends both to RiverTracker, using the name for both
 * of the first two arguments.
 */
package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.analytics.RiverTracker;

/**
 * 异常事件上报：事件名 + JSON 内容，经 RiverTracker 发送
 */
public class EventReporter {
    public static final String TAG = "EventReporter";

    public static void report(Context context, String eventName, String json) {
        // The whole JSON body goes to the log before it is sent.
        LogHelper.i(TAG, "report eventName=" + eventName + " json=" + json);
        RiverTracker.getInstance().trackEvent(eventName, eventName, json);
    }
}
