/*
 * Receives the end of one resupply task: typed success data, a failure message, or cancel.
 */
package com.lanrato.riversdk.core.resupply.callback;

/**
 * 单个补单任务的结果监听
 *
 * @param <T> 补单成功时服务端返回的数据类型
 */
public interface ResupplyListener<T> {

    void onResupplySuccess(T response);

    void onResupplyFailure(String message);

    void onResupplyCancel();
}
