/*
 * Queues pingback records and sends them to a statistics server on one background thread. Each
 * sendActionInfo overload turns a path and a string map into a PingBackEvent, stores it in the
 * cache and calls notifySendAction to wake the sender. SendActionThread polls the cache, posts the
 * event's data as parameter "a", and uses the response code to decide whether to drop the event
 * and how long to wait; sendActionLock is the monitor both sides share. init must run before any
 * send, since it creates the cache and starts the thread, and release stops the thread and then
 * releases the cache.
 */
package com.cyroza.engine.pingback;

import android.util.Log;

import com.welrano.network.PTNetworkClient;
import com.welrano.network.PTNetworkClientFactory;
import com.welrano.network.PTRequest;
import com.welrano.network.PTResponse;
import com.welrano.utils.PTDebug;
import com.cyroza.engine.PTRunConfig;
import com.cyroza.engine.controller.PTController;
import com.cyroza.engine.manager.Manager;
import com.cyroza.network.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public final class StatisticManager implements Manager {

    /**
     * These constants index requestURLArr and actionTypeInfoFlag together, so code 2 maps to the
     * tutorial path with no system info.
     */
    public static final int OPEN = 0;
    public static final int SET_GAME_INFO = 1;
    public static final int TUTORIAL = 2;
    public static final int HEARTBEAT = 3;

    //当actionName为event,即为「打点」时，需要加入额外字段
    private static final String[] extraActionStrArr = {"event", "event_name", "event_value"};

    private static final String[] requestURLArr = {"/api/pingback/open",
            "/api/pingback/set_game_info",
            "/v1/user/tutorial", "/v1/user/heartbeat"};
    /**
     * Only OPEN, index 0, has its data merged with the full system info.
     */
    private static final boolean[] actionTypeInfoFlag = {true, false, false, false};
    /**
     * Monitor shared by senders, which notify it, and by the sending thread, which waits on it.
     */
    private Object sendActionLock = new Object();
    private SendActionThread sendActionThread;
    private PingBackEventCache pingbackCache;
    private boolean firstConnect = true;
    private PTNetworkClient client;

    public StatisticManager() {
        client = PTNetworkClientFactory.newClient();
        client.setAsync(false);
        // The thread is only created here and started in init, so init is meant to run once, as
        // Thread.start rejects a second start.
        sendActionThread = new SendActionThread();
    }

    @Override
    public void init(PTRunConfig config) {

        // Until this runs pingbackCache is null, and a send fails inside its try block, where the
        // failure is only logged.
        pingbackCache = new PingBackEventCacheDBImpl(config.getContext());

        sendActionThread.start();

    }

    @Override
    public void release() {
        // The stop runs on its own thread because requestStop can block for up to 5 seconds in
        // join, so release returns to its caller at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendActionThread.requestStop();
            }
        }).start();
    }

    /**
     * 传送Android相关信息
     *
     * @param requestURL     请求URL
     * @param data           传送数据
     * @param containSysInfo 是否存在系统信息
     */
    public void sendActionInfo(String requestURL, Map<String, String> data, boolean containSysInfo) {
        try {
            // Failures are logged and swallowed; the notify below still runs, so the sender may
            // wake and find nothing new.
            pingbackCache.offerEvent(new PingBackEvent(makeRequestURL(requestURL), makeDataString(data, containSysInfo)));

        } catch (Exception e) {
            PTDebug.log_warning("sendActionInfo Failed:" + e.getLocalizedMessage());

        }
        notifySendAction();
    }

    /**
     * 传送游戏玩法相关信息
     *
     * @param actionName  事件名称
     * @param actionValue 事件值
     * @param data        参数
     */
    public void sendActionInfo(String actionName, String actionValue, Map<String, String> data) {
        try {
            if (data == null) {
                data = new HashMap<String, String>();
            }

            // The caller's map is changed in place: event_name is always added, and makeDataString
            // then adds the common fields to it too.
            data.put(extraActionStrArr[1], actionName);

            // Blank or whitespace-only values are left out rather than sent as an empty
            // event_value.
            if (actionValue != null && !actionValue.trim().equals("")) {
                data.put(extraActionStrArr[2], actionValue);
            }

            // Element 0, "event", becomes the path, so the URL is the statistics host plus
            // "/event".
            pingbackCache.offerEvent(new PingBackEvent(makeRequestURL("/" + extraActionStrArr[0]), makeDataString(data, false)));
        } catch (Exception e) {
            PTDebug.log_warning("sendActionInfo Failed:" + e.getLocalizedMessage());
        }

        notifySendAction();
    }

    public void notifySendAction() {
        synchronized (sendActionLock) {
            // Wakes the sender when it waits without timeout on an empty queue, and also cuts a
            // 3-minute retry wait short.
            sendActionLock.notify();
        }
    }

    /**
     * 补全公共字段并生成传送的数据串
     *
     * @param data           传送数据
     * @param containSysInfo 是否加入系统信息
     */
    private String makeDataString(Map<String, String> data, boolean containSysInfo) {
        if (null == data) {
            data = new HashMap<String, String>();
        }
        // Each common field is added only if absent, so a caller's own value wins; a heartbeat map
        // that already holds timestamp keeps it.
        if (!data.containsKey("sdk_version")) {
            data.put("sdk_version", "1.0.18");
        }
        if (!data.containsKey("app_lang")) {
            data.put("app_lang", PTController.getInstance().getAppLanguage());
        }
        if (!data.containsKey("channel_id")) {
            data.put("channel_id", PTController.getInstance().getChannelId());
        }
        if (!data.containsKey("timestamp")) {
            data.put("timestamp", getUTCTime());
        }
        if (containSysInfo) {
            // putAll runs last and overwrites any caller value under the same key.
            data.putAll(PTController.getInstance().getSystemInfo().getTotalSystemInfo());
        }

        return NetworkUtil.makeDataString(data);
    }

    /**
     * 获取UTC时间（秒）
     */
    private String getUTCTime() {
        long utcTime = System.currentTimeMillis();
        // Integer division truncates, e.g. 1234567 ms becomes "1234".
        utcTime = utcTime / 1000;
        return "" + utcTime;
    }

    /**
     * 得到请求的路径Url信息
     */
    private String makeRequestURL(String requestURL) {
        return NetworkUtil.getStatisticHostAddress() + requestURL;
    }

    /**
     * 获取事件缓存
     *
     * @return return cache
     */
    public PingBackEventCache getPingBackCache() {
        return pingbackCache;
    }

    public void sendActionInfo(int actionType) {
        sendActionInfo(actionType, null);
    }

    public void sendActionInfo(int actionType, Map<String, String> data) {
        // actionType must be 0 to 3; these array lookups sit outside the delegate's try, so any
        // other value throws ArrayIndexOutOfBoundsException to the caller.
        sendActionInfo(requestURLArr[actionType], data, actionTypeInfoFlag[actionType]);
    }

    public void sendActionInfo(String actionName, String actionValue) {
        sendActionInfo(actionName, actionValue, null);
    }

    /**
     * 发送线程
     */
    private class SendActionThread extends Thread {
        /**
         * 3 * 60 * 1000 = 180000 ms before retrying after response code 1 or 2.
         */
        private final static long DEFAULT_RETRY_INTERVAL = 3 * 60 * 1000L;
        private final static long DEFAULT_WAIT_TIME = 15 * 60 * 1000L;
        /**
         * Starts at 900000 ms, fifteen minutes, and keeps its last value until a response or an
         * empty poll changes it; 0 means poll again at once and -1 means wait until notified.
         */
        private long waitTime = DEFAULT_WAIT_TIME;
        /**
         * Volatile so that the write made by requestStop from another thread is seen by this loop.
         */
        private volatile boolean loop = true;

        @Override
        public void run() {
            while (loop) {
                try {
                    // 获取队列值
                    final PingBackEvent event = pingbackCache.pollEvent();
                    if (event != null) {
                        PTRequest req = new PTRequest();
                        req.setRequestAddress(event.getRequestURL());
                        // The whole encoded data string travels as the single request parameter
                        // "a".
                        req.addParam("a", event.getDataString());
                        Log.w("PTDebug--a", req.getParamMap().get("a"));
                        // 设置响应器
                        req.setResponse(new PTResponse() {
                            @Override
                            public void onResponse(PTResult result) {
                                int status = result.getCode();
                                switch (status) {
                                    // 信息传送正常，从队列中去除该条信息
                                    case 0:
                                        pingbackCache.removeEvent(event);
                                        waitTime = 0;
                                        break;
                                    // 返回码1、2：等待一段时间后重试
                                    case 1:
                                    case 2:
                                        waitTime = DEFAULT_RETRY_INTERVAL;
                                        break;
                                    // 其他返回码：从队列中去除该条信息
                                    default:
                                        pingbackCache.removeEvent(event);
                                        waitTime = 0;
                                        PTDebug.log_warning("Send Pingback get response : " + status + " from server , remove it from DB.");
                                        break;
                                }
                            }
                        });

                        // waitTime comes from the response handler; if no response is delivered,
                        // the finally block waits with the value left from the previous pass.
                        client.connect(req);
                    } else {
                        // 若队列中没有值，则一直等待直到被唤醒
                        waitTime = -1;
                    }
                } finally {
                    // 按等待时间进行等待
                    synchronized (sendActionLock) {
                        try {
                            // A waitTime of exactly 0 skips waiting, so after a success or a
                            // dropped event the next one is polled at once.
                            if (waitTime > 0) {
                                sendActionLock.wait(waitTime);
                            } else if (waitTime < 0) {
                                sendActionLock.wait();
                            }
                        } catch (InterruptedException ignored) {

                        }
                    }
                }
            }
        }

        protected void requestStop() {
            // Clearing loop before interrupting makes a waiting thread leave its wait and exit at
            // the next loop check.
            loop = false;
            this.interrupt();
            try {
                // Waits at most 5000 ms for the thread to end; the cache is released in finally
                // even if the thread is still running or the join is interrupted.
                join(5 * 1000L);
            } catch (InterruptedException e) {
                PTDebug.log_warning(e);
            } finally {
                pingbackCache.release();
            }
        }
    }
}
