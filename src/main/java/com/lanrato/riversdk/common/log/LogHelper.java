package com.lanrato.riversdk.common.log;

import android.util.Log;

/**
 * 调试信息输出
 *
 */
public final class LogHelper {

    //DEBUG日志标签
    public static String LOG_TAG = "SDKLog";

    /**
     * Defaults to off, so nothing reaches logcat until init or setDebugable turns it on.
     */
    private static boolean DEBUG = false;


    /**
     * Replaces the shared output tag for every caller; the per-call tag only appears inside the
     * message text.
     */
    public static void init(String logTag, boolean debug) {
        LOG_TAG = logTag;
        if (debug) {
            DEBUG = true;
        } else {
            DEBUG = false;
        }
    }

    /**
     * 设置是否为Debug模式
     *
     * @param debug 布尔
     */
    public static void setDebugable(boolean debug) {
        DEBUG = debug;
    }

    /**
     * verbose
     *
     * @param tag 标签
     * @param msg 信息
     */
    public static void v(final String tag, String msg) {
        v(tag, msg, null);
    }

    /**
     * verbose
     *
     * @param tag 标签
     * @param msg 信息
     * @param tr  TR
     */
    public static void v(final String tag, String msg, Throwable tr) {
        logMsg(tag, msg, Log.VERBOSE, tr);
    }

    /**
     * debug
     *
     * @param tag 标签
     * @param msg 信息
     */
    public static void d(final String tag, String msg) {
        d(tag, msg, null);
    }

    /**
     * debug
     *
     * @param tag 标签
     * @param msg 信息
     * @param tr  TR
     */
    public static void d(final String tag, String msg, Throwable tr) {
        logMsg(tag, msg, Log.DEBUG, tr);
    }

    /**
     * info
     *
     * @param tag 标签
     * @param msg 信息
     */
    public static void i(final String tag, String msg) {
        i(tag, msg, null);
    }

    /**
     * info
     *
     * @param tag 标签
     * @param msg 信息
     * @param tr  TR
     */
    public static void i(final String tag, String msg, Throwable tr) {
        logMsg(tag, msg, Log.INFO, tr);
    }

    /**
     * warn
     *
     * @param tag 标签
     * @param msg 信息
     */
    public static void w(final String tag, String msg) {
        w(tag, msg, null);
    }

    /**
     * warn
     *
     * @param tag 标签
     * @param msg 信息
     * @param tr  TR
     */
    public static void w(final String tag, String msg, Throwable tr) {
        logMsg(tag, msg, Log.WARN, tr);
    }

    /**
     * warn
     *
     * @param tag 传递进来参数
     * @param tr  TR
     */
    public static void w(final String tag, Throwable tr) {
        // Passes an empty message, so the output ends in ":  []" after the throwable text.
        w(tag, "", tr);
    }

    /**
     * error
     *
     * @param tag 标签
     * @param msg 信息
     */
    public static void e(final String tag, String msg) {
        e(tag, msg, null);
    }

    /**
     * error
     *
     * @param tag 标签
     * @param msg 信息
     * @param tr  TR
     */
    public static void e(final String tag, String msg, Throwable tr) {
        logMsg(tag, msg, Log.ERROR, tr);
    }

    /**
     * error
     *
     * @param tag 传递进来的参数
     * @param tr  TR
     */
    public static void e(final String tag, Throwable tr) {
        // Passes an empty message, so the output ends in ":  []" after the throwable text.
        e(tag, "", tr);
    }

    /**
     * log合并信息
     *
     * @param msg         信息
     * @param referStatus 等级
     * @param tr          TR
     */
    private static void logMsg(final String tag, final String msg, int referStatus, Throwable tr) {
        // When DEBUG is false every level, including errors, is dropped silently.
        if (DEBUG) {
            // VERBOSE and any unknown level both fall through to default and log as verbose.
            switch (referStatus) {
                case Log.DEBUG:
                    // With a throwable, only its toString() is logged, not its stack trace; for
                    // example tag "Pay", msg "x" and an IOException give
                    // "---Pay---java.io.IOException:  [x]".
                    Log.d(LOG_TAG, (tr != null ?
                            ("---" + tag + "---" + tr.toString() + ":  [" + msg + "]") :
                            ("---" + tag + "---" + msg)));
                    break;
                case Log.INFO:
                    Log.i(LOG_TAG, (tr != null ?
                            ("---" + tag + "---" + tr.toString() + ":  [" + msg + "]") :
                            ("---" + tag + "---" + msg)));
                    break;
                case Log.WARN:
                    Log.w(LOG_TAG, (tr != null ?
                            ("---" + tag + "---" + tr.toString() + ":  [" + msg + "]") :
                            ("---" + tag + "---" + msg)));
                    break;
                case Log.ERROR:
                    Log.e(LOG_TAG, (tr != null ?
                            ("---" + tag + "---" + tr.toString() + ":  [" + msg + "]") :
                            ("---" + tag + "---" + msg)));
                    break;
                default:
                    Log.v(LOG_TAG, (tr != null ?
                            ("---" + tag + "---" + tr.toString() + ":  [" + msg + "]") :
                            ("---" + tag + "---" + msg)));
                    break;
            }
        }
    }

}
