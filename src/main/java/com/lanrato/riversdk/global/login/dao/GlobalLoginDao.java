/*
 * Persists and reads the global login state in SharedPreferences through a lazily built singleton.
 * Values are spread over three stores: spFileName holds the agreement, migrate-code, user-mode,
 * floating-view and privacy flags; the inherited loginPrefsName holds the saved password, the
 * recent-account list and the floating-view config as JSON; realtimeLoginPrefsName is read for
 * third-party bind info and the display name. Passwords are encrypted with CryptoUtils on write
 * and decrypted on read, both for the single saved password and for each recent-account entry.
 * saveBindInfo and saveUserProfile copy response fields into the in-memory UserInformation
 * singleton as well as into storage.
 */
package com.lanrato.riversdk.global.login.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.CryptoUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.SharedPrefUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.login.dao.LoginDao;
import com.lanrato.riversdk.core.login.model.LoginAccount;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.model.UserInformation;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class GlobalLoginDao extends LoginDao {
    public static final String TAG = "GlobalLoginDao";

    /**
     * Login SharedPreferences file name
     */
    protected static String spFileName = "RIVERSDK_GLOBAL_LOGIN_SP_STORAGE";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile GlobalLoginDao instance = null;

    private GlobalLoginDao() {
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static GlobalLoginDao getInstance() {
        if (null == instance) {
            synchronized (GlobalLoginDao.class) {
                if (null == instance) {
                    instance = new GlobalLoginDao();
                }
            }
        }
        return instance;
    }

    /**
     * For each of five platforms (GP, FB, TW, LINE, NAVER) reads bind state, name and account.
     * optString yields "" for a missing key, so absent fields overwrite earlier values with empty
     * strings instead of being skipped. Example: a response with only IS_BIND_FB "1" and FB_NAME
     * "n" sets the FB state to "1", the FB name to "n", and the other thirteen fields to "".
     */
    public void saveBindInfo(Context context, UserType userType, JSONObject rsp) throws RuntimeException {
        String isBindGP = rsp.optString("IS_BIND_GP");
        UserInformation.getInstance().setGpBindState(isBindGP);
        String gpName = rsp.optString("GP_NAME");
        UserInformation.getInstance().setGpName(gpName);
        String gpAccount = rsp.optString("GP_ACCOUNT");
        UserInformation.getInstance().setGpAccount(gpAccount);
        String isBindFB = rsp.optString("IS_BIND_FB");
        UserInformation.getInstance().setFbBindState(isBindFB);
        String fbName = rsp.optString("FB_NAME");
        UserInformation.getInstance().setFbName(fbName);
        String fbAccount = rsp.optString("FB_ACCOUNT");
        UserInformation.getInstance().setFbAccount(fbAccount);
        String isBindTW = rsp.optString("IS_BIND_TW");
        UserInformation.getInstance().setTwBindState(isBindTW);
        String twName = rsp.optString("TW_NAME");
        UserInformation.getInstance().setTwName(twName);
        String twAccount = rsp.optString("TW_ACCOUNT");
        UserInformation.getInstance().setTwAccount(twAccount);
        String isBindLine = rsp.optString("IS_BIND_LINE");
        UserInformation.getInstance().setLineBindState(isBindLine);
        String lineName = rsp.optString("LINE_NAME");
        UserInformation.getInstance().setLineName(lineName);
        String lineAccount = rsp.optString("LINE_ACCOUNT");
        UserInformation.getInstance().setLineAccount(lineAccount);
        String isBindNaver = rsp.optString("IS_BIND_NAVER");
        UserInformation.getInstance().setNaverBindState(isBindNaver);
        String naverName = rsp.optString("NAVER_NAME");
        UserInformation.getInstance().setNaverName(naverName);
        String naverAccount = rsp.optString("NAVER_ACCOUNT");
        UserInformation.getInstance().setNaverAccount(naverAccount);

        // The same fifteen values go into one bundle under the PREF_ keys that the bind getters
        // below read from realtimeLoginPrefsName.
        Bundle bundle = new Bundle();
        bundle.putString("PREF_IS_BIND_GP", isBindGP);
        bundle.putString("PREF_GP_NAME", gpName);
        bundle.putString("PREF_GP_ACCOUNT", gpAccount);

        bundle.putString("PREF_IS_BIND_FB", isBindFB);
        bundle.putString("PREF_FB_NAME", fbName);
        bundle.putString("PREF_FB_ACCOUNT", fbAccount);

        bundle.putString("PREF_IS_BIND_TW", isBindTW);
        bundle.putString("PREF_TW_NAME", twName);
        bundle.putString("PREF_TW_ACCOUNT", twAccount);

        bundle.putString("PREF_IS_BIND_LINE", isBindLine);
        bundle.putString("PREF_LINE_NAME", lineName);
        bundle.putString("PREF_LINE_ACCOUNT", lineAccount);

        bundle.putString("PREF_IS_BIND_NAVER", isBindNaver);
        bundle.putString("PREF_NAVER_NAME", naverName);
        bundle.putString("PREF_NAVER_ACCOUNT", naverAccount);

        GlobalLoginDao.getInstance().putRealtimeBundle(context, bundle);
    }

    public void setAgreementState(Context context, boolean state) {
        SharedPrefUtils.putBoolean(context, spFileName, "PREF_AGREEMENT_STATE", state);
    }

    public boolean getAgreementState(Context context) {
        // Defaults to false until setAgreementState has stored a value.
        return SharedPrefUtils.getBoolean(context, spFileName, "PREF_AGREEMENT_STATE", false);
    }

    public void setFirstMigrateCodeLogin(Context context, boolean isFirst) {
        SharedPrefUtils.putBoolean(context, spFileName, "PREF_FIRST_MIGRATE_CODE_LOGIN", isFirst);
    }

    public boolean isFirstMigrateCodeLogin(Context context) {
        return SharedPrefUtils.getBoolean(context, spFileName, "PREF_FIRST_MIGRATE_CODE_LOGIN", false);
    }

    public String getUserMode(Context context) {
        // The mode is "2" until setUserMode stores another value.
        return SharedPrefUtils.getString(context, spFileName, "PREF_USER_MODE", "2");
    }

    public void setUserMode(Context context, String mode) {
        SharedPrefUtils.putString(context, spFileName, "PREF_USER_MODE", mode);
    }

    /**
     * 存储当前登录用户的密码
     *
     * @param context  Context
     * @param password 登录密码
     */
    @Override
    public void setSavedPassword(Context context, String password) {
        // A null or empty password skips encryption and is stored unencrypted as given.
        String encryptPassword = password;
        if (StringUtils.isNotEmpty(encryptPassword)) {
            // 密码存文件前进行加密
            encryptPassword = CryptoUtils.encrypt(password);
        }
        SharedPrefUtils.putString(context, loginPrefsName, "PREF_PWD", encryptPassword);
    }

    /**
     * 获取当前登录用户的密码
     *
     * @param context Context
     * @return 用户密码
     */
    @Override
    public String getSavedPassword(Context context) {
        // An empty stored value, which is also the default when nothing was saved, is returned as
        // "" without calling decrypt.
        String encryptPassword = SharedPrefUtils.getString(context, loginPrefsName, "PREF_PWD", "");
        String desPassword = encryptPassword;
        if (StringUtils.isNotEmpty(encryptPassword)) {
            // 密码从文件读取后进行解密
            desPassword = CryptoUtils.decrypt(encryptPassword);
        }
        return desPassword;
    }

    public void setFloatViewUrl(Context context, String url) {
        SharedPrefUtils.putString(context, spFileName, "PREF_FLOAT_VIEW_URL", url);
    }

    public String getFloatViewUrl(Context context) {
        return SharedPrefUtils.getString(context, spFileName, "PREF_FLOAT_VIEW_URL", "");
    }

    /**
     * 保存后台配置信息
     *
     * @param context  Context
     * @param function 后台配置信息
     */
    public void setFloatViewFunInfo(Context context, FunctionInfo function) {
        // A null config is saved as "", which getFloatViewFunInfo turns back into null.
        if (null != function) {

            Gson gson = new Gson();
            String floatViewFunString = gson.toJson(function);
            SharedPrefUtils.putString(context, loginPrefsName, "PREF_FLOAT_VIEW_FUN_INFO",
                    floatViewFunString);
        } else {
            SharedPrefUtils.putString(context, loginPrefsName, "PREF_FLOAT_VIEW_FUN_INFO", "");
        }
    }

    /**
     * 获取后台配置信息
     *
     * @param context Context
     * @return 后台配置信息
     */
    public FunctionInfo getFloatViewFunInfo(Context context) {
        String funInfoJOString =
                SharedPrefUtils.getString(context, loginPrefsName, "PREF_FLOAT_VIEW_FUN_INFO", "");

        FunctionInfo functionInfo = null;

        if (StringUtils.isEmpty(funInfoJOString)) {
            return functionInfo;
        }

        // Malformed JSON is logged and yields null, the same result as nothing stored.
        try {
            Gson gson = new Gson();
            functionInfo = gson.fromJson(funInfoJOString, FunctionInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "getFloatViewFunInfo error:" + e.toString());
        }

        return functionInfo;
    }

    public void setFloatViewNeverShow(Context context, boolean neverShow) {
        SharedPrefUtils.putBoolean(context, spFileName, "PREF_FLOATVIEW_NEVER_SHOW", neverShow);
    }

    public boolean isFloatViewNeverShow(Context context) {
        return SharedPrefUtils.getBoolean(context, spFileName, "PREF_FLOATVIEW_NEVER_SHOW", false);
    }

    /**
     * 设置是否显示隐私协议
     *
     * @param context Context
     * @param flat    显示状态
     */
    public void setShowPrivacyRule(Context context, int flat) {
        // The value is stored unchecked; getShowPrivacyRule returns 0 when it was never set.
        SharedPrefUtils.putInt(context, spFileName, "PREF_SHOW_PRIVACY_RULE", flat);
    }

    public int getShowPrivacyRule(Context context) {
        return SharedPrefUtils.getInt(context, spFileName, "PREF_SHOW_PRIVACY_RULE", 0);
    }

    /**
     * Bind-state getters default to "0", and the name and account getters to "", when the realtime
     * store lacks the key.
     */
    public String getGpBindState(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_IS_BIND_GP", "0");
    }

    public String getGpName(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_GP_NAME", "");
    }

    public String getGpAccount(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_GP_ACCOUNT", "");
    }

    public String getFbBindState(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_IS_BIND_FB", "0");
    }

    public String getFbName(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_FB_NAME", "");
    }

    public String getFbAccount(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_FB_ACCOUNT", "");
    }

    public String getTwBindState(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_IS_BIND_TW", "0");
    }

    public String getTwName(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_TW_NAME", "");
    }

    public String getTwAccount(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_TW_ACCOUNT", "");
    }

    public String getLineBindState(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_IS_BIND_LINE", "0");
    }

    public String getLineName(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_LINE_NAME", "");
    }

    public String getLineAccount(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_LINE_ACCOUNT", "");
    }

    public String getNaverBindState(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_IS_BIND_NAVER", "0");
    }

    public String getNaverName(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_NAVER_NAME", "");
    }

    public String getNaverAccount(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_NAVER_ACCOUNT", "");
    }

    public String getDisplayName(Context context) {
        return SharedPrefUtils.getString(context, realtimeLoginPrefsName, "PREF_DISPLAY_NAME", "");
    }

    public void setDisplayName(Context context, String displayName) {
        SharedPrefUtils.putString(context, realtimeLoginPrefsName, "PREF_DISPLAY_NAME", displayName);
    }

    @Override
    public void saveUserProfile(Context context, UserType userType, JSONObject userProfileInfo) {
        // The base profile is saved first; the display name changes only when the response carries
        // DISPLAY_NAME, so an earlier stored name survives a response without it.
        super.saveUserProfile(context, userType, userProfileInfo);

        if (null != userProfileInfo && userProfileInfo.has("DISPLAY_NAME")) {
            String displayName = userProfileInfo.optString("DISPLAY_NAME");
            setDisplayName(context, displayName);
            UserInformation.getInstance().setDisplayName(displayName);
        }
    }

    @Override
    public void saveCredentials(Context context, String username, String password, UserType userType) {
        // 1 记录登录的类型
        if (UserType.NORMAL_TYPE == userType) {

            if (StringUtils.isNotEmpty(username) && StringUtils.isNotEmpty(password)) {
                // 2.1 如果为空字符串就不再进行存储
                // 2.1.1 存储用户名
                setSavedUsername(context, username);

                // 2.1.2 存储密码
                setSavedPassword(context, password);

                // 2.1.3 存储最近登录的账号和密码
                saveRecentAccount(context, username, password);
            }
        }
        // The user type and the auto-login flag are written in every case, whatever the type or
        // input.
        setSavedUserType(context, userType);
        setAutoLogon(context, true);
    }

    @Override
    public void saveRecentAccount(Context context, String username, String password) {
        // Blank names or passwords are dropped here, so nothing empty reaches the base class.
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
            return;
        }
        // Only the ciphertext is handed to the base class; getRecentAccounts decrypts each entry's
        // password when reading.
        password = CryptoUtils.encrypt(password);
        super.saveRecentAccount(context, username, password);
    }

    @Override
    public ArrayList<LoginAccount> getRecentAccounts(Context context) {
        // Entries are read as comma-separated name-password pairs; a missing or empty value yields
        // an empty list.
        String accountsStr =
                SharedPrefUtils.getString(context, loginPrefsName, "PREF_ACCOUNTS", "");

        ArrayList<LoginAccount> accounts = new ArrayList<>();
        if (StringUtils.isNotEmpty(accountsStr)) {
            String[] accountsArray = accountsStr.split(",");
            // String.split never returns null; a value made only of commas gives length 0 and so
            // an empty list.
            if (accountsArray == null || accountsArray.length == 0) {
                return accounts;
            }

            for (int i = 0; i < accountsArray.length; i++) {
                // Splitting on the last "-" assumes the encrypted password contains no hyphen; an
                // entry without one has no index 1 and throws.
                String[] data = accountsArray[i].split("-(?=[^-]*$)");
                // Only the last hyphen separates the parts, so a name containing hyphens survives:
                // "a-b-c" gives name "a-b" and password text "c", which is then decrypted.
                String accountName = data[0];
                String password = data[1];
                // Accounts come back in the order they appear in the stored string, each with its
                // decrypted password.
                accounts.add(new LoginAccount(accountName, CryptoUtils.decrypt(password)));
            }
        }
        return accounts;
    }
}
