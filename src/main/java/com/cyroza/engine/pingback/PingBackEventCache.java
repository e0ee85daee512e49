/*
 * Pending-statistic storage; CyroZaService reads its head through the statistic manager's
 * getPingBackCache.
 */
package com.cyroza.engine.pingback;

/**
 * 统计数据的先进先出缓存。pollEvent 只取出最早的一条而不删除，发送成功后再 removeEvent。
 */
public interface PingBackEventCache {

    void offerEvent(PingBackEvent event);

    PingBackEvent pollEvent();

    void removeEvent(PingBackEvent event);

    void release();
}
