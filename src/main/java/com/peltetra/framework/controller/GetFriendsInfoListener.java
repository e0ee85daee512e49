/*
 * Callbacks for a friends query: success or failure, each with a message string.
 */
package com.peltetra.framework.controller;

/**
 * Result of RSDKPlatform.getFriendsInfo.
 */
public interface GetFriendsInfoListener {
    void onGetFriendsInfoSuccess(String msg);

    void onGetFriendsInfoFail(String msg);
}
