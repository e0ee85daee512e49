package com.peltetra.framework;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Main-thread helpers, plug-in id and name lookup from the framework config, and the fan-out of
 * the activity lifecycle to every IActivityCallback the plug-ins registered.
 */
public class PluginWrapper {
    /**
     * Bound to the main looper, so it posts there from any thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write: registering during a fan-out is allowed, and the running loop keeps the list
     * it started with.
     */
    private static final List<IActivityCallback> sActivityCallbacks = new CopyOnWriteArrayList<IActivityCallback>();

    /** Runs the task now when called on the main thread, otherwise posts it there. */
    public static void runOnMainThread(Runnable task) {
        // On the main thread the task runs inline, before this returns; elsewhere it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            sMainHandler.post(task);
        }
    }

    /** Always posts the task to the main thread, so it runs after the current call returns. */
    public static void postOnMainThread(Runnable task) {
        sMainHandler.post(task);
    }

    /** The config id of the plug-in with this class name, or "" if the config has none. */
    public static String getSuportPluginId(String className) {
        JSONObject plugin = Wrapper.getPluginConfig(className);
        // optString turns a numeric id into text, e.g. 3 into "3".
        return plugin == null ? "" : plugin.optString("id");
    }

    /** The config name (the SDK the plug-in wraps) of the plug-in with this class name. */
    public static String getSuportPluginname(String className) {
        JSONObject plugin = Wrapper.getPluginConfig(className);
        return plugin == null ? "" : plugin.optString("name");
    }

    public static void setActivityCallback(IActivityCallback callback) {
        // Duplicates are judged by equals; a new instance of the same class is still added.
        if (callback != null && !sActivityCallbacks.contains(callback)) {
            sActivityCallbacks.add(callback);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Callbacks run in registration order; one that throws stops the rest for this event.
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onDestroy() {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onDestroy();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onNewIntent(intent);
        }
    }

    public static void onPause() {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onPause();
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every callback gets every request code and must filter its own.
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void onRestart() {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onRestart();
        }
    }

    public static void onResume() {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onResume();
        }
    }

    public static void onStart() {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onStart();
        }
    }

    public static void onStop() {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onStop();
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onWindowFocusChanged(hasFocus);
        }
    }
}
