/*
 * Engine entry point: static init reads PTRunConfig from manifest meta-data, sets the encryption
 * key, starts PTController and then creates the singleton. Any exception on that path is logged
 * and reported as INIT_FAILED. getInstance throws until an init has assigned the instance, and a
 * repeated init replaces it. The two activity hooks wake the statistic manager's sender.
 */
package com.cyroza.engine;

import android.content.Context;

import com.cyroza.engine.controller.PTController;
import com.cyroza.engine.manager.impl.AnalyticsManagerImpl;
import com.cyroza.manager.AnalyticsManager;
import com.welrano.utils.PTDebug;
import com.welrano.utils.PTEncryptUtil;

/**
 * 统计引擎对外入口：init 按 manifest 配置启动 PTController(发送 OPEN 统计)，
 * 之后通过 getAnalyticsManager 上报游戏用户数据。
 */
public final class PTPlatform {

    /**
     * 引擎初始化结果回调，code 0 为成功。
     */
    public interface PlatformInitCompleteCallback {
        void onPlatformInitComplete(int code);
    }

    public static final int INIT_SUCCESS = 0;
    public static final int INIT_FAILED = 1;

    private static PTPlatform instance;

    private final AnalyticsManager analyticsManager = new AnalyticsManagerImpl();

    private PTPlatform() {
    }

    public static void init(Context context, PlatformInitCompleteCallback callback) {
        int code;
        try {
            PTRunConfig runConfig = PTRunConfig.fromMetaData(context);
            // The secret key is set before PTController.init runs.
            PTEncryptUtil.setSecretKey(runConfig.getBiSecret());
            PTController.init(runConfig);
            instance = new PTPlatform();
            // 海外运营的游戏：OPEN 统计在主线程回调中发送
            if (PTController.foreign) {
                PTController.mainThreadHandler.sendEmptyMessage(PTController.HANDLER_MSG_COD_FOREIGN_OPEN);
            }
            code = INIT_SUCCESS;
        } catch (Exception e) {
            PTDebug.log_warning("PTPlatform", e);
            code = INIT_FAILED;
        }
        // The callback is optional; when given, it is called once per init on the calling thread,
        // with 0 for success and 1 for failure.
        if (callback != null) {
            callback.onPlatformInitComplete(code);
        }
    }

    public static PTPlatform getInstance() {
        if (instance == null) {
            // Thrown before any init, and after an init that failed before the instance was
            // assigned.
            throw new RuntimeException("PTPlatform is not initialized.");
        }
        return instance;
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    /**
     * 游戏回到前台：唤醒发送线程，补发缓存中的统计数据。
     */
    public void onActivityResume() {
        PTController.getInstance().getStatisticManager().notifySendAction();
    }

    /**
     * 游戏进入后台：唤醒发送线程，尽快发出缓存中的统计数据。
     */
    public void onActivityStop() {
        PTController.getInstance().getStatisticManager().notifySendAction();
    }
}
