/*
 * Holds the signed-in user's session and app preferences in one process-wide object, backed by a
 * LoginDao for persistence. Most getters return the cached field and read storage only when that
 * field is empty or holds its marker value (-1 or 0). isLoggedIn and isAutoLogin read storage on
 * every call once a context is set. Session setters change memory only, except setAutoLogin, while
 * the preference setters also write through to storage. Apart from the two deeplink setters, which
 * use the caller's context, nothing touches storage until init has supplied a context.
 */
package com.lanrato.riversdk.core.model;

import android.content.Context;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.login.dao.LoginDao;
import com.lanrato.riversdk.core.login.model.UserType;

/**
 * 用户信息管理,持久保存用户信息
 */
public class UserInfoManager {
    public static final String TAG = "UserInformation";

    /**
     * Published through double-checked locking in getInstance; volatile makes the fully built
     * object visible to threads that skip the lock.
     */
    private static volatile UserInfoManager instance;
    /**
     * Serves only as the monitor for getInstance and is never read.
     */
    private static byte[] lock = new byte[0];
    /**
     * Set once by init; while it is null, every storage read and write that checks this field is
     * skipped.
     */
    private Context context;
    private boolean ready = false;
    /**
     * The constructor's reset replaces this null with NULL_TYPE, so getUserType loads from storage
     * only if something sets the field back to null.
     */
    private UserType userType = null;

    private LoginDao storage;

    /**
     * Cached copy only. Once a context is set, isLoggedIn overwrites it from storage, so a value
     * from setLoggedIn alone does not survive the next read.
     */
    private boolean loggedIn = false;// 是否已登录
    private String userId = ""; // 用户id
    private String token = ""; // 用于登陆验证
    private String refreshToken = ""; // 刷新token
    private String secret = ""; // 用于登陆游戏服验证
    private String account = ""; // 用户当前账号
    private boolean autoLogin = false;
    private String extra = ""; // 用户额外信息
    private String serverCode = "";
    private String roleName = "";
    private String roleId = "";
    private String roleLevel = "";
    //language
    private String appLanguage = "";
    //locale
    private int appLocale = 0;
    //third_platform
    private String thirdPlatform = "";
    //first_logon_flag
    private int firstLogonFlag = -1;
    //deep_link_flag
    private int deeplinkFlag = -1;
    // deep_link_url
    private String deeplinkUrl = "";
    //screen_orientation
    private int screenOrientation = -1;

    private UserInfoManager() {
        // Runs while storage is still null, so it sets only the in-memory defaults and cannot
        // clear stored data.
        reset();
        // 初始化持久化对象
        storage = new LoginDao();
    }

