package com.peltetra.framework;

/**
 * Result of an SDK step (init, login, token) handed from Sq37gamesJpMwjhWrapper to a plug-in.
 */
public interface ILoginCallback {
    void onSuccessed(int code, String msg);

    void onFailed(int code, String msg);
}
