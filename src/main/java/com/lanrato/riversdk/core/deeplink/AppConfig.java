/*
 * Reads the RiverSDK.DebugMode boolean from the Bundle returned by SpUtils.getBundle, using an
 * application context cached by initActivity or, failing that, taken from
 * RiverSDKApplicationProxy. isProxyEnabled, get and getCallbackUrl all return that same flag.
 */
package com.lanrato.riversdk.core.deeplink;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.SpUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;

/**
 * 应用级开关, 来自 manifest meta-data (RiverSDK.DebugMode)
 */
public class AppConfig {

    private static Context appContext;

    public static void initActivity(Activity activity) {
        if (activity != null) {
            // Keeps the application context rather than the Activity, so the static field does not
            // hold on to a screen.
            appContext = activity.getApplicationContext();
        }
    }

    private static Context context() {
        // Fallback when initActivity never ran or got null; the result stays null if no
        // application is known either.
        if (appContext == null && RiverSDKApplicationProxy.getApplication() != null) {
            appContext = RiverSDKApplicationProxy.getApplication().getApplicationContext();
        }
        return appContext;
    }

    /**
     * meta-data RiverSDK.DebugMode
     */
    public static boolean isDebugMode() {
        Context context = context();
        // With no context at all the flag reads false.
        if (context == null) {
            return false;
        }
        Bundle bundle = SpUtils.getBundle(context);
        return bundle.getBoolean("RiverSDK.DebugMode", false);
    }

    /**
     * 调试模式下包装游戏方回调, 出错时显示错误对话框
     */
    public static boolean isProxyEnabled() {
        return isDebugMode();
    }

    /**
     * 第三方平台配置的 debug 标志
     */
    public static boolean get() {
        return isDebugMode();
    }

    /**
     * 同 get()
     */
    public static boolean getCallbackUrl() {
        return isDebugMode();
    }
}
