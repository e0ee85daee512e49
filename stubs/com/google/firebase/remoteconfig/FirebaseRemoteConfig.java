package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

/**
 * Stand-in for Firebase Remote Config. There is no config backend here: fetchAndActivate
 * activates nothing new (result false) and getBoolean reads false for every key; the fetch fails
 * before FirebaseApp.initializeApp. The settings are accepted and not used.
 */
public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public Task<Boolean> fetchAndActivate() {
        try {
            FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(false);
    }

    public boolean getBoolean(String key) {
        return false;
    }
}
