/*
 * Runs a runtime-permission check on demand and reports its outcome through one callback.
 * setOnClickListener stores the activity and callback in the singleton, registers one result
 * listener with PluginWrapper, then runs checker. checker collects the declared permissions whose
 * protection level is dangerous and that are not yet granted, succeeds at once when there are
 * none, and otherwise asks the system for them. The answer arrives through the plug-in activity
 * callbacks in ResultListener, which reports failure on any refusal.
 */
package com.peltetra.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.peltetra.framework.IActivityCallback;
import com.peltetra.framework.PluginWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime-permission gate used when the meta-data PERMISSIONS_CHECKER is true: asks for the
 * dangerous permissions the app declares and not yet granted, and reports onSuccessed once all are
 * granted, onFailed when the user refuses one.
 */
public class PermissionsChecker {
    /**
     * Marks the request so ResultListener ignores permission results of other requests relayed by
     * the same fan-out.
     */
    private static final int REQUEST_CODE = 0x5253;
    private static PermissionsChecker sInstance;
    private Activity mActivity;
    private PermissionsCheckerCallback mCallback;
    /**
     * Guards the registration so repeated setOnClickListener calls add no second ResultListener; a
     * new listener object would pass the contains check in setActivityCallback.
     */
    private boolean mListening;

    public interface PermissionsCheckerCallback {
        void onFailed();

        void onSuccessed();
    }

    public static synchronized PermissionsChecker getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsChecker();
        }
        return sInstance;
    }

    public void setOnClickListener(Context context, PermissionsCheckerCallback callback) {
        // The context must be an Activity, as the cast throws otherwise. A later call replaces
        // both the activity and the callback that a pending result will reach.
        mActivity = (Activity) context;
        mCallback = callback;
        if (!mListening) {
            mListening = true;
            PluginWrapper.setActivityCallback(new ResultListener());
        }
        checker();
    }

    /** Does nothing until setOnClickListener has named the activity and the callback. */
    public void checker() {
        if (mActivity == null || mCallback == null) {
            return;
        }
        String[] missing = missingPermissions();
        // Below Android 6.0 missingPermissions always returns an empty array, so onSuccessed is
        // reported there without any request.
        if (missing.length == 0) {
            mCallback.onSuccessed();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // No callback fires here; the outcome comes later through ResultListener.
            mActivity.requestPermissions(missing, REQUEST_CODE);
        }
    }

    private String[] missingPermissions() {
        List<String> missing = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                PackageManager pm = mActivity.getPackageManager();
                PackageInfo info = pm.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_PERMISSIONS);
                if (info.requestedPermissions != null) {
                    for (String permission : info.requestedPermissions) {
                        PermissionInfo permissionInfo;
                        try {
                            // A requested permission the system does not define throws here and is
                            // skipped, not counted as missing.
                            permissionInfo = pm.getPermissionInfo(permission, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            continue;
                        }
                        // Masking with PROTECTION_MASK_BASE drops the extra flag bits, so a
                        // dangerous permission still matches when flags are set on it.
                        if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS
                                && mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                            missing.add(permission);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return missing.toArray(new String[0]);
    }

    /** Hears the answer to the permission request through the activity callbacks of the plug-ins. */
    private class ResultListener implements IActivityCallback {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || mCallback == null) {
                return;
            }
            // An empty result, as when the request is interrupted, counts as a refusal.
            if (grantResults.length == 0) {
                mCallback.onFailed();
                return;
            }
            // One refused permission out of several is enough to report onFailed.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    mCallback.onFailed();
                    return;
                }
            }
            mCallback.onSuccessed();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onNewIntent(Intent intent) {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onRestart() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onBackPressed() {
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
        }
    }
}
