/*
 * A process-wide singleton that forwards purchase statistics events to RiverTracker.
 */
package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;

import com.lanrato.riversdk.core.analytics.RiverTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值统计打点，经 RiverTracker 发送
 */
public class AnalyticsManager2 {

    /**
     * Volatile, so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AnalyticsManager2 instance;

    private AnalyticsManager2() {
    }

    public static AnalyticsManager2 getInstance() {
        if (instance == null) {
            synchronized (AnalyticsManager2.class) {
                if (instance == null) {
                    instance = new AnalyticsManager2();
                }
            }
        }
        return instance;
    }

    public void trackEvent(Context context, String key, Map<String, String> values) {
        // Copies the values into a Map<String, Object> for the tracker, so a null values map
        // throws NullPointerException here. The key is passed as both of the first two trackEvent
        // arguments.
        Map<String, Object> data = new HashMap<String, Object>(values);
        RiverTracker.getInstance().trackEvent(key, key, data);
    }
}
