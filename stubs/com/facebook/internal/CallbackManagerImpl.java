package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the Facebook stand-in: routes an activity result to the callback registered for its
 * request code (login, share, message, game request each have their own).
 */
public final class CallbackManagerImpl implements CallbackManager {

    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final int SHARE_REQUEST_CODE = LOGIN_REQUEST_CODE + 1;
    public static final int MESSAGE_REQUEST_CODE = LOGIN_REQUEST_CODE + 2;
    /**
     * Game requests take the code right after Message here, while in the SDK that offset belongs
     * to Like and game requests use 0xface + 4.
     */
    public static final int GAME_REQUEST_CODE = LOGIN_REQUEST_CODE + 3;

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

    public synchronized void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (this) {
            callback = callbacks.get(requestCode);
        }
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    public static CallbackManagerImpl of(CallbackManager manager) {
        if (!(manager instanceof CallbackManagerImpl)) {
            throw new com.facebook.FacebookException("not a CallbackManager made by CallbackManager.Factory");
        }
        return (CallbackManagerImpl) manager;
    }
}
