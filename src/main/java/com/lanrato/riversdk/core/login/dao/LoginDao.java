/*
 * Keeps the SDK's login state in two SharedPreferences files through SharedPrefUtils. A realtime
 * file holds the current session: user id, tokens, role, and the bind and logon flags. A
 * persistent file holds what outlives a session: saved credentials, recent accounts, auto-logon,
 * deeplink, language and orientation. saveUserProfile and saveRoleInfo fill the UserInfoManager
 * singleton and the realtime file from the same values, so memory and disk agree after login.
 * Passwords pass through CryptoUtils before reaching the persistent file and are decrypted on
 * read, and clearUserSession wipes only the realtime file.
 */
package com.lanrato.riversdk.core.login.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.CryptoUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.SharedPrefUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.login.model.LoginAccount;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataStore;
import com.lanrato.riversdk.core.model.UserInfoManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Instances hold no state of their own; every accessor goes through the static file names, so
 * separate instances read and write the same stored data.
 */
public class LoginDao implements DataStore {

    public static final String LOG_TAG = "LoginDao";
    /**
     * Session file name; getters on this file return "" or false for a key never written or after
     * clearUserSession has emptied the file.
     */
    protected static String realtimeLoginPrefsName = "RIVERSDK_REALITIME_LOGIN_SP_STORAGE";
    /**
     * Persistent file name; clearUserSession leaves this file untouched, so saved credentials and
     * recent accounts survive a logout.
     */
    protected static String loginPrefsName = "RIVERSDK_LOGIN_SP_STORAGE";
    /**
     * Upper bound on entries kept in PREF_ACCOUNTS by saveRecentAccount; once three are stored,
     * adding a new name drops the last one in the list.
     */
    public static final int MAX_RECENT_ACCOUNTS = 3;

    // 以下getter、setter提供对当前用户数据的访问
    public void saveRoleInfo(Context context, String serverId, String roleId, String roleName, String roleLevel) {
        // The role goes both to the in-memory singleton and, as one bundle, to the session file,
        // so getServerCode, getRoleId, getRoleName and getRoleLevel return these values after a
        // restart.
        UserInfoManager.getInstance().setServerCode(serverId);
        UserInfoManager.getInstance().setRoleId(roleId);
        UserInfoManager.getInstance().setRoleName(roleName);
        UserInfoManager.getInstance().setRoleLevel(roleLevel);
        Bundle bundle = new Bundle();
        bundle.putString("PREF_SERVER_CODE", serverId);
        bundle.putString("PREF_ROLE_ID", roleId);
        bundle.putString("PREF_ROLE_NAME", roleName);
        bundle.putString("PREF_ROLE_LEVEL", roleLevel);
        SharedPrefUtils.putBundle(context, realtimeLoginPrefsName, bundle);
    }

    public void setUserId(Context context, String userId) {
        SharedPrefUtils.putString(context, realtimeLoginPrefsName, "PREF_USERID", userId);
    }

    public String getUserId(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_USERID", "");
    }

