/*
 * Static debug-log helper. setDebugEnabled stores a process-wide flag, and debugLog writes each
 * message at debug level through LogHelper under this class's simple name.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import com.lanrato.riversdk.common.log.LogHelper;

public class WebDebugLog {
    private static final String TAG = WebDebugLog.class.getSimpleName();
    private static boolean debugEnabled = false;


    public static void setDebugEnabled(boolean enabled) {
        if (enabled) {
            debugEnabled = true;
        } else {
            debugEnabled = false;
        }
    }

    public static void debugLog(String msg) {
        LogHelper.d(TAG, msg);
    }

}
