package com.lanrato.riversdk.core.purchase.callback;

import java.util.Map;

/**
 * 充值流程统一回调接口
 *
 * @param <T> 成功时返回的数据类型
 */
public interface PurchaseCallback<T> {

    void onSuccess(T result);

    /**
     * Codes come from the flow, for example 10001 network, 10004 no purchases, 10012 no
     * subscriptions.
     */
    void onFailure(int code, String msg);

    void onCancel();

    /**
     * @param extra 附加数据，调用方会执行 putAll，不能为 null
     */
    void onError(int code, String msg, Map<String, Object> extra);
}
