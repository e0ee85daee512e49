/*
 * Callback contract through which a host activity forwards its lifecycle events and activity
 * results to a listener, each method receiving the activity the event belongs to.
 */
package com.lanrato.riversdk.core.activity;

import android.app.Activity;
import android.content.Intent;

public interface ActivityLifecycleListener {
    public void onStart(Activity activity);

    public void onRestart(Activity activity);

    public void onCreate(Activity activity);

    public void onResume(Activity activity);

    public void onPause(Activity activity);

    public void onStop(Activity activity);

    public void onDestroy(Activity activity);

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
