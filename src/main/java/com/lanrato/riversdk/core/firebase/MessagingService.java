package com.lanrato.riversdk.core.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.firebase2.FirebaseManagerBase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Wraps FirebaseMessagingService; the handle methods forward to the base implementation and add
 * logging only. Received messages are shown as notifications.
 */
public class MessagingService extends FirebaseMessagingService {

    public static final String TAG = MessagingService.class.getSimpleName();

    /**
     * 调用父类的onNewToken并打印token，不做其他逻辑
     *
     * @param token
     */
    public void handleNewToken(String token) {
        super.onNewToken(token);
        LogHelper.d(TAG, "onNewToken:" + token);
    }

    /**
     * 调用父类的onMessageReceived，不做其他逻辑
     *
     * @param remoteMessage
     */
    public void handleMessage(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        handleNewToken(token);
    }

    /**
     * Shows every received message as a notification. Title and body come from the notification
     * part, or from the data keys "title"/"body" for a data-only message. A click opens the game
     * with action ACTION_OPEN_GAME_ACTIVITY (unless the message names its own click action) and the
     * data as extras, which FirebasePushManager handles.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        handleMessage(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = notification != null ? notification.getTitle() : data.get("title");
        String body = notification != null ? notification.getBody() : data.get("body");
        String action = notification != null && !TextUtils.isEmpty(notification.getClickAction())
                ? notification.getClickAction() : FirebaseManagerBase.ACTION_OPEN_GAME_ACTIVITY;
        showNotification(this, title, body, action, data);
    }

    /**
     * Builds an Intent carrying every data entry as a string extra and posts it as a notification
     * with fixed ID 0, so a later call replaces the earlier one.
     */
    private void showNotification(Context context,
                                  String title, String body, String action, Map<String, String> data) {

        Intent intent = new Intent();
        // Action and default category are set only for a non-empty action; otherwise the Intent
        // has no action.
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle kvs = new Bundle();
        // data must be non-null, or iteration throws a NullPointerException.
        for (String key : data.keySet()) {
            kvs.putString(key, data.get(key));
        }
        intent.putExtras(kvs);

        // Request code 0 with FLAG_ONE_SHOT: the PendingIntent can be sent only once, and later
        // calls with an equal Intent reuse the same slot with their extras replaced. Android 12+
        // needs FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The channel ID comes from a string resource, so the same ID is used when the builder is
        // created and when the channel is registered.
        String channelId = context.getString(ResourceUtils.getStringId(context, "r1_firbase_default_notification_channel_id"));
        int appIconResId = PackageUtil.getAppIconRes(context);
        LogHelper.d(TAG, "icon:" + appIconResId);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(appIconResId)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not recreate it, so repeated calls are
            // harmless.
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
