/*
 * Callbacks for the player's own info: success or failure, each with a message.
 */
package com.peltetra.framework.controller;

/**
 * Result of RSDKPlatform.getMyInfo.
 */
public interface GetMyInfoListener {
    void onGetMyInfoSuccess(String msg);

    void onGetMyInfoFail(String msg);
}
