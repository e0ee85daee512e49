package com.lanrato.riversdk.core.resupply.callback;

/**
 * 支付验证补单的回调：补单结果，以及用户选择联系客服
 *
 * @param <T> 补单成功时服务端返回的数据类型（成功回调以 Object 接收）
 */
public interface ResupplyCallback<T> {

    /**
     * Takes Object rather than T, so implementers must cast the response themselves.
     */
    void onResupplySuccess(Object response);

    void onResupplyFailure(String message);

    void onResupplyCancel();

    void onContactService();
}
