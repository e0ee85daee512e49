/*
 * Holds only public static final String constants and no logic. Each is a compile-time constant,
 * so javac copies its value into any class that reads it, and changing a value means recompiling
 * those classes as well.
 */
package com.lanrato.riversdk.core.event;

public class EventKeys {
    public static final String accept = "accept";
    public static final String reject = "reject";
    public static final String acceptApplyNoticePermission = "accept_apply_notice_permission";
    public static final String rejectApplyNoticePermission = "reject_apply_notice_permission";

    public static final String close = "close";
    /**
     * Some values do not follow the Java name. This one is all lower case ("dirlogin"),
     * openUserCenter becomes "open_usercenter", message becomes "msg", and timeStamp keeps camel
     * case instead of the snake case used by most values.
     */
    public static final String dirLogin = "dirlogin";
    public static final String login = "login";
    public static final String register = "register";

    public static final String openUserCenter = "open_usercenter";


    public static final String fromPreRegister = "from_pre_register";
    public static final String getRewardSuccess = "get_reward_success";
    public static final String getRewardFail = "get_reward_fail";

    /**
     * This pair of keys differs from the neighbouring snake_case values. Anything matching on them
     * must use "errorCode" and "msg" exactly.
     */
    public static final String errorCode = "errorCode";
    public static final String message = "msg";

    /**
     * custom event
     */
    public static final String customPurchaseFailed = "custom_purchase_failed";
    /**
     * Every value from customPurchaseFailed through customPreRegisterReward starts with "custom_".
     * Code that filters by that prefix relies on new entries in this group keeping it.
     */
    public static final String customLoginFailed = "custom_login_failed";
    public static final String customWebLoadFailed = "custom_web_load_failed";
    public static final String customApiElapsedTime = "custom_api_elapsed_time";
    public static final String customPlayTime = "custom_play_time";
    public static final String customFloatview = "custom_floatview";
    public static final String customPrivacyDialogClicked = "custom_privacy_dialog_clicked";
    public static final String customPush = "custom_push";
    public static final String customUserCenter = "custom_user_center";
    public static final String customWebLoadTime = "custom_web_load_time";
    public static final String customPreRegisterReward = "custom_pre_register_reward";


    public static final String webview = "webview";
    public static final String url = "url";
    public static final String description = "description";
    public static final String code = "code";

    public static final String loadTime = "load_time";
    public static final String netConnect = "net_connect";

    public static final String playTime = "play_time";
    public static final String timeStamp = "timeStamp";
    public static final String playId = "play_id";

    public static final String floatview = "floatview";
    public static final String hideFloatview = "hide_floatview";
    public static final String showFloatview = "show_floatview";

    /**
     * These follow the same accept_/reject_ naming as acceptApplyNoticePermission and
     * rejectApplyNoticePermission, with "float" in place of "notice".
     */
    public static final String acceptApplyFloatPermission = "accept_apply_float_permission";
    public static final String rejectApplyFloatPermission = "reject_apply_float_permission";

    public static final String firebasePushClicked = "firebase_push_clicked";

}
