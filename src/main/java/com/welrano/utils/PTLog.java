package com.welrano.utils;

import com.welrano.utils.log.LogAdapterFactory;
import com.welrano.utils.log.LogPrint;

/**
 * Description: 日志入口，所有输出交给 LogPrint<br>
 * PTLog.init("RSDK") sets the base tag; PTLog.t("TIPS").e(..) logs once under "RSDK-TIPS".
 */
public class PTLog {
    /**
     * One adapter shared by every caller, so init and t both act on it.
     */
    private static final LogAdapterFactory logPrint = new LogPrint().init("");

    public static LogAdapterFactory init(String tag) {
        return logPrint.init(tag);
    }

    public static LogAdapterFactory t(String tag) {
        return logPrint.t(tag);
    }
}
