/*
 * Holds string constants used as keys for values passed back from register, login, binding, update
 * and UI-refresh results. The class has no behaviour, so a writer and a reader share a value only
 * when both use a constant with the same literal. The literals mix upper case, lower case and
 * camelCase, and some constants share a literal, so the constant's name alone does not tell you
 * the exact key.
 */
package com.lanrato.riversdk.core.constant;

/**
 * 注册/登录返回的Extra字段key
 *
 */
public class ExtraKeys {
    /**
     * These four keys are lower-case. String keys are case-sensitive, so RESULT ("result") and
     * BINDING_RESULT ("RESULT") are two different keys.
     */
    public static final String RESULT = "result";
    public static final String CODE = "code";
    public static final String DATA = "data";
    public static final String MSG = "msg";

    public static final String LOGIN_ACCOUNT = "LOGIN_ACCOUNT";

    /**
     * Has the same literal as ITEM_ID, so a value put under one is read back under the other, and
     * the two overwrite each other in one container.
     */
    public static final String ID = "ID";

    public static final String UID = "UID";
    public static final String SID = "SID";
    public static final String PID = "PID";
    public static final String EMAIL = "EMAIL";
    public static final String TIMESTAMP = "TIMESTAMP";
    // 绑定账号的key
    public static final String IS_BINDING = "IS_BINDING";
    /**
     * The literal is "RESULT", not "BINDING_RESULT", so it differs from RESULT only by case.
     */
    public static final String BINDING_RESULT = "RESULT";
    public static final String BINDING_USER = "BINDING_USER";
    public static final String USER_TYPE = "USER_TYPE";

    /**
     * camelCase literals, like SIGN to EXT_RESERVED below, unlike most keys in this class; a
     * hand-typed key must match the case exactly.
     */
    public static final String ORDER_ID = "orderId";
    public static final String PRODUCT_ID = "productId";

    /**
     * The literal has no underscore ("ISLAST"), and IS_LOGOUT is the same ("ISLOGOUT"), so a
     * hand-written "IS_LAST" would not match.
     */
    public static final String IS_LAST = "ISLAST";

    public static final String IS_BIND_GP = "IS_BIND_GP";  //是否绑定Google账号
    public static final String GP_NAME = "GP_NAME";     //绑定Google账号名称
    public static final String GP_ACCOUNT = "GP_ACCOUNT";  //绑定Google账号账号

    public static final String IS_BIND_FB = "IS_BIND_FB"; //是否绑定了Facebook
    public static final String FB_NAME = "FB_NAME";  //绑定Facebook的昵称
    public static final String FB_ACCOUNT = "FB_ACCOUNT";  //绑定Facebook的账号

    public static final String IS_BIND_TW = "IS_BIND_TW";  //是否绑定TW账号
    public static final String TW_NAME = "TW_NAME"; //返回的绑定TW账号名称
    public static final String TW_ACCOUNT = "TW_ACCOUNT"; //返回的绑定TW账号账号

    public static final String IS_BIND_LINE = "IS_BIND_LINE";  //是否绑定LINE账号
    public static final String LINE_NAME = "LINE_NAME"; //返回的绑定LINE账号名称
    public static final String LINE_ACCOUNT = "LINE_ACCOUNT"; //返回的绑定LINE账号账号

    public static final String IS_BIND_NAVER = "IS_BIND_NAVER";  //是否绑定NAVER账号
    public static final String NAVER_NAME = "NAVER_NAME"; //返回的绑定NAVER账号名称
    public static final String NAVER_ACCOUNT = "NAVER_ACCOUNT"; //返回的绑定NAVER账号账号


    public static final String IS_LOGOUT = "ISLOGOUT";

    public static final String GAME_TOKEN = "GAME_TOKEN";
    public static final String LOGIN_TOKEN = "LOGIN_TOKEN";

    // 更新返回的key
    public static final String UPDATE = "UPDATE";
    public static final String DOWNLOAD_URL = "DOWNLOAD_URL";
    public static final String VERSION = "VERSION";

    /**
     * The lower-case twin of VERSION; "version" and "VERSION" name separate entries.
     */
    public static final String VERSION_LOWERCASE = "version";

    public static final String ZA_STATE = "ZA_STATE";

    public static final String ERROR_CODE = "ERROR_CODE"; //错误码

    public static final String ANDROID_TERMS_STATE = "ANDROID_TERMS_STATE";

    public static final String SIGN = "sign";
    public static final String REQUEST_ID = "requestId";
    public static final String MERCHANT_NAME = "merchantName";
    public static final String EXT_RESERVED = "extReserved";

    public static final String RULE_STYLE = "RULE_STYLE";

    /**
     * These four token keys are lower-case with underscores, unlike GAME_TOKEN and LOGIN_TOKEN
     * above.
     */
    public static final String TOKEN_V = "token_v";
    public static final String TOKEN_U = "token_u";
    public static final String TOKEN_D = "token_d";
    public static final String TOKEN_Z = "token_z";

    public static final String DEVICE = "device";

    // 更新UI时候的字段
    public static final String SDK_STATE = "sdk_state";
    public static final String SDK_ICON = "sdk_icon";
    public static final String FUNCTION_LISTS = "function_lists";
    /**
     * Shares the literal "ID" with ID above, so the two are the same key at lookup time.
     */
    public static final String ITEM_ID = "ID";
    public static final String ACTIVITY_ID = "ACTIVITY_ID";
    public static final String GAME_ID = "GAME_ID";
    public static final String FUNCTION_CONFIG_ID = "FUNCTION_CONFIG_ID";
    public static final String FUNCTION_TYPE = "FUNCTION_TYPE";
    public static final String FUNCTION_NAME = "FUNCTION_NAME";
    public static final String FORWARD_LINK = "FORWARD_LINK";
    public static final String ANDROID_STATE = "ANDROID_STATE";
    public static final String FUNCTION_ICON = "FUNCTION_ICON";
    public static final String FUNCTION_OPEN = "FUNCTION_OPEN";
    public static final String ROLE_LEVEL_LIMIT = "ROLE_LEVEL_LIMIT";
    public static final String SHOW_RED_POINT = "SHOW_RED_POINT";
    public static final String SHOW_RED_TIME = "SHOW_RED_TIME";
    public static final String HAS_RED_POINT = "HAS_RED_POINT";
    public static final String WEB_VIEW_TOKEN = "WEB_VIEW_TOKEN";
    /**
     * 昵称
     */
    public static final String DISPLAY_NAME = "DISPLAY_NAME";
}
