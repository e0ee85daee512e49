/*
 * Reports how one store operation ended through three independent values: a response number, a
 * code and a success flag, plus a message and an extra string. Nothing here ties success to
 * response or code, so callers must set each one; unset ints read 0 and success reads false.
 * Unlike the other purchase models here, it is not Serializable.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * 商店操作（如消耗）的单笔结果
 */
public class PurchaseResultData {

    private int response;
    private String message;
    private boolean success;
    private int code;
    private String extra;

    public int getResponse() {
        return response;
    }

    public void setResponse(int response) {
        this.response = response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "PurchaseResultData{response=" + response + ", code=" + code + ", success=" + success
                + ", message='" + message + "', extra='" + extra + "'}";
    }
}