    public UserType getUserType(Context context) {
        // The stored value is UserType.toString() text; when the key is absent, the NULL_TYPE text
        // is passed to toUserType, so callers always get a UserType back, never a raw string.
        return UserType.toUserType(SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_CUR_USERTYPE", UserType.NULL_TYPE.toString()));
    }

    public void setUserType(Context context, UserType userType) {
        // A null type leaves the previously stored value in place rather than clearing it.
        if (userType != null) {
            SharedPrefUtils.putString(context, realtimeLoginPrefsName, "PREF_CUR_USERTYPE", userType.toString());
        }
    }

    public void setUsername(Context context, String account) {
        SharedPrefUtils.putString(context, realtimeLoginPrefsName, "PREF_USERNAME", account);
    }

    public String getUsername(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_USERNAME", "");
    }

    public boolean isBind(Context context) {
        return SharedPrefUtils.getBoolean(context, realtimeLoginPrefsName, "PREF_ISBIND", false);
    }

    public void setBind(Context context, boolean isBind) {
        SharedPrefUtils.putBoolean(context, realtimeLoginPrefsName, "PREF_ISBIND", isBind);
    }

    public boolean isLoggedOn(Context context) {
        return SharedPrefUtils.getBoolean(context, realtimeLoginPrefsName, "PREF_LOGON_STATUS", false);
    }

    public void setLoggedOn(Context context, boolean isLoggedOn) {
        SharedPrefUtils.putBoolean(context, realtimeLoginPrefsName, "PREF_LOGON_STATUS", isLoggedOn);
    }

    /**
     * Login token, login timestamp and game token have no dedicated setter here; saveUserProfile
     * writes them from LOGIN_TOKEN, TIMESTAMP and GAME_TOKEN.
     */
    public String getLoginToken(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_LOGIN_TOKEN", "");
    }

    public String getLoginTimestamp(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_LOGIN_TIMESTAMP", "");
    }

    public String getGameToken(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_GAME_TOKEN", "");
    }

    public String getServerCode(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_SERVER_CODE", "");
    }

    public String getRoleLevel(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_ROLE_LEVEL", "");
    }

    public String getRoleId(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_ROLE_ID", "");
    }

    public String getRoleName(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_ROLE_NAME", "");
    }

    /**
     * 更新用户信息
     */
    public void saveUserProfile(Context context, UserType userType, JSONObject dataObject) {
        if (dataObject != null) {
            if (dataObject.optString("ID") != null && dataObject.optString("LOGIN_ACCOUNT") != null) {
                LogHelper.i(LOG_TAG, "updateUserProfile");
                // get value from json
                String userId = dataObject.optString("ID");
                // Each field is set on UserInfoManager first and then gathered into one bundle, so
                // the session file receives the whole profile in a single putBundle call.
                UserInfoManager.getInstance().setUserId(userId);

                String bindingUser = dataObject.optString("BINDING_USER");
                UserInfoManager.getInstance().setExtra(bindingUser);
                String account = dataObject.optString("LOGIN_ACCOUNT");
                UserInfoManager.getInstance().setAccount(account);
                String gameToken = dataObject.optString("GAME_TOKEN");
                String loginToken = dataObject.optString("LOGIN_TOKEN");
                // GAME_TOKEN becomes the singleton's token and LOGIN_TOKEN its refresh token,
                // while TIMESTAMP is passed to setSecret; the same three values are written under
                // PREF_GAME_TOKEN, PREF_LOGIN_TOKEN and PREF_LOGIN_TIMESTAMP below.
                UserInfoManager.getInstance().setToken(gameToken);
                UserInfoManager.getInstance().setRefreshToken(loginToken);

                String loginTimestamp = dataObject.optString("TIMESTAMP");
                UserInfoManager.getInstance().setSecret(loginTimestamp);

                UserInfoManager.getInstance().setLoggedIn(true);

                if (userType != null) {
                    UserInfoManager.getInstance().setUserType(userType);
                }

                // bindResult feeds both setAutoLogin and PREF_ISBIND. It is true when IS_BINDING
                // is 1 or USER_TYPE is 0, and optInt returns 0 for a missing key, so a response
                // without USER_TYPE also sets it. Example: IS_BINDING=1 with BINDING_USER "u2"
                // makes "u2" the account instead of LOGIN_ACCOUNT.
                boolean bindResult = false;
                if (dataObject.optInt("IS_BINDING") == 1) {
                    account = bindingUser;
                    UserInfoManager.getInstance().setAccount(account);
                    bindResult = true;
                } else if (dataObject.optInt("USER_TYPE") == 0) {
                    bindResult = true;
                }
                UserInfoManager.getInstance().setAutoLogin(bindResult);

                Bundle bundle = new Bundle();
                bundle.putString("PREF_USERID", userId);
                bundle.putString("PREF_BINDINGUSER", bindingUser);
                // account is the binding user when IS_BINDING was 1, so PREF_LOGINACCOUNT can
                // differ from the LOGIN_ACCOUNT field of the response.
                bundle.putString("PREF_LOGINACCOUNT", account);

                bundle.putBoolean("PREF_LOGON_STATUS", true);
                bundle.putString("PREF_LOGIN_TOKEN", loginToken);
                bundle.putString("PREF_GAME_TOKEN", gameToken);
                bundle.putString("PREF_LOGIN_TIMESTAMP", loginTimestamp);
                // Without a type, the bundle carries no PREF_CUR_USERTYPE key, matching the
                // singleton, whose type is also left unset in that case.
                if (userType != null) {
                    bundle.putString("PREF_CUR_USERTYPE", userType.toString());
                }
                bundle.putBoolean("PREF_ISBIND", bindResult);
                SharedPrefUtils.putBundle(context, realtimeLoginPrefsName, bundle);
            } else {
                LogHelper.e(LOG_TAG, "updateUserProfile:important params is null");
            }
        }
    }

    // 这个方法慎调用，必须保证此时的用户数据不用再使用了
    public void clearUserSession(Context context) {
        // Removes every key of the session file, including tokens, role and logon status; the
        // in-memory UserInfoManager is not changed by this call.
        SharedPrefUtils.clear(context, realtimeLoginPrefsName);
    }

    /**
     * 释放: 内存中的用户数据已由 UserInfoManager.logout 重置, 本地存储的数据保留
     */
    public void release(Context context) {
    }

    // SharedPreferences存储
    // 以下getter、setter提供了对本地偏好持久化数据的访问
    public void setSavedUsername(Context context, String username) {
        // Same key name as setUsername, but stored in the persistent file, so the saved username
        // and the session username are independent values.
        SharedPrefUtils.putString(context, loginPrefsName, "PREF_USERNAME", username);
    }

    public String getSavedUsername(Context context) {
        return SharedPrefUtils.getString(context, loginPrefsName, "PREF_USERNAME", "");
    }

    public void setSavedPassword(Context context, String password) {
        // 密码存文件前进行加密, 空密码原样保存
        SharedPrefUtils.putString(context, loginPrefsName, "PREF_PWD",
                StringUtils.isEmpty(password) ? password : CryptoUtils.encrypt(password));
    }

    public String getSavedPassword(Context context) {
        String password = SharedPrefUtils.getString(context, loginPrefsName, "PREF_PWD", "");
        // Mirrors setSavedPassword: an empty stored value is returned as is, and anything else
        // goes through CryptoUtils.decrypt.
        return StringUtils.isEmpty(password) ? password : CryptoUtils.decrypt(password);
    }

    public String getSavedUserType(Context context) {
        // Returns the raw toString text, unlike getUserType, which converts back to a UserType;
        // gives "" when setSavedUserType was never called with a non-null type.
        return SharedPrefUtils.getString(context, loginPrefsName, "PREF_USERTYPE", "");
    }

    public void setSavedUserType(Context context, UserType userType) {
        if (userType != null) {
            SharedPrefUtils.putString(context, loginPrefsName, "PREF_USERTYPE", userType.toString());
        }
    }

    public void setAutoLogon(Context context, boolean isAutoLogon) {
        SharedPrefUtils.putBoolean(context, loginPrefsName, "PREF_AUTO_LOGON_FLAG", isAutoLogon);
    }

    public boolean isAutoLogon(Context context) {
        return SharedPrefUtils.getBoolean(context, loginPrefsName, "PREF_AUTO_LOGON_FLAG", false);
    }

    public int getFirstLogonFlag(Context context) {
        // Defaults to 1 when the key has never been written, whereas the deeplink flag below
        // defaults to 0.
        return SharedPrefUtils.getInt(context, loginPrefsName, "PREF_FIRST_LOGON_FLAG", 1);
    }

    public void setFirstLogonFlag(Context context, int flag) {
        SharedPrefUtils.putInt(context, loginPrefsName, "PREF_FIRST_LOGON_FLAG", flag);
    }

    public int getDeeplinkFlag(Context context) {
        return SharedPrefUtils.getInt(context, loginPrefsName, "PREF_DEEPLINK_FLAG", 0);
    }

    public void setDeeplinkFlag(Context context, int isValid) {
        SharedPrefUtils.putInt(context, loginPrefsName, "PREF_DEEPLINK_FLAG", isValid);
    }

    public String getDeeplinkUrl(Context context) {
        return SharedPrefUtils.getString(context, loginPrefsName, "PREF_DEEPLINK_URL", "");
    }

    public void setDeeplinkUrl(Context context, String url) {
        SharedPrefUtils.putString(context, loginPrefsName, "PREF_DEEPLINK_URL", url);
    }

    public String getThirdPlatform(Context context) {
        return SharedPrefUtils.getString(context, loginPrefsName, "PREF_THRID_PLATFORM", "");
    }

    public void setThirdPlatform(Context context, String name) {
        SharedPrefUtils.putString(context, loginPrefsName, "PREF_THRID_PLATFORM", name);
    }

    public void setGpid(Context context, String gpid) {
        SharedPrefUtils.putString(context, loginPrefsName, "PREF_GPID", gpid);
    }

    public String getGpid(Context context) {
        return SharedPrefUtils.getString(context, loginPrefsName, "PREF_GPID", "");
    }

    /**
     * 保存正常用户帐号登录方式的登录凭据和用户类型
     */
    public void saveCredentials(Context context, String userName, String password, UserType userType) {
        // Username and password are stored only for NORMAL_TYPE with both values non-empty.
        // setSavedPassword encrypts for PREF_PWD, and the explicit encrypt call supplies the
        // already-encrypted form that saveRecentAccount expects. Other types skip this block but
        // still record the type.
        if (UserType.NORMAL_TYPE == userType && StringUtils.isNotEmpty(userName) && StringUtils.isNotEmpty(password)) {
            // 保存用户名和密码
            setSavedUsername(context, userName);
            setSavedPassword(context, password);

            // 保存最近使用账号, 密码加密后保存
            saveRecentAccount(context, userName, CryptoUtils.encrypt(password));
        }
        // 保存用户类型和自动登陆标志
        setSavedUserType(context, userType);
        // Auto-logon is switched on after every call, whatever the user type and whether or not
        // credentials were stored.
        setAutoLogon(context, true);
    }

    /**
     * 保存历史登录账号，如果已存在，更新该条信息，如果不存在，添加并更新，只保留三个账号，账号结构是:"账号-密码,账号-密码,账号-密码,", 密码为调用方加密后的值
     */
    public void saveRecentAccount(Context context, String userName, String password) {
        // Both parts are required; an empty name or password returns before the stored list is
        // read, leaving it unchanged.
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(password)) {
            return;
        }
        String result = null;
        String accountsString = SharedPrefUtils.getString(context, loginPrefsName, "PREF_ACCOUNTS", "");
        // Entries have the form "user-password" and are joined with commas, each followed by one,
        // such as "a-X,b-Y,".
        String newAccount = userName + "-" + password;
        if (StringUtils.isNotEmpty(accountsString)) {
            // String.split drops the trailing empty element, so "a-X,b-Y," yields exactly two
            // entries.
            String[] accounts = accountsString.split(",");
            if (accounts == null || accounts.length == 0) {
                accountsString = newAccount + ",";
                return;
            }
            boolean isExist = false;
            String target = null;
            for (int i = 0; i < accounts.length; i++) {
                target = accounts[i];
                // Splits on the last hyphen only, so a username containing hyphens stays whole:
                // "ab-cd-P" gives ["ab-cd", "P"].
                String[] accountArr = target.split("-(?=[^-]*$)");
                String u = accountArr[0];
                String p = accountArr[1];
                // A matching name keeps its position, and only a changed password is rewritten in
                // place. For example, "a-X,b-Y," saved with b and Q becomes "a-X,b-Q,".
                if (u.equals(userName)) {
                    isExist = true;
                    result = accountsString;
                    if (!p.equals(password)) {
                        // 替换已存在的账号密码
                        accountsString = accountsString.replace(target, newAccount);
                        result = accountsString;
                    }
                    break;
                }
            }
            if (!isExist) {
                // 数量>=3时只保留前两条,然后添加当前这条
                if (accounts.length < MAX_RECENT_ACCOUNTS) {
                    result = newAccount + "," + accountsString;
                } else {
                    StringBuffer sb = new StringBuffer();
                    sb.append(newAccount).append(",");
                    for (int i = 0; i < MAX_RECENT_ACCOUNTS - 1; i++) {
                        sb.append(accounts[i]).append(",");
                    }
                    result = sb.toString();
                }
            }
        } else {
            // The first entry ever stored is written with the trailing comma that later splits
            // ignore.
            result = newAccount + ",";
        }
        // When the name already existed with the same password, result equals the stored string,
        // so this write leaves the list as it was.
        SharedPrefUtils.putString(context, loginPrefsName, "PREF_ACCOUNTS", result);
    }

