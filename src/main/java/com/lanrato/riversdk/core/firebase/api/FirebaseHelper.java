/*
 * Puts the app's Firebase calls behind one lazily created singleton: app setup, instance-ID token
 * fetch, topic subscribe and unsubscribe, and a remote-config fetch. init sets up the default
 * FirebaseApp that the later getInstance() calls use. The token and topic calls are asynchronous
 * and report through ResultCallback2 from the task's completion listener. A failure becomes
 * CODE_FAILED plus a message string, looked up by resource name through the given Context.
 */
package com.lanrato.riversdk.core.firebase.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class FirebaseHelper {

    private static final String TAG = FirebaseHelper.class.getSimpleName();

    public static final Integer CODE_SUCCESS = 1;
    public static final Integer CODE_UNKNOWN = -1;

    /**
     * The only code this class passes to onFailed, for a failed task and for a thrown exception
     * alike.
     */
    public static final Integer CODE_FAILED = 0;

    /**
     * volatile makes double-checked locking work: another thread never sees a reference to a
     * half-built instance.
     */
    private volatile static FirebaseHelper sInstance = null;

    public static FirebaseHelper getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from building two instances.
        if (sInstance == null) {
            synchronized (FirebaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new FirebaseHelper();
                }
            }
        }
        return sInstance;
    }

    private FirebaseHelper() {

    }

    public void init(Context context) {
        FirebaseApp.initializeApp(context);
    }

    /**
     * Returns at once. The callback fires when the instance-ID task completes: onSuccess with the
     * token, or onFailed with CODE_FAILED and the r1_firebase_get_token_failed string.
     */
    public void fetchToken(final Context context, final ResultCallback2<String> callback) {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // Returning here is required, because getResult on a failed task throws
                        // instead of returning a value.
                        if (!task.isSuccessful()) {
                            String errorMsg = context.getString(
                                    ResourceUtils.getStringId(context, "r1_firebase_get_token_failed"));
                            callback.onFailed(CODE_FAILED, errorMsg);
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        callback.onSuccess(token);
                    }
                });
    }

    /**
     * The try covers only exceptions thrown while starting the subscription. A failure of the task
     * itself arrives later in the listener as onFailed.
     */
    public void subscribeTopic(final Context context, String topic, final ResultCallback2<String> callback) {
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // The success message is loaded first and replaced on failure, so both
                            // resource names must exist in the app.
                            String msg = context.getString(
                                    ResourceUtils.getStringId(context, "r1_firebase_subscribe_topic_success"));
                            if (task.isSuccessful()) {
                                callback.onSuccess(msg);
                            } else {
                                msg = context.getString(
                                        ResourceUtils.getStringId(context, "r1_firebase_subscribe_topic_failed"));
                                callback.onFailed(CODE_FAILED, msg);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // In this path onFailed runs on the calling thread during the call, not later from a
            // listener.
            callback.onFailed(CODE_FAILED, e.getMessage().toString());
        }
    }

    /**
     * Same flow as subscribeTopic, but with the unsubscribe call and its own pair of message
     * resources.
     */
    public void unsubscribeTopic(final Context context, String topic, final ResultCallback2<String> callback) {
        try {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            String msg = context.getString(
                                    ResourceUtils.getStringId(context, "r1_firebase_unsubscribe_topic_success"));
                            if (task.isSuccessful()) {
                                callback.onSuccess(msg);
                            } else {
                                msg = context.getString(
                                        ResourceUtils.getStringId(context, "r1_firebase_unsubscribe_topic_failed"));
                                callback.onFailed(CODE_FAILED, msg);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(CODE_FAILED, e.getMessage().toString());
        }
    }

    /**
     * Fire-and-forget: nothing is returned and no callback is taken. The listener is tied to the
     * activity, so it is dropped if the activity stops before the fetch ends.
     */
    public void fetchRemoteConfig(Activity activity) {
        // The listener logs analytics with the application context taken here, not with the
        // activity.
        final Context appContext = activity.getApplicationContext();
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .setMinimumFetchIntervalInSeconds(60 * 60)
                .build();
        remoteConfig.setConfigSettings(remoteConfigSettings);
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            LogHelper.d(TAG, "Config params updated: " + updated);
                        }
                        // Runs even when the fetch failed, so it reads whatever values are active;
                        // with none, getBoolean gives false and nothing is logged.
                        boolean willPay = remoteConfig.getBoolean("will_pay");
                        if (willPay) {
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
                            // Logged on every completed call while will_pay is true, so repeated
                            // calls log the event repeatedly.
                            firebaseAnalytics.logEvent("prediction_payer", new Bundle());
                        }
                    }
                });
    }

    /**
     * For the token call T is the token, and for the topic calls T is a message string. code is
     * always CODE_FAILED when this class calls onFailed.
     */
    public interface ResultCallback2<T> {
        void onSuccess(T data);

        void onFailed(int code, String msg);
    }
}
