package com.lanrato.riversdk.core.config;

/**
 * SDK 参数, 以反射读取 (SdkInfo.getSdkParams), 所有字段必须是 public static.
 * 第三方平台的 key 由接入方填写, 空值表示未配置.
 */
public class SDKConfig {

    /** 渠道代码, 决定 SdkClassRegistry 创建哪个实现 */
    public static String PTCODE = "global";

    /** 游戏 id (gameId) */
    public static String PRODUCTID = "1001";

    /** 游戏代码 (gameCode) */
    public static String GAMECODE = "river";

    /** 签名密钥 */
    public static String SECRETKEY = "example-secret-key";

    /** 网页登录用 key */
    public static String PASSPORTKEY = "";

    /** SDK 默认语言代码 (数字, 见 SDKUtil 的语言表), 空为跟随系统 */
    public static String LANGUAGE = "";

    /** 用户模式, 空为使用本地保存的 */
    public static String USER_MODE = "";

    /** 与 manifest 的 com.facebook.sdk.ApplicationId 一致 */
    public static String FACEBOOK_APP_ID = "1000000000001";

    /** Google Play 公钥, 购买校验用 */
    public static String GOOGLE_API_KEY = "example-google-play-public-key";

    /**
     * These fields are read by reflection, so they must stay public static and keep their names;
     * an empty string means that platform is not configured.
     */
    public static String ONESTORE_APPID = "";

    public static String ONESTORE_API_KEY = "";

    public static String APPFLYER_KEY = "";

    public static String ADWORDS_APP_ID = "";

    public static String ADWORDS_PURCHASE_LABEL = "";

    public static String ADWORDS_APP_INSTALL_LABEL = "";

    public static String ADWORDS_APP_INSTALL_VALUE = "";
}
