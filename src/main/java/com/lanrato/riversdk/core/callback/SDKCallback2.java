/*
 * SDKCallback narrows this type to results and ShowViewCallback to view show and dismiss, each by
 * redeclaring those methods abstract.
 */
package com.lanrato.riversdk.core.callback;

import java.util.Map;

/**
 * 回调的公共类型: 结果回调与界面显示/关闭回调都以它登记在 SDKCallbackInstance 中,
 * 未实现的方法为空操作.
 */
public interface SDKCallback2 {

    default void onResult(int code, Map<String, String> data) {
    }

    default void onViewShow() {
    }

    default void onViewDismiss() {
    }
}
