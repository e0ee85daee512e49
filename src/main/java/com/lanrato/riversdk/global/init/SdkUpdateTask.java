/*
 * Task2 step that runs an update check unless the bundle flag RiverSDK.CloseUpdate is true. When
 * the check runs, UpdatePlugin.checkUpdate receives the base URL plus startup_login_cv and three
 * localized strings, fetched from the context by resource name, for the dialog text, the message
 * and the button.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.task.Task2;
import com.lanrato.riversdk.core.util.UpdatePlugin;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.constant.ServerUrls;

public class SdkUpdateTask extends Task2 {

    private static final String TASK_NAME = "SDKUpdateTask";
    private Context context;
    private GlobalSDKApi globalSdkApi;

    public SdkUpdateTask(Context context, GlobalSDKApi globalSdkApi) {
        super(TASK_NAME);
        this.context = context;
        this.globalSdkApi = globalSdkApi;
    }

    @Override
    public void execute() {
        boolean closeUpdate = SdkInfo.getInstance().getBundle().getBoolData("RiverSDK.CloseUpdate");
        // The flag is logged before the decision, so debug logs show why the check was or was not
        // made.
        LogHelper.d(TASK_NAME,"closeUpdate:"+closeUpdate);
        if(!closeUpdate){
            UpdatePlugin.checkUpdate(context, ServerUrls.getBaseUrl() + "startup_login_cv"
                    , ResourceUtils.getString(context, "g1_sdk_update_dialog_text")
                    , ResourceUtils.getString(context, "g1_sdk_update_message")
                    , ResourceUtils.getString(context, "g1_sdk_update_btn_text")
            );
        }
    }
}
