/*
 * Callbacks for sending an invite: success or failure, each with a message.
 */
package com.peltetra.framework.controller;

/**
 * Result of RSDKPlatform.invite.
 */
public interface InviteListener {
    void onInviteSuccess(String msg);

    void onInviteFail(String msg);
}
