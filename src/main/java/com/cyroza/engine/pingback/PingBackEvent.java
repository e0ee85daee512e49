/*
 * Holds one pending statistic's URL and data string, plus the row id the cache uses to delete
 * exactly this row after sending.
 */
package com.cyroza.engine.pingback;

/**
 * 一条待发送的统计数据：请求地址和加密后的数据串。
 */
public class PingBackEvent {
    /** 缓存中的行号，入队前为 -1。 */
    long id = -1;
    private final String requestURL;
    private final String dataString;

    public PingBackEvent(String requestURL, String dataString) {
        this.requestURL = requestURL;
        this.dataString = dataString;
    }

    public String getRequestURL() {
        return requestURL;
    }

    public String getDataString() {
        return dataString;
    }
}
