/*
 * Three-outcome callback: typed result, error code with message, or cancel.
 */
package com.lanrato.riversdk.functions.line.callback;

public interface LineCallback<T> {

    void onSuccess(T result);

    void onFailed(int errorCode, String errorMessage);

    void onCancel();
}
