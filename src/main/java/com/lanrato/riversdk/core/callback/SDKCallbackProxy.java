/*
 * Wraps a game callback: onResult forwards code and data unchanged and shows nothing itself, while
 * showErrorDialog, called separately, displays an "Error <code>" dialog with the map's msg and an
 * OK button that dismisses it.
 */
package com.lanrato.riversdk.core.callback;

import android.app.Activity;
import android.view.View;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.core.view.AlertDialogBuilder;

import java.util.Map;

/**
 * 包装游戏方回调: 结果原样转给游戏方, 并可在 Activity 上显示错误对话框 (AppConfig.isProxyEnabled 时使用).
 */
public class SDKCallbackProxy implements SDKCallback {

    private final SDKCallback realCallback;
    private Activity activity;

    public SDKCallbackProxy(SDKCallback realCallback, Activity activity) {
        this.realCallback = realCallback;
        this.activity = activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, Map<String, String> data) {
        // A null real callback turns forwarding into a no-op.
        if (realCallback != null) {
            realCallback.onResult(code, data);
        }
    }

    public void showErrorDialog(final Activity activity, int code, Map<String, String> data) {
        // An explicit activity wins; otherwise the one from the constructor or setActivity is
        // used, and nothing is shown when SystemUtils.isValidActivity rejects it.
        Activity target = activity != null ? activity : this.activity;
        if (!SystemUtils.isValidActivity(target)) {
            return;
        }
        // A null map or an absent msg gives an empty message; for code 3 the title reads Error 3
        // with no body text.
        String msg = data == null ? null : data.get("msg");
        final AlertDialogBuilder dialog = new AlertDialogBuilder(target);
        dialog.setTitle("Error " + code)
                .setMessage(StringUtils.isEmpty(msg) ? "" : msg)
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
