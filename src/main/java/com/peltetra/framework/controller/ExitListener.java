package com.peltetra.framework.controller;

/**
 * Result of RSDKPlatform.exit: the SDK ends the game (onSdkExit) or leaves it to the game (onGameExit).
 */
public interface ExitListener {
    void onSdkExit();

    void onGameExit();
}
