/*
 * Locale and language helpers plus an ad-parameter report. Integer language codes map to Locales
 * through a fixed table. getSdkLocale resolves a code, falling back to the default locale, and
 * applyLocale or createSdkConfiguration push that locale into the process default and the
 * context's resources. configAppLanguage turns a locale string into a short language tag stored in
 * UserInfoManager. uploadAdParams gathers config values and app identity into a Bundle, posts it
 * to a server and shows the outcome as a toast.
 */
package com.lanrato.riversdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.LocaleUtil;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.request.RequestManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SDKUtil {
    public static final String TAG = "SDKUtil";

    /**
     * Codes 1 to 13 each map to one Locale. This is a HashMap, so the order of the put calls below
     * has no effect.
     */
    private static final Map<Integer, Locale> LOCALES = new HashMap<>();


    static {
        LOCALES.put(1, Locale.SIMPLIFIED_CHINESE);
        LOCALES.put(2, Locale.US);
        LOCALES.put(4, new Locale("vi", "VN"));
        LOCALES.put(5, new Locale("th", "TH"));
        LOCALES.put(6, Locale.KOREA);
        LOCALES.put(3, Locale.TRADITIONAL_CHINESE);
        LOCALES.put(8, Locale.JAPAN);
        LOCALES.put(9, Locale.FRANCE);
        LOCALES.put(10, Locale.GERMANY);
        LOCALES.put(11, new Locale("pt", "PT"));
        LOCALES.put(12, new Locale("es", "ES"));
        LOCALES.put(13, new Locale("ru", "RU"));
        LOCALES.put(7, new Locale("tr", "TR"));
    }

    /**
     * 对当前应用应用sdk的语言
     *
     * @param context
     */
    public static Context applySdkLocale(Context context) {
        // The SDK language code is the app locale the user chose; any code missing from LOCALES
        // falls back to the default locale.
        int sdkLocale = UserInfoManager.getInstance().getAppLocale();
        return applyLocale(context, getSdkLocale(sdkLocale));
    }

    /**
     * 是否支持该语言
     *
     * @param locale
     * @return
     */
    public static boolean isLocaleSupported(int locale) {
        return LOCALES.containsKey(locale);
    }


    /**
     * 返回sdk语言对应的locale,未确定则返回系统语言对应的locale
     *
     * @param sdkLocale
     * @return
     */
    public static Locale getSdkLocale(int sdkLocale) {
        LogHelper.i(TAG, "getSysLocale sdkLocale:" + sdkLocale);
        Locale locale;

        // Example: code 2 returns Locale.US, while code 0 or 14 is not a key, so the default
        // locale from LocaleUtil is used.
        if (isLocaleSupported(sdkLocale)) {
            locale = LOCALES.get(sdkLocale);
        } else {
            LogHelper.i(TAG, "getSysLocale[" + sdkLocale + "] not found in prepared map!!");
            locale = LocaleUtil.getDefaultLocale();
        }

        return locale;
    }

    /**
     * 对当前应用应用sdk的语言
     *
     * @param context
     * @param locale
     * @return 如果 android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
     * 则返回新建的配置 Context，否则返回传入的 context
     */
    public static Context applyLocale(Context context, Locale locale) {
        LogHelper.i(TAG, "configSDKLocale locale:" + locale.toString());
        Resources resources = context.getResources();

        // The current configuration is copied first, so only the locale changes and density,
        // orientation and the other settings stay as they are.
        Configuration config = new Configuration();
        config.setTo(resources.getConfiguration());
        // This changes the JVM-wide default locale, so String.format and other default-locale
        // calls anywhere in the process follow it too.
        Locale.setDefault(locale);

        // From API 24 the resources are left untouched and only the returned context carries the
        // locale, so callers must use the return value. Before that, the context's shared
        // resources are updated in place and the same context comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            context = context.createConfigurationContext(config);
        } else {
            config.locale = locale;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return context;
    }

    /**
     * 根据sdkLocale 创建 Configuration
     *
     * @param context
     * @param sdkLocale
     * @return 已应用到 context 资源上的 Configuration
     */
    public static Configuration createSdkConfiguration(Context context, int sdkLocale) {
        LogHelper.i(TAG, "configSDKLocale sdkLocale:" + sdkLocale);

        Locale locale = getSdkLocale(sdkLocale);
        Resources resources = context.getResources();

        Configuration config = new Configuration();
        // Same copy-then-override as in applyLocale, so the other configuration fields survive.
        config.setTo(resources.getConfiguration());
        // Also resets the process-wide default locale as a side effect.
        Locale.setDefault(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            // From API 24 the locale is applied to the context's resources in place too, so SDK
            // strings read through this context follow the chosen language.
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else {
            // Before API 24 the locale is set through the public locale field rather than through
            // setLocale.
            config.locale = locale;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return config;
    }


    /**
     * Branch order matters because every test is a substring match. The three traditional Chinese
     * regions come first, so "zh_TW", "zh_HK" and "zh_MO" all store "tw", and "zh_CN" reaches its
     * own branch only after the en, th and vi tests fail. Example: "ja_JP" stores "jp", while
     * "ko_KR" matches nothing and stores the language argument. An empty locale leaves the stored
     * language unchanged.
     */
    public static void configAppLanguage(String language, String locale) {
        LogHelper.i(TAG, "configAppLanguage language:" + language + " locale:" + locale);

        if (StringUtils.isNotEmpty(locale)) {
            if (locale.contains("zh") && locale.contains("TW")) {
                UserInfoManager.getInstance().setAppLanguage("tw");
            } else if (locale.contains("zh") && locale.contains("HK")) {
                UserInfoManager.getInstance().setAppLanguage("tw");
            } else if (locale.contains("zh") && locale.contains("MO")) {
                UserInfoManager.getInstance().setAppLanguage("tw");
            } else if (locale.contains("en")) {
                UserInfoManager.getInstance().setAppLanguage("en");
            } else if (locale.contains("th")) {
                UserInfoManager.getInstance().setAppLanguage("th");
            } else if (locale.contains("vi")) {
                UserInfoManager.getInstance().setAppLanguage("vi");
            } else if (locale.contains("zh") && locale.contains("CN")) {
                UserInfoManager.getInstance().setAppLanguage("zh");
            } else if (locale.contains("ja") && locale.contains("JP")) {
                UserInfoManager.getInstance().setAppLanguage("jp");
            } else {
                UserInfoManager.getInstance().setAppLanguage(language);
            }
        }
    }

    /**
     * 上报广告参数用
     *
     * @param activity
     * @param platformType
     */
    public static void uploadAdParams(final Activity activity, String platformType) {
        // Every declared field of SDKConfig is reported. Each field name, prefixed with "PARAMS_",
        // names a string resource whose text becomes the Bundle key.
        Field[] supportAdFields = SDKConfig.class.getDeclaredFields();
        Bundle bundle = new Bundle();
        // One try covers the whole loop. The first exception thrown inside it stops the loop,
        // keeps the entries already added, and the fixed keys below are still sent.
        try {
            for (Field field : supportAdFields) {
                String name = field.getName();
                String value = field.get(name) == null ? "" : field.get(field).toString();
                bundle.putString(activity.getString(ResourceUtils.getStringId(activity, "PARAMS_" + name)), value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The package name goes in under two keys, and platformType goes in under both platformId
        // and curPlatformId.
        String packageName = activity.getPackageName();
        bundle.putString("platformId", platformType);
        bundle.putString("appType", "2");
        bundle.putString("curPlatformId", platformType);
        bundle.putString("appPackageName", packageName);
        bundle.putString("gameId", SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID"));
        bundle.putString("APP_PACKAGE_NAME", packageName);
        bundle.putString("APP_NAME", PackageUtil.getAppLabel(activity));
        // The app's signature hash and launcher activity name go in under keys read from string
        // resources, the same way as the config fields.
        bundle.putString(activity.getString(ResourceUtils.getStringId(activity, "PARAMS_FACEBOOK_KEYHASH")), PackageUtil.getSignatureHash(activity));
        bundle.putString(activity.getString(ResourceUtils.getStringId(activity, "PARAMS_LAUNCHER_ACTIVITY")), PackageUtil.getLauncherActivityName(activity));

        RequestEntity requestEntity = new RequestEntity(bundle);

        // The activity is captured by the callback so the outcome can be shown as a toast: fixed
        // success text on a good response, otherwise the error message.
        RequestManager.getInstance().doPostRequest(activity, "http://adparams.example/index.php?c=gameParams-checkParams&a=receiveParams", requestEntity, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject data) {
                ToastUtil.toastByData(activity, "上报成功！");
            }

            @Override
            public void callbackError(String msg) {
                ToastUtil.toastByData(activity, msg);
                LogHelper.e(TAG, "uploadADParams callbackError msg=" + msg);
            }
        });
    }


}
