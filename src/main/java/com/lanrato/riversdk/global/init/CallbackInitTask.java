/*
 * Task2 step that calls GlobalSDKApi.handleInit with the SdkInfo bundle and the callback
 * registered for the INIT type. It is constructed with LEVEL_4 and a true flag, and runs at
 * default thread priority.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.task.Task2;
import com.lanrato.riversdk.global.GlobalSDKApi;

public class CallbackInitTask extends Task2 {

    private static final String TASK_NAME = "CallbackTask";
    private Context context;
    private GlobalSDKApi globalSdkApi;

    public CallbackInitTask(Context context, GlobalSDKApi globalSdkApi) {
        super(TASK_NAME, LevelFlags.LEVEL_4, true);

        setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        this.context = context;
        this.globalSdkApi = globalSdkApi;
    }

    @Override
    public void execute() {
        // The cast throws ClassCastException if the callback registered for INIT is not an
        // SDKCallback.
        globalSdkApi.handleInit(context,SdkInfo.getInstance().getBundle(), (SDKCallback) SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.INIT));
    }
}
