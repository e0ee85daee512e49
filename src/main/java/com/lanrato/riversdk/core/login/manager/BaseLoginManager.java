package com.lanrato.riversdk.core.login.manager;

import android.app.Activity;

import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.login.model.UserType;

import java.util.Map;

/**
 * LoginManager2 with the platform sign-out under the name logout, for managers that use the name
 * bindAccount for something else.
 */
public class BaseLoginManager extends LoginManager2 {

    /**
     * Signs out of the given platform (LoginManager2.bindAccount).
     */
    protected void logout(Activity from, UserType userType, ResultCallback2<Map<String, String>> paramCallback) {
        super.bindAccount(from, userType, paramCallback);
    }
}
