/*
 * Adds channel-specific error codes to ResultCodes; they are public static but not final, so code
 * can reassign them.
 */
package com.lanrato.riversdk.global.constant;

import com.lanrato.riversdk.core.constant.ResultCodes;

public class GlobalErrorCode extends ResultCodes{
    //Channel 定制错误码
    public static int errorCodeLoginFailed = -900101;
    public static int errorCodePayFailed = -900111;
    public static int errorCodeTimeout = -900200;
}
