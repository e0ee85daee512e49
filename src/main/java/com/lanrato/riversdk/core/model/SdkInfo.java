/*
 * Holds device, locale, app and configuration values for the whole SDK in one lazily created
 * singleton. init reads them from the Context, from field values ReflectUtil gathers for
 * configName, from saved preferences and from app resources, then marks the instance initialized.
 * initOnce skips init when that flag is set, and reset clears only the flag so the next initOnce
 * runs init again. Before init, getters return field defaults, though getSdkParams and getBundle
 * load on demand once a config name or context is known.
 */
package com.lanrato.riversdk.core.model;

import android.content.Context;

import com.lanrato.riversdk.common.encrypt.Encryptor;
import com.lanrato.riversdk.common.utils.AppVersionUtils;
import com.lanrato.riversdk.common.utils.DeviceUtils;
import com.lanrato.riversdk.common.utils.DeviceUuidHolder;
import com.lanrato.riversdk.common.utils.LocaleUtil;
import com.lanrato.riversdk.common.utils.NetworkUtils;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.common.utils.ReflectUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.common.utils.SpUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.core.login.dao.LoginDao;

/**
 * SDK信息缓存类
 */
public class SdkInfo {

    public static final String TAG = "SDKInformation";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SdkInfo instance = null;

    /**
     * Static, so both survive reset and let the lazy getters reload later. appContext holds the
     * application context, not the Activity passed in.
     */
    private static String config = "";

    private static Context appContext = null;

    /**
     * Set only as init's last step, so if init throws part-way, initOnce will try again.
     */
    private boolean initialized = false;

    private String manufacturer = "";
    private String phoneModel = "";
    private String encryptedDeviceId = "";
    private String deviceId = "";
    private String androidId = "";
    private String gpid = "";
    private String appChannel = "";
    private String appVersion = "";
    private String timeZone = "";
    private String ratio = "";
    private String battery = "";
    private String language = "";
    private String country = "";
    private String osVersion = "";
    private String customUserId = "";
    private String ptCode = "";
    /**
     * SDK自定义参数
     */
    private DataMap sdkParams = new DataMap();
    /**
     * SDK自定义参数
     */
    private DataBundle bundle = new DataBundle();
    /**
     * 应用程序包名
     */
    private String packageName = "";
    /**
     * 程序版本号
     */
    private String packageVersion = "";
    /**
     * SDK的VersionName
     */
    private String versionName = "1.0";
    /**
     * SDK的VersionCode
     */
    private String sdkVersion = "1";

    private LoginDao loginDao = new LoginDao();

    private SdkInfo() {
    }

    public static SdkInfo getInstance() {
        if (instance == null) {
            synchronized (SdkInfo.class) {
                if (instance == null) {
                    instance = new SdkInfo();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化资料
     * @param ctx 上下文
     */
    public void init(Context ctx, String configName) {
        appContext = ctx.getApplicationContext();
        config = configName;
        manufacturer = LocaleUtil.getManufacturer();
        phoneModel = LocaleUtil.getPhoneModel();
        deviceId = LocaleUtil.getDeviceId(ctx);
        // Both forms are kept; RequestEntity sends each under a different key.
        encryptedDeviceId = Encryptor.encrypt(deviceId);
        androidId = LocaleUtil.getAndroidId(ctx);
        appChannel = NetworkUtils.getNetType(ctx);
        appVersion = AppVersionUtils.getAppVersion(ctx);
        timeZone = LocaleUtil.getTimeZone();
        ratio = DeviceUtils.getRatio(ctx);
        battery = LocaleUtil.getBattery(ctx);
        language = LocaleUtil.getLanguage();
        country = LocaleUtil.getCountry();
        osVersion = LocaleUtil.getOsVersion();
        DeviceUuidHolder holder = new DeviceUuidHolder(ctx);
        customUserId = holder.getUuid().toString();
        // Cleared before refilling, so a second init with another configName replaces the old
        // entries instead of merging with them.
        sdkParams.clear();
        sdkParams.putAll(
                ReflectUtil.getAllFieldValues(config));
        packageName = PackageUtil.getPackageName(ctx);
        // putBundle ignores an empty source, so bundle may stay empty here, and getBundle will
        // then retry the load.
        bundle.clear();
        bundle.putBundle(SpUtils.getBundle(ctx));
        packageVersion = PackageUtil.getVersionCode(ctx);
        // Depends on sdkParams having just been filled above.
        ptCode = sdkParams.getStringData("PTCODE");
        // The integer resource is stored as text, e.g. 42 becomes "42".
        sdkVersion = String.valueOf(ctx.getResources().getInteger(ResourceUtils.getIntegerId(ctx, "riversdk_platform_version_code")));
        versionName = ResourceUtils.getString(ctx, "riversdk_platform_version_name");
        // The background fetch started here may finish after init returns, so gpid can still be ""
        // right after initialization.
        loadCachedGpid(ctx);
        initialized = true;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getEncryptedDeviceId() {
        return encryptedDeviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getGpid() {
        return gpid;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getRatio() {
        return ratio;
    }

    public String getBattery() {
        return battery;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public DataMap getSdkParams() {
        // Refills only while empty and a config name is known; with an empty config name the empty
        // map is returned.
        if(sdkParams.size() == 0 && StringUtils.isNotEmpty(config)) {
            sdkParams.putAll(
                    ReflectUtil.getAllFieldValues(config));
        }
        return sdkParams;
    }

    public DataBundle getBundle() {
        // Reloads from SpUtils only while empty and once init has stored a context.
        if (bundle.size() == 0 && appContext != null) {
            bundle.putBundle(SpUtils.getBundle(appContext));
        }
        return bundle;
    }

    /**
     * Returns the same instance as getSdkParams.
     */
    public DataMap getConfigBundle() {
        return getSdkParams();
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public String getCustomUserId() {
        return customUserId;
    }

    public String getPtCode() {
        return ptCode;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void saveGpid(Context context, String account) {
        // Updates the in-memory value first, then persists it through LoginDao.
        gpid = account;
        loginDao.setGpid(context, gpid);
    }

    /**
     * With no cached gpid, the advertising id is fetched off the main thread and saved; until then
     * getGpid returns "". The write to gpid is not synchronised with readers.
     */
    private void loadCachedGpid(final Context context) {
        String account = loginDao.getGpid(context);
        if(StringUtils.isEmpty(account)) {     //有线程间同步数据的风险
            SDKExecutorService.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    saveGpid(context, SystemUtils.getGoogleAdvertisingId(context));
                }
            });
        } else {
            gpid = account;
        }
    }

    public void initOnce(Context ctx, String configName) {
       // The first configName wins until reset is called.
       if (!initialized) {
           init(ctx, configName);
       }
    }

    public void setLanguage(String language) {
        // Overrides the locale language read by init until the next init.
        this.language = language;
    }

    public void reset(){
        // Only the flag is dropped; cached values stay readable until initOnce runs init again.
        initialized =  false;
    }
}
