package com.lanrato.riversdk.core.login.manager;

import android.app.Activity;

import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.login.model.UserType;

import java.util.Map;

/**
 * LoginManager2 with the platform sign-out also under the name logout.
 */
public class BaseLoginManager extends LoginManager2 {

    /**
     * Signs out of the given platform (LoginManager2.signOutPlatform).
     */
    protected void logout(Activity from, UserType userType, ResultCallback2<Map<String, String>> paramCallback) {
        // Calls LoginManager2's version directly, so a subclass override of signOutPlatform is
        // bypassed here.
        super.signOutPlatform(from, userType, paramCallback);
    }
}
