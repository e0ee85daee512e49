package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Facebook SDK entry point (the real SDK is not used here): keeps the application
 * context and the app id read from the manifest meta-data "com.facebook.sdk.ApplicationId".
 * Nothing is sent over the network.
 */
public final class FacebookSdk {

    public static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    private static volatile boolean initialized;
    private static volatile Context applicationContext;
    private static volatile String applicationId;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (initialized) {
            return;
        }
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
        applicationId = readApplicationId(applicationContext);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The app id from the manifest, or null when the manifest has none. */
    public static String getApplicationId() {
        // Gives null before sdkInitialize, where the SDK throws
        // FacebookSdkNotInitializedException.
        return applicationId;
    }

    /** App id for a caller that may run before sdkInitialize: read from the manifest then. */
    static String resolveApplicationId(Context context) {
        if (applicationId == null && context != null) {
            applicationId = readApplicationId(context);
        }
        return applicationId;
    }

    private static String readApplicationId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            Object value = info.metaData.get(APPLICATION_ID_PROPERTY);
            if (value == null) {
                return null;
            }
            String id = String.valueOf(value).trim();
            if (id.startsWith("fb")) {
                id = id.substring(2);
            }
            return id.isEmpty() ? null : id;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
