/*
 * Static logging helper that sends each message to every entry of a fixed logger array, which here
 * holds one Logcat-backed logger. The operation and network-data calls log at info level, and only
 * while the public debug flag is true. The error and warning calls do not read that flag and
 * always emit. Every tag passes through makeTag, so all output shares the "PTDebug" prefix. The
 * exception overloads turn an exception into one text line before it reaches the loggers.
 */
package com.welrano.utils;

import android.util.Log;

/**
 * Description: 打印调试信息<br>
 */
public class PTDebug {
    /**
     * Public and writable from anywhere; it gates the info paths and printDebug only, not the
     * error or warning paths.
     */
    public static boolean debug = true;
    /**
     * Each print method loops over this array in order, so an added Logger receives every message
     * the Logcat one does.
     */
    private static Logger[] loggers = {new LogcatLogger()};

    public static void log_operation(String info) {
        if (debug) {
            printInfo(info);
        }
    }

    public static void log_operation(String TAG, String info) {
        if (debug) {
            printInfo(TAG, info);
        }
    }

    public static void log_networkData(String info) {
        if (debug) {
            printInfo(info);
        }
    }

    public static void log_networkData(String TAG, String info) {
        if (debug) {
            printInfo(TAG, info);
        }
    }

    /**
     * Carries no flag check of its own; the public callers test debug before calling it.
     */
    private static void printInfo(String tag, String info) {
        for (Logger logger : loggers) {
            logger.logInfo(makeTag(tag), info);
        }
    }

    private static void printDebug(String info) {
        printDebug(null, info);
    }

    private static void printDebug(String tag, String info) {
        if (debug) {
            for (Logger logger : loggers) {
                logger.logDebug(makeTag(tag), info);
            }
        }
    }

    private static void printError(Exception e) {
        printError(null, e);
    }

    private static void printError(String info) {
        printError(null, info);
    }

    private static void printError(String tag, String info) {
        for (Logger logger : loggers) {
            logger.logError(makeTag(tag), info);
        }
    }

    /**
     * Builds "Cause:" plus the cause's localized message, or "Unknown Cause" when getCause() is
     * null, then CRLF, "StackInfo:" and the full stack trace from Log.getStackTraceString; a null
     * exception logs "Null Exception" instead of throwing.
     */
    private static void printError(String tag, Exception e) {
        if (e != null) {
            printError(tag, "Cause:"
                    + (e.getCause() == null ? "Unknown Cause" : e
                    .getCause().getLocalizedMessage()) + "\r\nStackInfo:"
                    + android.util.Log.getStackTraceString(e));
        } else {
            printError(tag, "Null Exception");
        }
    }

    private static void printWarning(Exception e) {
        printWarning(null, e);
    }

    private static void printWarning(String info) {
        printWarning(null, info);
    }

    private static void printWarning(String tag, String info) {
        for (Logger logger : loggers) {
            logger.logWarning(makeTag(tag), info);
        }
    }

    /**
     * Same formatting as the error overload, sent at warning level.
     */
    private static void printWarning(String tag, Exception e) {
        if (e != null) {
            printWarning(tag, "Cause:"
                    + (e.getCause() == null ? "Unknown Cause" : e
                    .getCause().getLocalizedMessage()) + "\r\nStackInfo:"
                    + android.util.Log.getStackTraceString(e));
        } else {
            printWarning(tag, "Null Exception");
        }
    }

    /**
     * Null, empty or all-blank tags give "PTDebug"; "Net" gives "PTDebug-Net"; a padded " Net " is
     * not trimmed and gives "PTDebug- Net ".
     */
    private static String makeTag(String tag) {
        if (tag == null || tag.trim().equals("")) {
            return "PTDebug";
        }
        return "PTDebug-" + tag;
    }

    private static void printInfo(String info) {
        printInfo(null, info);
    }

    public static void log_error(Exception e) {
        printError(e);
    }

    public static void log_error(String info) {
        printError(info);
    }

    public static void log_error(String TAG, Exception e) {
        printError(TAG, e);
    }

    public static void log_error(String TAG, String info) {
        printError(TAG, info);
    }

    public static void log_warning(Exception e) {
        printWarning(e);
    }

    public static void log_warning(String info) {
        printWarning(info);
    }

    public static void log_warning(String TAG, Exception e) {
        printWarning(TAG, e);
    }

    public static void log_warning(String TAG, String info) {
        printWarning(TAG, info);
    }

    /**
     * Sink for the four levels; makeTag has already run on the tag each method receives.
     */
    private interface Logger {
        void logInfo(String tag, String info);

        void logDebug(String tag, String info);

        void logWarning(String tag, String info);

        void logError(String tag, String info);
    }

    /**
     * Maps each level directly onto the matching android.util.Log call.
     */
    private static class LogcatLogger implements Logger {
        @Override
        public void logInfo(String tag, String info) {
            Log.i(tag, info);
        }

        @Override
        public void logDebug(String tag, String info) {
            Log.d(tag, info);
        }

        @Override
        public void logWarning(String tag, String info) {
            Log.w(tag, info);
        }

        @Override
        public void logError(String tag, String info) {
            Log.e(tag, info);
        }
    }
}
