/*
 * Resolves which SDK language string is handed to the game and stores it in UserInfoManager as the
 * app language. initLanguage picks its source in priority order: a locale already saved in
 * UserInfoManager, then the LANGUAGE SDK parameter, then the system locale. The first two sources
 * also apply the locale to the application context. configAppLanguage maps a language and country
 * through SDKLanguage and falls back to "en-US" when there is no match. Loading the class also
 * registers hint texts for three global error codes in the shared ErrorMessages map.
 */
package com.lanrato.riversdk.global.businessutil;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.LocaleUtil;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.constant.ErrorMessages;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.util.SDKUtil;
import com.lanrato.riversdk.global.constant.GlobalErrorCode;
import com.lanrato.riversdk.global.model.SDKLanguage;

import java.util.Locale;

public class GlobalLanguageUtils {
    public static final String TAG = "GlobalSDKUtils";

    /**
     * 获取当前系统语言对应的SDK语言
     * @return
     */
    public static String getSdkLanguage() {// 获取当前系统的语言:en-US
        // Language and country are read separately and both passed to SDKLanguage, so a match can
        // depend on the country as well as the language.
        String language = LocaleUtil.getLanguage();
        String country = LocaleUtil.getCountry();

        SDKLanguage sdkLanguage = SDKLanguage.fromLanguage(language, country);
        return sdkLanguage == null ? getDefaultLanguage() : sdkLanguage.getLanguage();
    }

    /**
     * 初始化语言信息
     * @param context
     */
    public static void initLanguage(Context context) {
        // A value of 0 means no locale has been saved yet; any other value is an SDK locale code
        // that SDKUtil turns into a Locale.
        int loginType = UserInfoManager.getInstance().getAppLocale();
        Locale locale;
        // 本地已保存语言时，使用保存的语言
        if (loginType != 0) {
            locale = SDKUtil.getSdkLocale(loginType);
            SDKUtil.applyLocale(context.getApplicationContext(), locale); // 配置应用的语言为当前语言
            configAppLanguage(locale.getLanguage(), locale.getCountry());
        } else {// 看下是否优先设置了key为LANGUAGE的语言参数
            String sdkLanguageCode = SdkInfo.getInstance().getSdkParams().getStringData("LANGUAGE");
            if(StringUtils.isNotEmpty(sdkLanguageCode)) {
                // The parameter is a numeric code in string form. It is saved as the app locale,
                // so the next initLanguage call takes the first branch instead of reading the
                // parameter again.
                int language = Integer.valueOf(sdkLanguageCode);

                locale = SDKUtil.getSdkLocale(language);

                // 将本地的语言参数置为当前设置的语言
                UserInfoManager.getInstance().setAppLocale(language);
                SDKUtil.applyLocale(context.getApplicationContext(), locale);
                configAppLanguage(locale.getLanguage(), locale.getCountry());
            } else {// 没有设置固定语言，则默认取系统语言
                // The system locale is only mapped to the SDK language string here; it is not
                // applied to the context.
                configAppLanguage(LocaleUtil.getLanguage(), LocaleUtil.getCountry());
            }
        }
    }

    /**
     * 设置SDK当前使用的语言，当前该语言是要传递给游戏使用的
     *
     * @param language
     */
    public static void configAppLanguage(String language, String country) {
        LogHelper.i(TAG, "configAppLanguage language:" + language);

        SDKLanguage sdkLanguage = SDKLanguage.fromLanguage(language, country);
        // An unmatched pair, such as a system locale that SDKLanguage does not know, stores
        // "en-US" rather than keeping the previous value.
        if (sdkLanguage != null) {
            UserInfoManager.getInstance().setAppLanguage(sdkLanguage.getLanguage());
        } else {
            UserInfoManager.getInstance().setAppLanguage(getDefaultLanguage());
        }
    }

    /**
     * 获取默认支持的语言，英语
     * @return
     */
    public static String getDefaultLanguage() {
        return "en-US";
    }

    public static String getLocaleTag() {
        // Joined with a hyphen: language "en" and country "US" give "en-US", and an empty country
        // leaves a trailing "-".
        return LocaleUtil.getLanguage() + "-" + LocaleUtil.getCountry();
    }

    static {
        // Runs once, when the class is first initialized, so these messages exist only after some
        // static member of this class has been used.
        initErrorMessages();
    }

    /**
     * 转换错误码
     */
    private static void initErrorMessages() {
        ErrorMessages.ERROR_MESSAGES.put(GlobalErrorCode.errorCodePayFailed,
                "1、请确认使用我方提供的包名\n2、请联系运营检查app包名是否与后台匹配");
        ErrorMessages.ERROR_MESSAGES.put(GlobalErrorCode.errorCodeLoginFailed,
                "签名验证错误，请确保公钥正确，具体联系Acme服务端技术同事");
        ErrorMessages.ERROR_MESSAGES.put(GlobalErrorCode.errorCodeTimeout,
                "请检查手机是否装有谷歌框架");
    }

    
    public static boolean isVietnamese(){
    	// Reads the same LANGUAGE SDK parameter as initLanguage, not the locale saved in
    	// UserInfoManager.
    	String language = SdkInfo.getInstance().getSdkParams().getStringData("LANGUAGE");
    	if(!StringUtils.isNotEmpty(language)){
    		return false;
    	}
    	try {
    		// A value that does not parse as an integer is treated like a missing one and yields
    		// false; only a parsed value of 4 yields true.
    		int spLanguage = Integer.valueOf(language);
    		if(4 == spLanguage){
    			return true;
    		}
		} catch (Exception e) {
			
		}
    	return false;
    }
    
    
}
