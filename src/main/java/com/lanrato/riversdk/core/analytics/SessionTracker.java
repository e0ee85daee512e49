package com.lanrato.riversdk.core.analytics;

/**
 * A tracker that also receives foreground and background changes and exposes the session id.
 */
public interface SessionTracker extends DataTracker {
    /**
     * cause: 发生到前台事件
     */
    void onForeground();

    /**
     * cause: 发生返回后台事件
     */
    void onBackground();

    /**
     * cause: 获取当前游戏会话的playId
     */
    String getPlayId();
}
