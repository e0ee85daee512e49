/*
 * Declares what a login implementation must provide, each method taking the current Activity.
 * Implementations also receive lifecycle callbacks, and both login methods report their outcome
 * through a ResultCallback2 instead of a return value.
 */
package com.lanrato.riversdk.core.login.api;

import android.app.Activity;

import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.activity.ActivityLifecycleListener;
import com.lanrato.riversdk.core.login.model.UserType;

public interface LoginApi extends ActivityLifecycleListener {

    void initLogin(Activity activity);

    void login(Activity activity, UserType source, String account, String pwd, ResultCallback2 callback);

    void loginByAccount(Activity activity, String source, String pwd, ResultCallback2 callback);

    void logout(Activity activity);

    void switchAccount(Activity activity);

    void showUserCenter(Activity activity);

}
