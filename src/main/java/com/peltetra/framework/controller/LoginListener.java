/*
 * Callbacks for the user side: login, account switch, anti-addiction queries and a custom channel;
 * only login success carries a UserInfo, and the custom callback has a code besides its message.
 */
package com.peltetra.framework.controller;

import com.peltetra.framework.controller.info.UserInfo;

/**
 * Results of login, account switch, anti-addiction queries and other user codes.
 */
public interface LoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFail(String msg);

    void onLoginCancel(String msg);

    void onAccountSwitchSuccess(String msg);

    void onAccountSwitchFail(String msg);

    void onAntiAddictionQueryNoAdult(String msg);

    void onAntiAddictionQueryAdult(String msg);

    void onAntiAddictionQueryNoCertification(String msg);

    void onCustomFunctionCallbak(String code, String msg);
}