    /**
     * 移除最近使用账号信息
     */
    public void removeRecentAccount(Context context, String userName) {
        String accountsString = SharedPrefUtils.getString(context, loginPrefsName, "PREF_ACCOUNTS", "");
        if (StringUtils.isNotEmpty(accountsString)) {
            String[] accounts = accountsString.split(",");
            if (accounts == null || accounts.length == 0) {
                return;
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < accounts.length; i++) {
                // Keeps each entry whose text does not contain userName; survivors keep their
                // order and trailing comma, and the value becomes "" when nothing remains.
                if (!accounts[i].contains(userName)) {
                    sb.append(accounts[i]).append(",");
                }
            }
            SharedPrefUtils.putString(context, loginPrefsName, "PREF_ACCOUNTS", sb.toString());
        }
    }

    /**
     * 获取最近使用的账号信息
     */
    public ArrayList<LoginAccount> getRecentAccounts(Context context) {
        String accountsString = SharedPrefUtils.getString(context, loginPrefsName, "PREF_ACCOUNTS", "");
        ArrayList<LoginAccount> result = new ArrayList<LoginAccount>();
        if (StringUtils.isNotEmpty(accountsString)) {
            String[] accounts = accountsString.split(",");
            if (accounts == null || accounts.length == 0) {
                return result;
            }
            for (int i = 0; i < accounts.length; i++) {
                // Uses the same last-hyphen split as saveRecentAccount and decrypts the stored
                // part, so each LoginAccount holds the plain password; an empty stored string
                // yields an empty list.
                String[] accountArr = accounts[i].split("-(?=[^-]*$)");
                result.add(new LoginAccount(accountArr[0], CryptoUtils.decrypt(accountArr[1])));
            }
        }

        return result;
    }

