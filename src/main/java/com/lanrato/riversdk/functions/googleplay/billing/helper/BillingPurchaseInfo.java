/*
 * Immutable result of one store operation, holding a response code, a message and an extra string;
 * the consume flow fills extra with the purchase token.
 */
package com.lanrato.riversdk.functions.googleplay.billing.helper;

/**
 * 单笔商店操作（如消耗）的结果：响应码、信息与附加数据（购买 token）
 */
public class BillingPurchaseInfo {

    private final int code;
    private final String message;
    private final String extra;

    public BillingPurchaseInfo(int code, String message, String extra) {
        this.code = code;
        this.message = message;
        this.extra = extra;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "BillingPurchaseInfo{code=" + code + ", message='" + message + "', extra='" + extra + "'}";
    }
}
