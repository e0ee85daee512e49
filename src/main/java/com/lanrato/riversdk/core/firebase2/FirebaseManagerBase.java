/*
 * Handles push notifications that open the game, and rations the prompt that asks the user to turn
 * notifications on. A notification intent with the open-game action is flattened to its String
 * extras, saved as JSON in PrefsStorage, and its send id is passed to handleSendId. Later,
 * dispatchServerData reads that JSON back into a Bundle and hands it to onOpenGame, after which
 * the stored data is cleared. onNewIntent skips the storage step and opens the game from the
 * intent extras directly. Subclasses supply the prompt UI, token upload, send-id handling and what
 * opening the game means.
 */
package com.lanrato.riversdk.core.firebase2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.firebase.storage.PrefsStorage;
import com.lanrato.riversdk.core.util.NotificationUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Description： Firebase基础管理类
 */
public abstract class FirebaseManagerBase {

    public static final String ACTION_OPEN_GAME_ACTIVITY = "ACTION_OPEN_GAME_ACTIVITY";
    public static final String SEND_ID_KEY = "SEND_ID";
    public static final String SHARE_TYPE = "fb_share";
    public static final String SOCIAL_TYPE = "fb_social";
    public static final String OPEN_WINDOW = "open_window";
    public static final String HIDE_WINDOW = "hide_window";
    public static final String HIDE_FLOAT_LAYER = "隐藏浮层";
    public static final String OPEN_FLOAT_LAYER = "打开浮层";
    public static final String WEBVIEW = "webview";
    public static final String BROWSER = "browser";

    protected static final String TAG = "FirebaseManager";
    /**
     * Shared preference store holding both the permission prompt counters and the pending
     * notification JSON.
     */
    protected PrefsStorage store = PrefsStorage.getInstance();
    protected Gson gson = new Gson();

    /**
     * 显示提示界面
     * @param activity
     */
    public abstract void showPrompt(Activity activity);

    /**
     * Uploads the push token of the account now logged in.
     * @param activity
     */
    public abstract void uploadPushToken(Activity activity);

    /**
     * 检查是否有权限
     * @param activity
     */
    public void checkPermission(Activity activity) {
        LogHelper.d(TAG, "checkPermissionStatusInterGame");
        //是否打开通知
        if (NotificationUtil.isNotificationEnabled(activity.getApplicationContext())) {
            //开启了推送权限，计数器清零
            store.setPermissionDialogCount(activity.getApplicationContext(), 0);
        } else {
            long curTimestamp = System.currentTimeMillis();
            long lastTimestamp = store.getLastPermissionDialogTime(activity.getApplicationContext());
            // Intervals in milliseconds: a week is 604,800,000 and thirty days is 2,592,000,000;
            // the trailing L makes the final multiplication long.
            final long ONE_WEEK = 7 * 24 * 60 * 60 * 1000L;
            final long ONE_MONTH = 30 * 24 * 60 * 60 * 1000L;
            int count = store.getPermissionDialogCount(activity.getApplicationContext());

            // The prompt schedule depends on how many prompts were already shown: at 0 the prompt
            // shows at once, at 1 to 3 it waits a week since the last one, and from 4 on it waits
            // thirty days. For example, with count 2 and the last prompt eight days ago, the
            // prompt is shown and count becomes 3.
            if (count == 0) {
                //还没有弹出过
                showPromptAndRecord(activity);
            } else if (count > 3) {
                //如果已经超过3次，那么每30天弹出一次
                if ((curTimestamp - lastTimestamp) > ONE_MONTH) {
                    showPromptAndRecord(activity);
                }
            } else {
                //1周弹1次
                if ((curTimestamp - lastTimestamp) > ONE_WEEK) {
                    showPromptAndRecord(activity);
                }
            }
        }
    }

    /**
     * 通知打开游戏
     * @param activity
     * @param data
     */
    protected abstract void onOpenGame(Activity activity, Bundle data);

    /**
     * 处理sendId
     * @param context
     * @param sendId
     */
    protected abstract void handleSendId(Context context, String sendId);