    public String getAppLanguage(Context context) {
        return SharedPrefUtils.getString(context, loginPrefsName, "PREF_APPLANGUAGE", "");
    }

    public void setAppLanguage(Context context, String language) {
        SharedPrefUtils.putString(context, loginPrefsName, "PREF_APPLANGUAGE", language);
    }

    public int getAppLocale(Context context) {
        return SharedPrefUtils.getInt(context, loginPrefsName, "PREF_APP_LOCALE", 0);
    }

    public void setAppLocale(Context context, int locale) {
        SharedPrefUtils.putInt(context, loginPrefsName, "PREF_APP_LOCALE", locale);
    }

    public void setLogStatus(Context context, boolean isDebug) {
        SharedPrefUtils.putBoolean(context, loginPrefsName, "PREF_LOG_STATUS", isDebug);
    }

    public boolean isLogStatus(Context context) {
        return SharedPrefUtils.getBoolean(context, loginPrefsName, "PREF_LOG_STATUS", false);
    }

    public int getScreenOrientation(Context context) {
        // Defaults to 1 when no orientation has been saved.
        return SharedPrefUtils.getInt(context, loginPrefsName, "PREF_SCREEN_ORIENTATION", 1);
    }

    public void setScreenOrientation(Context context, int orientation) {
        SharedPrefUtils.putInt(context, loginPrefsName, "PREF_SCREEN_ORIENTATION", orientation);
    }

