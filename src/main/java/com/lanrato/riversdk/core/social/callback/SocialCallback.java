package com.lanrato.riversdk.core.social.callback;

import java.util.Map;

/**
 * Result channel of the social handlers (share, friends, invite).
 */
public interface SocialCallback<T> {

    void onSuccess(T result);

    /**
     * ShareAction handles onFailure and onError alike and drops the extras.
     */
    void onFailure(int code, String msg);

    void onCancel();

    void onError(int code, String msg, Map<String, Object> extras);
}
