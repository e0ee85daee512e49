package com.ad.sdk;

import android.app.Activity;
import android.content.Context;

import com.ad.sdk.config.ADConfig;
import com.appsflyer.AppsFlyerLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the in-house ad SDK: keeps the ADConfig given to init and records the reports it
 * would make (read by a test with getReports()): the AdWords install conversion on the first
 * onCreate when AdWords is on, and each Activity created. The AppsFlyer id is the AppsFlyer
 * stand-in's install id when AppsFlyer is on, else "".
 */
public class ADManager {

    private static final ADManager INSTANCE = new ADManager();

    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private volatile ADConfig config = new ADConfig();
    private boolean installReported;

    public static void init(ADConfig config) {
        INSTANCE.config = config == null ? new ADConfig() : config;
    }

    public static ADManager getInstance() {
        return INSTANCE;
    }

    public String getAppsFlyerUniqueId(Context context) {
        return config.isAppsFlyerEnabled() ? AppsFlyerLib.getInstance().getAppsFlyerUID(context) : "";
    }

    public void onCreate(Activity activity) {
        ADConfig c = config;
        synchronized (this) {
            if (c.isAdWordsEnabled() && !installReported) {
                installReported = true;
                reports.add("adwords_install appId=" + c.getAdWordsAppId() + " label=" + c.getAdWordsLabel()
                        + " value=" + c.getAdWordsValue());
            }
        }
        reports.add("activity_created " + activity.getClass().getName());
    }

    /** The recorded reports, oldest first (live list: a test may clear it). */
    public List<String> getReports() {
        return reports;
    }
}