    /**
     * 处理当前action，保存推送数据
     * @param context
     */
    public void handleNotificationIntent(Context context, Intent intent) {
        LogHelper.d(TAG, "onCreate");
        if (intent != null && ACTION_OPEN_GAME_ACTIVITY.equals(intent.getAction()) && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            // Only String extras are kept; extras of other types are logged but dropped, so the
            // saved JSON and the Bundle rebuilt from it hold strings only.
            Map<String, String> mapData = new HashMap<String, String>();
            for (String key: extras.keySet()) {
                Object value = extras.get(key);
                LogHelper.d(TAG, "onCreate intent key:" + key + ",value:" + value);
                if (value instanceof String) {
                    mapData.put(key, (String) value);
                }
            }
            String jsonMap = null;
            try {
                jsonMap = gson.toJson(mapData);
                LogHelper.d(TAG, "onCreate notification data=" + jsonMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This is skipped only when serialization failed; an intent whose extras are all
            // non-strings still yields the non-empty "{}" and is saved.
            if (StringUtils.isNotEmpty(jsonMap)) {
                //保存推送数据
                store.setNotificationData(context, jsonMap);
                //上报消息回执
                String sendId = extras.getString(SEND_ID_KEY);
                // sendId is null when the intent carries no SEND_ID extra; handleSendId receives
                // it as is.
                handleSendId(context, sendId);
            }
        }
    }

    /**
     * 派发已保存的推送数据
     * @param activity
     */
    public void dispatchServerData(Activity activity) {
        String dataJson = store.getNotificationData(activity.getApplicationContext());
        LogHelper.d(TAG, "onReportServerCode:data=" + dataJson);
        // Nothing is dispatched when no notification data was saved, or when it was cleared to the
        // empty string after an earlier dispatch.
        if (!TextUtils.isEmpty(dataJson)) {
            Map<String, Object> obj = null;
            try {
                obj = gson.fromJson(dataJson, new TypeToken<Map<String, Object>>(){}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (obj != null) {
                Bundle bundle = new Bundle();
                for (String key: obj.keySet()) {
                    // The cast relies on handleNotificationIntent having saved only String values.
                    String value = (String) obj.get(key);
                    bundle.putString(key, value);
                }
                openGameWithBundle(activity, bundle);
            }
        }
    }

    /**
     * 处理新的intent
     * @param activity
     * @param intent
     */
    public void onNewIntent(Activity activity, Intent intent) {
        LogHelper.d(TAG, "onNewIntent action:" + (intent == null ? "null" : intent.getAction()));
        if (intent != null && ACTION_OPEN_GAME_ACTIVITY.equals(intent.getAction())
                && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            String sendId = extras.getString(SEND_ID_KEY);
            handleSendId(activity.getApplicationContext(), sendId);
            // Unlike handleNotificationIntent, nothing is saved first, yet openGameWithBundle
            // still clears any notification data saved earlier.
            openGameWithBundle(activity, extras);
        }
    }

    /**
     * Null extras do nothing and leave stored data in place; otherwise the stored notification is
     * cleared after onOpenGame, so dispatchServerData cannot deliver it twice.
     */
    protected void openGameWithBundle(Activity activity, Bundle extras) {
        if (extras != null) {
            onOpenGame(activity, extras);
            //处理完之后清空消息数据存储
            store.setNotificationData(activity.getApplicationContext(), "");
        }
    }

    /**
     * Shows the prompt, then stamps the time and increments the counter that checkPermission reads
     * to pick the next interval.
     */
    private void showPromptAndRecord(Activity activity) {
        showPrompt(activity);
        long curTimestamp = System.currentTimeMillis();
        store.setLastPermissionDialogTime(activity.getApplicationContext(), curTimestamp);
        int lastCount = store.getPermissionDialogCount(activity.getApplicationContext()) + 1;
        store.setPermissionDialogCount(activity.getApplicationContext(), lastCount);
    }

}
