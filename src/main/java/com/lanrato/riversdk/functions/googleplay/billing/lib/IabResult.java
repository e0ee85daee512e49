/*
 * Immutable outcome of an IabHelper operation; it counts as success only when the response equals
 * the OK code 0.
 */
package com.lanrato.riversdk.functions.googleplay.billing.lib;

/**
 * IabHelper 操作结果：响应码（0 为成功）与信息
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // The code is always appended: "Success" with 0 becomes "Success (response: 0)", while a
        // null or blank message becomes just "response: 0".
        this.message = (message == null || message.trim().length() == 0)
                ? "response: " + response : message + " (response: " + response + ")";
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
