/*
 * Forwards one analytics event to two backends: AppsFlyer receives the event map as given, while
 * Firebase receives a Bundle in which every value has been turned into a string with toString, so
 * numbers and nested objects arrive there as text.
 */
package com.lanrato.riversdk.core.analytics;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.common.log.LogHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * cause: Appsflyer和Firebase的上报实现
 */
public class AppsFlyerFirebaseSender implements EventSender {

    @Override
    public void send(Context context, String eventName, Map<String, Object> eventValues) {
        LogHelper.i("RiverDataAnalytics","trackEvent:"+eventName);
        AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValues);

        Bundle bundle = new Bundle();
        for (String key : eventValues.keySet()) {
            bundle.putString(key, eventValues.get(key).toString());
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
    }
}
