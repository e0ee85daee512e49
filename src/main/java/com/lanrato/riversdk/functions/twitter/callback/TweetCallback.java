/*
 * Same three outcomes: typed result, code with message, or cancel.
 */
package com.lanrato.riversdk.functions.twitter.callback;

public interface TweetCallback<T> {

    void onSuccess(T result);

    void onFailed(int code, String msg);

    void onCancel();
}
