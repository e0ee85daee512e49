/*
 * Task2 step, built with LEVEL_3 and a false flag, that loads the SDK configuration and user
 * state. SdkInfo.init must come first, because every later step reads SdkInfo's bundle or sets its
 * language. Bundle values for the top- and second-level domain are copied into static ServerUrls
 * fields, with fallbacks when a key is absent. The user manager is then initialized and logged out
 * before language setup.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.task.Task2;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.businessutil.GlobalLanguageUtils;
import com.lanrato.riversdk.global.constant.ServerUrls;

public class InitSdkParamsTask extends Task2 {
    private static final String TASK_NAME = "InitSDKParamsTask";

    private Context context;
    private GlobalSDKApi globalSdkApi;

    public InitSdkParamsTask(Context context, GlobalSDKApi globalSdkApi) {
        super(TASK_NAME, LevelFlags.LEVEL_3, false);

        this.context = context;
        this.globalSdkApi = globalSdkApi;
    }

    @Override
    public void execute() {
        // 初始化SDKInfo，传入配置类名
        SdkInfo.getInstance().init(context, "com.lanrato.riversdk.core.config.SDKConfig");
        SdkInfo.getInstance().setLanguage(GlobalLanguageUtils.getLocaleTag());
        // getStringData returns the second argument when the key is missing, so ServerUrls always
        // receives a non-empty domain part.
        ServerUrls.tld = SdkInfo.getInstance().getBundle().getStringData("RiverSDK.TLD", "com");
        ServerUrls.sld = SdkInfo.getInstance().getBundle().getStringData("RiverSDK.SLD", "37games");
        UserInfoManager.getInstance().init(context);
        // logout runs on every execution, right after init, with no check of any saved login.
        UserInfoManager.getInstance().logout(context);
        GlobalLanguageUtils.initLanguage(context);
    }
}
