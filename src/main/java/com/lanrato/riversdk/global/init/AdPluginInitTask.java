/*
 * Task2 step that reads the SDK params from SdkInfo when it runs and hands them, with the stored
 * context, to GlobalSDKApi.initAdSdk, so SdkInfo must already be loaded by then.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.task.Task2;
import com.lanrato.riversdk.global.GlobalSDKApi;

public class AdPluginInitTask extends Task2 {
    public static final String TASK_NAME = "ADPluginInitTask";

    private Context context;
    private GlobalSDKApi globalSdkApi;

    public AdPluginInitTask(Context context, GlobalSDKApi globalSdkApi) {
        super(TASK_NAME);
        this.context = context;
        this.globalSdkApi = globalSdkApi;
    }

    @Override
    public void execute() {
        // 初始化广告SDK
        globalSdkApi.initAdSdk(context, SdkInfo.getInstance().getSdkParams());
    }
}
