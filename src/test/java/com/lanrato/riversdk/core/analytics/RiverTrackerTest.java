/*
 * Logs in on the example game and waits for the first custom_play_time event among AppsFlyerLib's
 * tracked events. It then pauses and stops the activity and checks that exactly one more arrives.
 * The last event's play_time value is a JSON string. It is parsed and compared with the tracker's
 * play id, the user, the game ids and Firebase's last logged event.
 */
package com.lanrato.riversdk.core.analytics;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppsFlyerLib;
import com.cyroza.PlayingGame;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** While the game is in the foreground the SDK reports play time; going to background reports it once more. */
@RunWith(RobolectricTestRunner.class)
public class RiverTrackerTest {

    /**
     * Counts only custom_play_time among all tracked events, so other AppsFlyer events don't
     * change the count.
     */
    private static int playTimes() {
        int count = 0;
        for (AppsFlyerLib.TrackedEvent event : AppsFlyerLib.getTrackedEvents()) {
            count += "custom_play_time".equals(event.name) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void playTimeGoesToAppsFlyerAndFirebaseOnForegroundAndAgainOnBackground() throws Exception {
        ActivityController<GameActivity> game = PlayingGame.start(true);
        Await.until("first play_time", () -> playTimes() >= 1);
        // The one-second pause lets a play-time report that is already due arrive before the
        // baseline is taken.
        ExampleHost.pause(1);
        int before = playTimes();

        game.pause().stop();

        assertEquals(before + 1, playTimes());
        List<AppsFlyerLib.TrackedEvent> tracked = AppsFlyerLib.getTrackedEvents();
        AppsFlyerLib.TrackedEvent last = tracked.get(tracked.size() - 1);
        JSONObject playTime = new JSONObject((String) last.values.get("play_time"));
        assertEquals(RiverTracker.getInstance().getPlayId(), playTime.getString("play_id"));
        assertEquals(game.get().user.getPidNoPrefix(), playTime.getString("userId"));
        assertEquals("1001", playTime.getString("gameId"));
        assertEquals("river", playTime.getString("gameCode"));
        assertEquals(19, playTime.getString("play_time").length());
        List<FirebaseAnalytics.LoggedEvent> logged = FirebaseAnalytics.getLoggedEvents();
        FirebaseAnalytics.LoggedEvent firebase = logged.get(logged.size() - 1);
        assertEquals("custom_play_time", firebase.name);
        // Firebase must receive the very same JSON string as AppsFlyer for the last event.
        assertEquals(last.values.get("play_time"), firebase.params.getString("play_time"));
    }
}
