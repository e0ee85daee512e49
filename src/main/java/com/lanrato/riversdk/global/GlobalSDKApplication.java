/*
 * Runs the base initializer's startup, then sets up logging with the global log tag; the super
 * call comes first so base setup precedes log configuration.
 */
package com.lanrato.riversdk.global;

import android.content.Context;

import com.lanrato.riversdk.core.base.SdkBaseInitializer;
import com.lanrato.riversdk.global.constant.GlobalConstant;

public class GlobalSDKApplication extends SdkBaseInitializer {

    public static final String TAG = "GlobalSDKApplication";

    @Override
    public void onCreate(Context appContext) {
        super.onCreate(appContext);

        initLogParams(appContext, GlobalConstant.logTag);

    }
}
