package com.lanrato.riversdk.global.callback;

/**
 * Answer of the privacy consent dialog.
 */
public interface PrivacyCallback {

    void onAcceptPrivacy();

    /**
     * GlobalSDKApi reports a refusal to the game as code 0, "privacy refused".
     */
    void onRefusePrivacy();
}
