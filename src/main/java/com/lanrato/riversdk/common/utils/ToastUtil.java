/*
 * Shows short toasts from a text, a resource id or a string resource name. Each is shown only if
 * the input passes its check and the context is an Activity that SystemUtils.isValidActivity
 * accepts. Otherwise nothing is shown.
 */
package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void toastByData(Context context, String info) {
        if (StringUtils.isNotEmpty(info) && isVaildContext(context)) {
            Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
        }
    }

    public static void toastByID(Context context, int resId) {
        if (-1 != resId && isVaildContext(context)) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void toastByResName(Context context, String resName) {
        if (StringUtils.isNotEmpty(resName) && isVaildContext(context)) {
            // An unknown resource name gives id 0, for which no toast is shown.
            int resId = ResourceUtils.getStringId(context, resName);
            if (0 != resId) {
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static boolean isVaildContext(Context context) {
        // A Context that isn't an Activity, such as an Application, fails the instanceof test, so
        // no toast appears for it.
        return (context instanceof Activity) && SystemUtils.isValidActivity((Activity) context);
    }
}
