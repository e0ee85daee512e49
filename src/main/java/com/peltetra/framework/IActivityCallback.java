/*
 * Declares the fourteen activity lifecycle and result calls a plug-in implements to hear the
 * game's activity events.
 */
package com.peltetra.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle as the game forwards it; plug-ins register one through
 * PluginWrapper.setActivityCallback.
 */
public interface IActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    /**
     * Each registered callback gets every permission result, so an implementer must check
     * requestCode itself, as PermissionsChecker does.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onStop();

    void onStart();

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    void onWindowFocusChanged(boolean hasFocus);
}
