/*
 * Holds the platform and Bundle callback for one auth request. The fluent setters build the
 * request, and init or login then hand the object to the RiverAuthHandler singleton. Call the
 * setters before init or authorize, because those methods pass this object on with whatever values
 * it holds at that moment.
 */
package com.lanrato.riversdk.core.auth.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.RiverAuthHandler;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;

/**
 * One auth request: the platform and the callback its handler answers, handed to RiverAuthHandler.
 */
public class AuthPlatform {

    private PlatformInfo.Platform platform;

    private AuthCallback<Bundle> callback;

    public AuthPlatform() {
    }

    public AuthPlatform setPlatform(PlatformInfo.Platform platform) {
        this.platform = platform;
        return this;
    }

    public AuthPlatform setCallback(AuthCallback<Bundle> callback) {
        this.callback = callback;
        return this;
    }

    public PlatformInfo.Platform getPlatformType() {
        return platform;
    }

    /**
     * The callback handed to the platform handler.
     */
    @SuppressWarnings("rawtypes")
    public AuthCallback getCallback() {
        // Returned as a raw type, so callers get no compile-time check of the result type.
        return callback;
    }

    public void init(Context context) {
        RiverAuthHandler.getInstance().init(context, this);
    }

    public void authorize(Activity activity, int authType) {
        RiverAuthHandler.getInstance().authorize(activity, authType, this);
    }

    public void authorize(Activity activity, int authType, Bundle extras) {
        // A null extras becomes an empty Bundle before it reaches the handler.
        RiverAuthHandler.getInstance().authorize(activity, authType, extras == null ? new Bundle() : extras, this);
    }

    public void login(Activity activity, int authType) {
        // Behaves exactly like the two-argument authorize.
        authorize(activity, authType);
    }
}
