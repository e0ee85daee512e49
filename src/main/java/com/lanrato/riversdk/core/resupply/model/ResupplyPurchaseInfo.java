/*
 * Describes one pending delivery request: the target url, the order sign and the request
 * parameters, plus a count of tries that setRetry raises by one on each call.
 */
package com.lanrato.riversdk.core.resupply.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 一笔待补单的发货请求：请求地址、请求参数与已尝试次数；以 Gson 加密保存到文件，每笔一个文件
 */
public class ResupplyPurchaseInfo {

    private String url;

    /**
     * 本笔订单的签名，同时用作文件名
     */
    private String orderSign;

    private HashMap<String, String> purchaseRequestEntity;

    private int retryTime;

    public ResupplyPurchaseInfo(String url, String orderSign, Map<String, String> params) {
        this.url = url;
        this.orderSign = orderSign;
        // Copies the given map, or starts empty on null, so later edits to the caller's map do not
        // reach this request.
        this.purchaseRequestEntity = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
    }

    public String getUrl() {
        return url;
    }

    public String getOrderSign() {
        return orderSign;
    }

    public Map<String, String> getPurchaseRequestEntity() {
        // Returns the internal map itself, so changes made through it alter this request's
        // parameters.
        return purchaseRequestEntity;
    }

    /**
     * 记一次尝试
     */
    public void setRetry() {
        retryTime++;
    }

    public int getRetryTime() {
        return retryTime;
    }

    /**
     * Returns the same value as getOrderSign, so two requests with equal signs share one file
     * name.
     */
    public String getFileName() {
        return orderSign;
    }

    @Override
    public String toString() {
        return "ResupplyPurchaseInfo{url='" + url + "', orderSign='" + orderSign + "', retryTime=" + retryTime
                + ", params=" + purchaseRequestEntity + "}";
    }
}
