/*
 * Task2 step, run at background thread priority, that starts the remaining managers in order:
 * login manager, the pre-registration check in PurchaseManager, the float view, and a web
 * interceptor registered under the name global. It then loads the privacy rules and the pending
 * purchases in ResupplyManager. Every call receives the same context, and no result from one is
 * passed to the next.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.core.resupply.manager.ResupplyManager;
import com.lanrato.riversdk.core.task.Task2;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.businessutil.PrivacyManager;
import com.lanrato.riversdk.global.floatview.FloatViewManager;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.purchase.impl.PurchaseManager;
import com.lanrato.riversdk.global.webview.GlobalWebviewInterceptor;

public class OtherInitTask extends Task2 {
    private static final String TASK_NAME = "OtherInitTask";

    private Context context;
    private GlobalSDKApi globalSdkApi;

    public OtherInitTask(Context context, GlobalSDKApi globalSdkApi) {
        super(TASK_NAME);
        // Background priority places this below CallbackInitTask, which sets default priority.
        this.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        this.context = context;
        this.globalSdkApi = globalSdkApi;
    }

    @Override
    public void execute() {
        //初始化登录管理类
        GlobalLoginManager.getInstance().obtainLoginManager(context);

        PurchaseManager.checkGooglePreRegister(context);

        //初始化悬浮窗
        FloatViewManager.getInstance().init(context);

        // 注册Global web拦截器
        globalSdkApi.initWebInterceptor(context,"global", GlobalWebviewInterceptor.class);

        // 加载隐私规则
        PrivacyManager.getInstance().loadPrivacyRule(context);

        // 初始化补单管理器
        ResupplyManager.getInstance().loadPendingPurchases(context);
    }
}
