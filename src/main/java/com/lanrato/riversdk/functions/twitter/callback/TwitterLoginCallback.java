/*
 * Two outcomes only: a typed result, or a failure with a message but no code.
 */
package com.lanrato.riversdk.functions.twitter.callback;

public interface TwitterLoginCallback<T> {

    void onSuccess(T result);

    void onFailed(String msg);
}
