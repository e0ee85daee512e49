package com.lanrato.riversdk.core.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.cyroza.PlayingGame;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.Await;
import com.lanrato.standin.TrackEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** A received push message becomes a notification; tapping it reopens the game and reports the click. */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    @Test
    public void pushMessageShowsANotificationWhoseTapReportsOpenTimes() throws Exception {
        ActivityController<GameActivity> game = PlayingGame.start(true);
        Application app = RuntimeEnvironment.getApplication();
        // The gcm.notification.title and gcm.notification.body extras are the keys Firebase reads
        // a notification payload from.
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "000000000000")
                .putExtra("gcm.notification.title", "Event starts")
                .putExtra("gcm.notification.body", "Log in for a gift")
                .putExtra("SEND_ID", "send-42");

        // create followed by startCommand delivers the message intent as the messaging event would
        // arrive.
        Robolectric.buildService(MessagingService.class, message).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Event starts", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Log in for a gift", shadowOf(shown.get(0)).getContentText().toString());

        // Sending the PendingIntent makes Robolectric record the started activity on the
        // application.
        shown.get(0).contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(tap, 0);
        assertEquals(GameActivity.class.getName(), target.activityInfo.name);
        // The tap is handed to the game that is already running, as newIntent, rather than
        // building a second GameActivity.
        game.newIntent(tap);

        // The wait ends at the first report; the assertion after it then fails if the open was
        // reported more than once.
        Await.until("the click report", () -> TrackEndpoints.openTimes("send-42") > 0);
        assertEquals(1, TrackEndpoints.openTimes("send-42"));
    }
}
