/*
 * Android Application subclass that runs the superclass version of each lifecycle hook, then
 * forwards the same event to the RiverSDKApplicationProxy it owns.
 */
package com.lanrato.riversdk.core;

import android.content.Context;
import android.content.res.Configuration;

import com.peltetra.framework.BuglyApplication;

/**
 * Sdk 的 Application 类, 生命周期转发给 RiverSDKApplicationProxy
 */
public class RiverSDKApplication extends BuglyApplication {

    private RiverSDKApplicationProxy applicationProxy = new RiverSDKApplicationProxy();

    @Override
    protected void attachBaseContext(Context base) {
        // The proxy returns a context with the SDK locale applied, and passing it to super makes
        // that the application's base context.
        super.attachBaseContext(applicationProxy.attachBaseContext(this, base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // super.onCreate runs first, then the proxy stores this application and registers its
        // activity callbacks.
        applicationProxy.onCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applicationProxy.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        applicationProxy.onTerminate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        applicationProxy.onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        applicationProxy.onTrimMemory(this, level);
    }

}
