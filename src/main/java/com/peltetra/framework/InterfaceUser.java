package com.peltetra.framework;

/**
 * A user plug-in: login and the account functions. Further functions (logout, bindAccount, exit,
 * showToolBar, hideToolBar, customAction, ...) are found by name through RSDKUser.
 * Results go to UserWrapper.onActionResult.
 */
public interface InterfaceUser {
    void setDebugMode(boolean debug);

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    void login();

    boolean isLogined();

    String getUserID();

    /** The game's role, as RSDKPlatform.setGameUserInfo hands it on. */
    void setGameUserInfo(GameUserInfo gameUserInfo);
}
