/*
 * Login manager that keeps the account-and-password handling of AccountLoginManager and overrides
 * only automatic login and logout. autoLogin picks a login type from the saved user type and
 * passes it to login; onLogout opens the SDK login screen again.
 */
package com.lanrato.riversdk.global.login.manager;

import android.app.Activity;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;

import java.util.Map;

/**
 * 默认的登录管理(平台模式, USER_MODE 不为 "1"): 登录界面的账号密码登录和注册同账号模式
 * (AccountLoginManager); 自动登录时用上次的第三方平台登录, 否则匿名登录.
 */
public class PlatformLoginManager extends AccountLoginManager {

    @Override
    public void autoLogin(Activity activity, ResultCallback2<Map<String, String>> callback) {
        // Stays the default when no one is logged in or when the saved type is not in the list
        // below.
        UserType userType = UserType.ANYNOMOUS_TYPE;
        if (isLoggedIn(activity)) {
            UserType lastUserType = UserType.toUserType(GlobalLoginDao.getInstance().getSavedUserType(activity));
            // 账号密码和引继码无法自动重登(未保存凭据), 这些类型回落为匿名登录
            switch (lastUserType) {
                case FACEBOOK_TYPE:
                case GOOGLE_TYPE:
                case TWITTER_TYPE:
                case LINE_TYPE:
                case NAVER_TYPE:
                    userType = lastUserType;
                    break;
                default:
                    break;
            }
        }
        LogHelper.i(TAG, "autoLogin userType = " + userType);
        // Example: a user saved as GOOGLE_TYPE logs in with Google again; an account-type user, or
        // no logged-in user, gets ANYNOMOUS_TYPE.
        login(activity, userType, new DataBundle(), callback);
    }

    @Override
    public void onLogout(Activity activity) {
        Intent intent = new Intent(activity, SDKLoginActivity.class);
        // The extra names, by full class path, the content view that SDKLoginActivity shows;
        // renaming that class breaks this string without a compile error.
        intent.putExtra(SDKLoginActivity.IVIEW_CLASS_PATH, "com.lanrato.riversdk.global.login.view.GlobalLoginContentView");
        activity.startActivity(intent);
    }
}
