/*
 * Holds a process-wide singleton that timestamps the stages of the WebView's first page load and
 * logs each gap. The stages are recorded in order: web init, first load, login, page start, page
 * finish. Each record method subtracts the time stored by the previous stage. A skipped stage is
 * therefore measured against 0 or a stale value. getPageStartShowTimeDiff and
 * getInteractiveTimeDiff both measure from init and return the gap. Static helpers format and log
 * wall-clock times, with times taken in milliseconds.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import com.lanrato.riversdk.common.log.LogHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

//记录WebView首页加载时间戳，计算页面首页加载
//1)webview初始化开始
//2)webview启动首次加载时间
//3)登陆跳转时间
//4)主页开始加载时间
//5)页面加载完成时间
//6)计算2->3，3->4，4->5，1->5 时间
public class WebTimingLogger {
    /**
     * Declared volatile so that double-checked locking in getInstance publishes a fully
     * constructed instance.
     */
    private static volatile WebTimingLogger instance;
    public static final String TAG = WebTimingLogger.class.getSimpleName();
    //webView初始化的时间
    private long webInitTime;
    //webView首次开始加载的时间
    private long firstLoadTime;
    //登录完成跳转主页面的时间
    private long loginTime;
    //主页面开始加载的时间
    private long pageStartTime;
    //主页面加载完成的时间
    private long finishTime;
    /**
     * Gates only log output; the record methods store their timestamps whether or not logging is
     * on.
     */
    private boolean enabled = true;

    private WebTimingLogger() {
    }

    public static WebTimingLogger getInstance() {
        if (instance == null) {
            synchronized (WebTimingLogger.class) {
                if (instance == null) {
                    instance = new WebTimingLogger();
                }
            }
        }
        return instance;
    }

    public void recordWebInit(long time) {
        this.webInitTime = time;
        if (enabled) {
            LogHelper.i(TAG, "setWebStartInitTime---webview开始初始化的时间---" + formatTime(time));
        }
    }

    public void recordFirstLoad(String url, long time) {
        this.firstLoadTime = time;
        // Example: init at 1000 and first load at 1350 give 350ms.
        long timeDiff = firstLoadTime - webInitTime;
        if (enabled) {
            LogHelper.i(TAG, "getFirstLoadTimeDiff---" + "加载的url---" + url);
            LogHelper.i(TAG, "getFirstLoadTimeDiff---" + "webview初始化到http请求开始时长---" + timeDiff + "ms");
        }
    }

    public void recordLogin(long time) {
        this.loginTime = time;
        long timeDiff = loginTime - firstLoadTime;
        if (enabled) {
            LogHelper.i(TAG, "getLoginTimeDiff---" + "登录跳转需要的时长---" + timeDiff + "ms");
        }
    }

    public void recordPageStart(String url, long time) {
        this.pageStartTime = time;
        long timeDiff = pageStartTime - loginTime;
        if (enabled) {
            LogHelper.i(TAG, "getPageStartLoadTimeDiff---" + "加载的url---" + url);
            LogHelper.i(TAG, "getPageStartLoadTimeDiff---" + "登录完成至页面开始加载的时长---" + timeDiff + "ms");
        }
    }

    public long getPageStartShowTimeDiff(long time) {
        // Measured from webInitTime rather than page start, so the gap covers the whole span from
        // init; the value is returned even when logging is off.
        long timeDiff = time - webInitTime;
        if (enabled) {
            LogHelper.i(TAG, "getPageStartShowTimeDiff---" + "白屏时长---" + timeDiff + "ms");
        }
        return timeDiff;
    }

    public long getInteractiveTimeDiff(long time) {
        long timeDiff = time - webInitTime;
        if (enabled) {
            LogHelper.i(TAG, "getPageStartShowTimeDiff---" + "可交互时长---" + timeDiff + "ms");
        }
        return timeDiff;
    }

    public void recordPageFinish(long time) {
        this.finishTime = time;
        long timeDiff = finishTime - pageStartTime;
        // Two figures are logged: finish minus page start, and finish minus init. Example: init
        // 1000, page start 4000, finish 5200 give 1200ms and 4200ms.
        long totalDiff = finishTime - webInitTime;
        if (enabled) {
            LogHelper.i(TAG, "getPageFinishTimeDiff---" + "登录后主页面加载完成需要的时长---" + timeDiff + "ms");
            LogHelper.i(TAG, "getPageFinishTimeDiff---" + "整个加载过程总共时长---" + totalDiff + "ms---" + formatTime(time));
        }
    }

    public static String formatTime(long time) {
        String timeStr = String.valueOf(time);
        long formartedTime = 0;
        //时间戳为10位数的为秒单位需要处理下
        formartedTime = timeStr.length() == 10 ? time * 1000 : time;

        // A new SimpleDateFormat is built on each call because that class is not thread-safe; it
        // uses the device's default time zone.
        String hms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(formartedTime));
        return hms;
    }

    public static void logTime(String tag) {
        long currentTime = System.currentTimeMillis();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(currentTime));
        LogHelper.i(TAG, tag + ":" + time);
    }

    public static void logElapsed(String tag, long startTime) {
        // startTime must come from System.currentTimeMillis. The tag is joined directly to the
        // number, so the tag should end with its own separator.
        long delayTime = System.currentTimeMillis() - startTime;
        LogHelper.i(TAG, tag + delayTime + "ms");
    }
}
