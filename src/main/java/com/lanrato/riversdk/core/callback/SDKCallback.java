package com.lanrato.riversdk.core.callback;

import java.util.Map;

/**
 * 游戏方的结果回调, code 1 表示成功, 失败时 data 中带 "msg".
 */
public interface SDKCallback extends SDKCallback2 {

    /**
     * Redeclared abstract so game callbacks must implement onResult; the view methods stay no-ops.
     */
    @Override
    void onResult(int code, Map<String, String> data);
}
