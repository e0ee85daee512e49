/*
 * Defines the default hooks as chains of pass-through calls. Each init-family method forwards its
 * arguments to the next until configure, each login-family overload ends at the five-argument
 * login, and dispose ends at release. The four-argument overloads add an empty extras Bundle, so a
 * subclass that overrides only the five-argument method still receives calls made without extras.
 * onActivityResult and onAttach do nothing by default.
 */
package com.lanrato.riversdk.core.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.handler.ComponentHandler;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;

/**
 * Base of the per-platform auth handlers reached through the router. RiverAuthHandler calls
 * init / authorize / onActivityResult / dispose; each platform overrides the hook under the name it
 * uses (initialize, initPlatform, checkAvailable or configure; authorize, auth or login; release),
 * and the defaults hand the call down that chain until it reaches the overridden one.
 */
public abstract class AuthHandler implements ComponentHandler {

    public void init(Context context, PlatformInfo.PlatformEntry entry, AuthCallback<Integer> callback) {
        initialize(context, entry, callback);
    }

    public void initialize(Context context, PlatformInfo.PlatformEntry entry, AuthCallback<Integer> callback) {
        initPlatform(context, entry, callback);
    }

    public void initPlatform(Context context, PlatformInfo.PlatformEntry entry, AuthCallback<Integer> callback) {
        checkAvailable(context, entry, callback);
    }

    public void checkAvailable(Context context, PlatformInfo.PlatformEntry entry, AuthCallback<Integer> callback) {
        configure(context, entry, callback);
    }

    /**
     * End of the init chain. Unless a subclass overrides some link, the callback is never
     * answered.
     */
    public void configure(Context context, PlatformInfo.PlatformEntry entry, AuthCallback<Integer> callback) {
    }

    public void authorize(Activity activity, PlatformInfo.PlatformEntry entry, int authType, AuthCallback<Bundle> callback) {
        // Supplies an empty Bundle, then continues down the five-argument chain: authorize, auth,
        // login.
        authorize(activity, entry, authType, new Bundle(), callback);
    }

    public void authorize(Activity activity, PlatformInfo.PlatformEntry entry, int authType, Bundle extras, AuthCallback<Bundle> callback) {
        auth(activity, entry, authType, extras, callback);
    }

    /**
     * This overload is not on the path from authorize, which calls the five-argument auth.
     * Overriding only this overload catches direct calls to it and nothing else.
     */
    public void auth(Activity activity, PlatformInfo.PlatformEntry entry, int authType, AuthCallback<Bundle> callback) {
        auth(activity, entry, authType, new Bundle(), callback);
    }

    public void auth(Activity activity, PlatformInfo.PlatformEntry entry, int authType, Bundle extras, AuthCallback<Bundle> callback) {
        login(activity, entry, authType, extras, callback);
    }

    public void login(Activity activity, PlatformInfo.PlatformEntry entry, int authType, AuthCallback<Bundle> callback) {
        login(activity, entry, authType, new Bundle(), callback);
    }

    /**
     * Terminal login hook. If a subclass overrides a higher link such as auth, this hook is never
     * reached.
     */
    public void login(Activity activity, PlatformInfo.PlatformEntry entry, int authType, Bundle extras, AuthCallback<Bundle> callback) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onAttach(Context context) {
    }

    public void dispose(Context context) {
        // Default forwards to release, the hook platforms override to free their resources.
        release(context);
    }

    public void release(Context context) {
    }
}
