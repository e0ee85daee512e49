/*
 * Callbacks for a payment: success, cancel or failure, each with a message.
 */
package com.peltetra.framework.controller;

/**
 * Result of RSDKPlatform.pay.
 */
public interface PayListener {
    void onPaySuccess(String msg);

    void onPayCancel(String msg);

    void onPayFail(String msg);
}
