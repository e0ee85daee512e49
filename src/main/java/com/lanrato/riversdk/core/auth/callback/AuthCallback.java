package com.lanrato.riversdk.core.auth.callback;

import java.util.Map;

/**
 * Result of a platform auth step (T = Bundle for login/logout, Integer for init).
 */
public interface AuthCallback<T> {

    /**
     * T is Bundle for login results and Integer for init.
     */
    void onSuccess(T result);

    void onFailure(int code, String msg);

    void onCancel();

    /**
     * Unlike onFailure, this also carries an extras map with details.
     */
    void onError(int code, String msg, Map<String, Object> extras);
}
