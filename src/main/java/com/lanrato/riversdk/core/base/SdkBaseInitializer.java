/*
 * Base initializer whose onCreate does nothing here, plus a helper that sets the log tag and
 * enables logging when the stored log switch or debug mode is on, the same rule
 * RiverSdkBaseApiImpl.initLogParams uses.
 */
package com.lanrato.riversdk.core.base;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.deeplink.AppConfig;
import com.lanrato.riversdk.core.login.dao.LoginDao;

public class SdkBaseInitializer {

    public void onCreate(Context context) {
    }


    /**
     * 配置日志参数
     */
    protected void initLogParams(Context srcContext, String version) {
        // 设置日志TAG
        LogHelper.LOG_TAG = version;
        LoginDao loginDao = new LoginDao();
        //判断是否打开了Log 开关
        boolean logStatus = loginDao.isLogStatus(srcContext);

        boolean appDebug = AppConfig.isDebugMode();
        // Init always runs; only its enabled flag changes.
        if (logStatus || appDebug) {
            LogHelper.init(version, true);
        } else {
            LogHelper.init(version, false);
        }
    }

}