    /**
     * The first check avoids locking once the instance exists. The second check, inside the lock,
     * stops two racing callers from each building an instance.
     */
    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first context is kept, as its application context, so the singleton holds no
        // Activity; later calls with other contexts change nothing.
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        // The constructor already creates storage, so this branch normally does nothing.
        if (storage == null) {
            storage = new LoginDao();
        }
        if (!ready) {
        }
    }

    /**
     * Clears the session fields to null, not "", and clears the stored session once init has
     * supplied a context. appLanguage, appLocale, thirdPlatform, firstLogonFlag, deeplinkFlag,
     * deeplinkUrl and screenOrientation are left untouched.
     */
    public void reset() {
        userType = UserType.NULL_TYPE;
        loggedIn = false;
        account = null;
        userId = null;
        extra = null;
        autoLogin = false;
        token = null;
        refreshToken = null;
        secret = null;
        serverCode = null;
        roleId = null;
        roleName = null;
        roleLevel = null;
        // Skipped during construction and before init, so those resets touch only memory.
        if (storage != null && context != null) {
            storage.clearUserSession(context);
        }
    }

    public UserType getUserType() {
        // Loads only when the field is null. The NULL_TYPE that reset stores counts as a value and
        // is returned without a storage read.
        if (userType == null && storage != null && context != null) {
            userType = storage.getUserType(context);
        }
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public boolean isLoggedIn() {
        // Once a context is set, storage wins over the cached flag; the field alone is returned
        // only before init.
        if (storage != null && context != null) {
            loggedIn = storage.isLoggedOn(context);
        }
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getUserId() {
        // Example: after reset sets userId to null, the next call with a context fetches the
        // stored id and caches it. Later calls skip storage until the field is emptied again.
        if (StringUtils.isEmpty(userId) && storage != null && context != null) {
            userId = storage.getUserId(context);
        }
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Kept in memory only; this value is never read from or written to storage.
     */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getAccount() {
        if (StringUtils.isEmpty(account) && storage != null && context != null) {
            account = storage.getUsername(context);
        }
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isAutoLogin() {
        // Once a context is set, this takes storage's bind flag on every call and overwrites the
        // cached value.
        if (storage != null && context != null) {
            autoLogin = storage.isBind(context);
        }
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
        // Unlike the other session setters, this one writes through to storage, so later
        // isAutoLogin reads see the same value.
        if (storage != null && context != null) {
            storage.setBind(context, autoLogin);
        }
    }

    public String getToken() {
        if (StringUtils.isEmpty(token) && storage != null && context != null) {
            token = storage.getLoginToken(context);
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        if (StringUtils.isEmpty(refreshToken) && storage != null && context != null) {
            this.refreshToken = storage.getLoginToken(context);
        }
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getSecret() {
        if (StringUtils.isEmpty(secret) && storage != null && context != null) {
            this.secret = storage.getGameToken(context);
        }
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getServerCode() {
        if (StringUtils.isEmpty(serverCode) && storage != null && context != null) {
            serverCode = storage.getServerCode(context);
        }
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getRoleName() {
        if (StringUtils.isEmpty(roleName) && storage != null && context != null) {
            roleName = storage.getRoleName(context);
        }
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        if (StringUtils.isEmpty(roleId) && storage != null && context != null) {
            roleId = storage.getRoleId(context);
        }
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        if (StringUtils.isEmpty(roleLevel) && storage != null && context != null) {
            roleLevel = storage.getRoleLevel(context);
        }
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getAppLanguage() {
        if (StringUtils.isEmpty(appLanguage) && storage != null && context != null) {
            appLanguage = storage.getAppLanguage(context);
        }
        return appLanguage;
    }

    /**
     * Caches the value and, once init has run, stores it too, so the next getAppLanguage returns
     * it without a storage read.
     */
    public void setAppLanguage(String extra) {
        appLanguage = extra;
        if (storage != null && context != null) {
            storage.setAppLanguage(context, extra);
        }
    }

    public int getAppLocale() {
        // 0 also serves as the not-loaded marker, so a stored locale of 0 is read from storage
        // again on every call.
        if (appLocale == 0 && storage != null && context != null) {
            appLocale = storage.getAppLocale(context);
        }
        return appLocale;
    }

    public void setAppLocale(int appLocale) {
        this.appLocale = appLocale;
        if (storage != null && context != null) {
            storage.setAppLocale(context, appLocale);
        }
    }


    public String getThirdPlatform() {
        if (StringUtils.isEmpty(thirdPlatform) && storage != null && context != null) {
            thirdPlatform = storage.getThirdPlatform(context);
        }
        return thirdPlatform;
    }

    public void setThirdPlatform(String thirdPlatform) {
        this.thirdPlatform = thirdPlatform;
        if (storage != null && context != null) {
            storage.setThirdPlatform(context, thirdPlatform);
        }
    }

    /**
     * -1 is the "not loaded" sentinel; after setFirstLogonFlag(-1) every call reads storage again.
     */
    public int getFirstLogonFlag() {
        if (firstLogonFlag == -1 && storage != null && context != null) {
            firstLogonFlag = storage.getFirstLogonFlag(context);
        }
        return firstLogonFlag;
    }

    public void setFirstLogonFlag(int firstLogonFlag) {
        this.firstLogonFlag = firstLogonFlag;
        if (storage != null && context != null) {
            storage.setFirstLogonFlag(context, firstLogonFlag);
        }
    }

    public int getDeeplinkFlag() {
        // -1 marks the value as not loaded. A stored 0, such as the one logout writes, is cached
        // after one read.
        if (deeplinkFlag == -1 && storage != null && context != null) {
            deeplinkFlag = storage.getDeeplinkFlag(context);
        }
        return deeplinkFlag;
    }

    public void setDeeplinkFlag(Context context, int deeplinkFlag) {
        this.deeplinkFlag = deeplinkFlag;
        // This checks and uses the context argument, which shadows the field, so the write happens
        // even before init if the caller passes a context.
        if (storage != null && context != null) {
            storage.setDeeplinkFlag(context, deeplinkFlag);
        }
    }

    public String getDeeplinkUrl() {
        // Read from storage again whenever the field is empty. After logout writes "", each call
        // goes back to storage.
        if (StringUtils.isEmpty(deeplinkUrl) && storage != null && context != null) {
            deeplinkUrl = storage.getDeeplinkUrl(context);
        }
        return deeplinkUrl;
    }

    public void setDeeplinkUrl(Context context, String deeplinkUrl) {
        this.deeplinkUrl = deeplinkUrl;
        if (storage != null && context != null) {
            storage.setDeeplinkUrl(context, deeplinkUrl);
        }
    }

    /**
     * Returns the in-memory value only and never reads storage, so it stays -1 until set in this
     * process.
     */
    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
        if (storage != null && context != null) {
            storage.setScreenOrientation(context, screenOrientation);
        }
    }

    /**
     * reset() leaves deeplinkUrl alone, so the check here sees the value left over from before
     * logout. Both branches persist through the caller's context.
     */
    public void logout(Context context) {
        reset();
        // Example: with deeplinkUrl empty, the deeplink flag becomes 0 and the URL "". If a URL is
        // still cached, both are kept.
        if (StringUtils.isEmpty(deeplinkUrl)) {
            setDeeplinkFlag(context, 0);
            setDeeplinkUrl(context, "");
        }
        // Runs on every logout, so the first-logon flag becomes 0 in memory and, after init, in
        // storage.
        setFirstLogonFlag(0);
    }
}
