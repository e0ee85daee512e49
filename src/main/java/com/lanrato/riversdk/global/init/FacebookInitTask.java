/*
 * Task2 step whose only work is calling GlobalSDKApi.facebookInit with the stored context. It uses
 * the single-name Task2 constructor, with no level or flag.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.core.task.Task2;
import com.lanrato.riversdk.global.GlobalSDKApi;

public class FacebookInitTask extends Task2 {

    private static final String TASK_NAME = "FacebookInitTask";
    private Context context;
    private GlobalSDKApi globalSdkApi;

    public FacebookInitTask(Context context, GlobalSDKApi globalSDKApi){
        super(TASK_NAME);
        this.context = context;
        this.globalSdkApi = globalSDKApi;
    }

    @Override
    public void execute() {
        // 初始化Facebook
        globalSdkApi.facebookInit(context);
    }
}
