/*
 * Success carries a code with data; failure and error each carry a code and message.
 */
package com.lanrato.riversdk.core.callback;

/**
 * SDK 内部的结果回调
 */
public interface ResultCallback2<T> {

    void onSuccess(int code, T data);

    void onFailure(int code, String msg);

    void onError(int code, String msg);
}