    /**
     * putRealtimeValue targets the session file and putValue the persistent one; both route
     * through putValueInPrefs for the type dispatch.
     */
    public void putRealtimeValue(Context context, String key, Object value) {
        putValueInPrefs(context, realtimeLoginPrefsName, key, value);
    }

    public void putValue(Context context, String key, Object value) {
        putValueInPrefs(context, loginPrefsName, key, value);
    }

    protected void putValueInPrefs(Context context, String prefsName, String key, Object value) {
        // Only String, Integer and Boolean values are written; null or any other type, such as
        // Long or Float, is dropped without a log entry.
        if (value != null) {
            if (value instanceof String) {
                SharedPrefUtils.putString(context, prefsName, key, value.toString());
            } else if (value instanceof Integer) {
                SharedPrefUtils.putInt(context, prefsName, key, (Integer) value);
            } else if (value instanceof Boolean) {
                SharedPrefUtils.putBoolean(context, prefsName, key, (Boolean) value);
            }
        }
    }

    /**
     * Writes every entry of the bundle into the session file, the same target used by saveRoleInfo
     * and saveUserProfile; putBundle below does the same for the persistent file.
     */
    public void putRealtimeBundle(Context context, Bundle bundle) {
        SharedPrefUtils.putBundle(context, realtimeLoginPrefsName, bundle);
    }

    public void putBundle(Context context, Bundle bundle) {
        SharedPrefUtils.putBundle(context, loginPrefsName, bundle);
    }

    /**
     * These DataStore methods store nothing and return fixed values that ignore the key and the
     * default; the stored data in this class is reached through the named accessors and the put
     * helpers above.
     */
    @Override
    public void setBoolean(Context context, String key, boolean value) {

    }

    @Override
    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        return false;
    }

    @Override
    public void setString(Context context, String key, String value) {

    }

    @Override
    public String getString(Context context, String key, String defaultValue) {
        return null;
    }

    @Override
    public void setInt(Context context, String key, int value) {

    }

    @Override
    public int getInt(Context context, String key, int defaultValue) {
        return 0;
    }

    @Override
    public void setLong(Context context, String key, long value) {

    }

    @Override
    public long getLong(Context context, String key, long defaultValue) {
        return 0;
    }

    @Override
    public void setBundle(Context context, Bundle bundle) {

    }
}
