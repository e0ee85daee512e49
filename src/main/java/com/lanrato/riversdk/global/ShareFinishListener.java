/*
 * Adapts a share completion into an SDKCallback result, passing the code through and wrapping the
 * message in a map under key "msg".
 */
package com.lanrato.riversdk.global;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.share.ShareBase;

import java.util.HashMap;
import java.util.Map;

class ShareFinishListener implements ShareBase.OnFinishedListener {

    final SDKCallback callback;
    final GlobalSDKApi api;

    ShareFinishListener(GlobalSDKApi api, SDKCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onFinished(int code, String msg) {
        Map<String, String> result = new HashMap<>();
        result.put("msg", msg);
        callback.onResult(code, result);
    }
}
