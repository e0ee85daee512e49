/*
 * Callbacks for platform setup: success or failure, each with a message string.
 */
package com.peltetra.framework.controller;

/**
 * Result of RSDKPlatform.init.
 */
public interface InitListener {
    void onInitSuccess(String msg);

    void onInitFail(String msg);
}
