/*
 * Names of SharedPreferences entries, grouped by purpose: install and session flags, cached
 * resource versions, game settings, the current account and role, and purchase state. Only the
 * name strings are defined here. Which store each one lives in and the format of its value are
 * decided by the code that reads and writes them.
 */
package com.lanrato.riversdk.core.model;

/**
 * SharedPreferences文件对应字段名称
 *
 */

public class PrefKeys {
    /**
     * Each value is the literal preference name and all share the PREF_ prefix. Changing a value
     * leaves anything already saved under the old name unreadable on installed devices.
     */
    public static final String FIRST_PURCHASE = "PREF_FIRST_PURCHASE";
    //预注册礼包是否已经领取（用于判断后面再次登录是否弹出领取预注册礼包弹框）
    public static final String PRE_REGISTER_REWARD_GET = "PREF_IS_GET_PRE_REGISTER_REWEARD";
    //cid渠道是否从预注册渠道进入的（用于领取预注册礼包时自动传入cid=1688的参数）
    public static final String FROM_PRE_REGISTER = "PREF_IS_FROM_PRE_REGISTER";
    //app locale
    public static final String APP_LOCALE = "PREF_APP_LOCALE";
    /**
     * A separate entry from APP_LOCALE above; nothing in this class keeps the two in step.
     */
    public static final String APP_LANGUAGE = "PREF_APPLANGUAGE";
    public static final String FIRST_LOGON_FLAG = "PREF_FIRST_LOGON_FLAG";
    public static final String DEEPLINK_FLAG = "PREF_DEEPLINK_FLAG";
    public static final String DEEPLINK_URL = "PREF_DEEPLINK_URL";

    /**
     * Stored names need not match their constant names letter for letter, so always reference the
     * constant rather than retyping the string.
     */
    public static final String THIRD_PLATFORM = "PREF_THRID_PLATFORM";
    public static final String LOG_STATUS = "PREF_LOG_STATUS";

    // FCM Token
    public static final String FCM_TOKEN = "PREF_FCM_TOKEN";
    //获取系统权限弹框的最新时间
    public static final String LAST_SHOW_PERMISSION_DIALOG_TIME =
            "PREF_LAST_SHOW_PERMISSION_DIALOG_TIME";
    //获取系统权限弹框的次数
    public static final String LAST_SHOW_PERMISSION_DIALOG_COUNT =
            "PREF_LAST_SHOW_PERMISSION_DIALOG_COUNT";


    //通知栏数据
    public static final String NOTIFICATION_DATA = "PREF_NOTIFICATION_DATA";


    /******************* 动态面板等资源版本信息 *******************/
    //资源列表及版本号（新）
    public static final String RESOURCE_VERSION = "PREF_RESOURCE_VERSION";
    public static final String RESOURCE_LIST = "PREF_RESOURCE_LIST";
    public static final String HTML_LIST = "PREF_HTML_LIST";

    /******************* 游戏方配置信息 *******************/
    //设置游戏屏幕方向
    public static final String SCREEN_ORIENTATION = "PREF_SCREEN_ORIENTATION";

    public static final String USER_ID = "PREF_USERID";
    //登录唯一标识（可能为邮箱或手机号码）
    public static final String LOGIN_ACCOUNT = "PREF_LOGINACCOUNT";
    //用户名，注册获取的即为用户名
    public static final String USER_NAME = "PREF_USERNAME";
    //用户密码
    public static final String PASSWORD = "PREF_PWD";
    //是否已绑定 true:已绑定 false:未绑定
    public static final String IS_BIND = "PREF_ISBIND";
    //当前用户类型，每次切换账号需要更新
    public static final String CUR_USER_TYPE = "PREF_CUR_USERTYPE";
    //用户类型，也就是上次登录方式
    public static final String USER_TYPE = "PREF_USERTYPE";
    //绑定用户标识（可能为邮箱或手机号码）
    public static final String BINDING_USER = "PREF_BINDINGUSER";
    //自动登陆标志
    public static final String AUTO_LOGON_FLAG = "PREF_AUTO_LOGON_FLAG";
    //存储每次登录成功的完整状态数据
    public static final String LOGON_STATUS = "PREF_LOGON_STATUS";
    //存储曾经所有的帐号,多个的话以逗号(,)分隔
    //ACCOUNTS = userName_pwd_userType
    public static final String ACCOUNTS = "PREF_ACCOUNTS";
    //登录token
    public static final String LOGIN_TOKEN = "PREF_LOGIN_TOKEN";
    //游戏登注册录token
    public static final String GAME_TOKEN = "PREF_GAME_TOKEN";
    //用户登录时间戳
    public static final String LOGIN_TIMESTAMP = "PREF_LOGIN_TIMESTAMP";
    //登注册录服务器code
    public static final String SERVER_CODE = "PREF_SERVER_CODE";
    //登录角色ID，登录角色名称，等级
    public static final String ROLE_ID = "PREF_ROLE_ID";
    public static final String ROLE_NAME = "PREF_ROLE_NAME";
    public static final String ROLE_LEVEL = "PREF_ROLE_LEVEL";
    //登录GPID
    public static final String GPID = "PREF_GPID";

    /******************* 支付相关信息 *******************/
    //第三方订单信息
    public static final String CP_ORDER_ID = "PREF_CP_ORDERID";
    //游戏方计费点ID
    public static final String PRODUCT_ID = "PREF_PRODUCTID";
    //订单号
    public static final String ORDER_ID = "PREF_ORDERID";
    //用户自定义信息
    public static final String REMARK = "PREF_REMARK";
    //支付方式
    public static final String PURCHASE_TYPE = "PREF_PURCHASE_TYPE";

    //third payment status
    public static final String THIRD_PAYMENT_STATUS = "PREF_THRIDPAYMENT_STATUS";
    public static final String UPGRADE_BILL = "PREF_UPGRADE_BILL";
}
