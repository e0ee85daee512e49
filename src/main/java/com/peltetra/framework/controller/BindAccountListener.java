/*
 * Callbacks for an account bind: success or failure with a message, or cancel.
 */
package com.peltetra.framework.controller;

/**
 * Result of RSDKPlatform.bindAccount.
 */
public interface BindAccountListener {
    void onBindSuccess(String msg);

    void onBindFail(String msg);

    void onBindcancel();
}
