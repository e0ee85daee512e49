/*
 * Receives one request's outcome: either a result of type T or a failure message.
 */
package com.welrano.utils.network;

/**
 * Description: 请求结果回调<br>
 */
public interface HttpCallBack<T> {
    void onSuccess(T result);

    void onFailure(String msg);
}
