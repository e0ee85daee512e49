/*
 * Delivers a typed result on success, or just a message string on error.
 */
package com.lanrato.riversdk.core.callback;

/**
 * 网络请求回调
 */
public interface JsonCallback<T> {

    void callbackSuccess(T result);

    void callbackError(String msg);
}
