package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK (4.x API): records the events it is given (read by a test with
 * getTrackedEvents()); nothing is sent. init hands the conversion listener, later on the main
 * thread, the install attribution computed from what it has: the dev key (empty gives
 * onInstallConversionFailure), the install referrer (setInstallReferrer; none means "Organic",
 * a utm_source/pid means "Non-organic"), and whether this is the first launch of the install
 * (kept in SharedPreferences). The log settings are accepted and not used.
 */
public class AppsFlyerLib {

    public static final class TrackedEvent {
        public final String name;
        public final Map<String, Object> values;

        TrackedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }

    private static final String PREFS = "appsflyer-standin";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private static final List<TrackedEvent> EVENTS = Collections.synchronizedList(new ArrayList<TrackedEvent>());
    private static volatile String installReferrer;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** The Play install referrer this install came with (e.g. "utm_source=ads&utm_campaign=spring"); null for none. */
    public static void setInstallReferrer(String referrer) {
        installReferrer = referrer;
    }

    /** The recorded events, oldest first (live list: a test may clear it). */
    public static List<TrackedEvent> getTrackedEvents() {
        return EVENTS;
    }

    public void setDebugLog(boolean debugLog) {
    }

    public void setLogLevel(AFLogger.LogLevel logLevel) {
    }

    public AppsFlyerLib init(String devKey, final AppsFlyerConversionListener listener, Context context) {
        if (listener == null) {
            return this;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final boolean noKey = devKey == null || devKey.trim().isEmpty();
        final Map<String, String> conversion = noKey ? null : conversionData(app);
        // Posted straight from init and computed locally; the real SDK delivers conversion data
        // only after tracking has started and its server has answered.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (noKey) {
                    listener.onInstallConversionFailure("AppsFlyer dev key is missing");
                } else {
                    listener.onInstallConversionDataLoaded(conversion);
                }
            }
        });
        return this;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        EVENTS.add(new TrackedEvent(eventName,
                eventValues == null ? new HashMap<String, Object>() : new HashMap<String, Object>(eventValues)));
    }

    /** Id of this install: install time and a hash of the package and the device id. */
    public String getAppsFlyerUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String hash = hex(context.getPackageName() + "|" + androidId);
        return installTime(context) + "-" + Long.parseLong(hash.substring(0, 15), 16);
    }

    private Map<String, String> conversionData(Context context) {
        Map<String, String> data = new HashMap<String, String>();
        String referrer = installReferrer;
        String source = null;
        String campaign = null;
        if (referrer != null && !referrer.isEmpty()) {
            Uri uri = Uri.parse("referrer://install?" + referrer);
            source = uri.getQueryParameter("utm_source") != null ? uri.getQueryParameter("utm_source") : uri.getQueryParameter("pid");
            campaign = uri.getQueryParameter("utm_campaign") != null ? uri.getQueryParameter("utm_campaign") : uri.getQueryParameter("c");
        }
        boolean organic = source == null || source.isEmpty();
        data.put("af_status", organic ? "Organic" : "Non-organic");
        if (!organic) {
            data.put("media_source", source);
            if (campaign != null) {
                data.put("campaign", campaign);
            }
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        boolean first = !prefs.getBoolean("conversion_delivered", false);
        prefs.edit().putBoolean("conversion_delivered", true).apply();
        data.put("is_first_launch", String.valueOf(first));
        return data;
    }

    private static long installTime(Context context) {
        try {
            long time = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            if (time > 0) {
                return time;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long time = prefs.getLong("install_time", 0L);
        if (time == 0L) {
            time = System.currentTimeMillis();
            prefs.edit().putLong("install_time", time).apply();
        }
        return time;
    }

    private static String hex(String input) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
