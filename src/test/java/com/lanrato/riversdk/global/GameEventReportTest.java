/*
 * Calls the two report methods of the "global" SDK instance and reads back the last event recorded
 * by the FirebaseAnalytics and AppEventsLogger classes on the test classpath, which keep lists of
 * logged events. The Google event carries the given text under "level". The Facebook event carries
 * a value to sum and parameters parsed from a JSON string.
 */
package com.lanrato.riversdk.global;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanrato.riversdk.core.RiverSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The game's own events, reported through RiverSDKApi to Firebase Analytics and Facebook App Events. */
@RunWith(RobolectricTestRunner.class)
public class GameEventReportTest {

    @Test
    public void aGoogleEventReachesFirebaseWithItsLevel() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        RiverSDKApi.getInstance("global").sqSDKReportGoogleEvent(game, "level_up", "12");
        List<FirebaseAnalytics.LoggedEvent> logged = FirebaseAnalytics.getLoggedEvents();
        // Only the last entry is read, so events logged earlier in the same run do not matter.
        FirebaseAnalytics.LoggedEvent event = logged.get(logged.size() - 1);
        assertEquals("level_up", event.name);
        assertEquals("12", event.params.getString("level"));
    }

    @Test
    public void aFacebookEventReachesAppEventsWithItsValueAndParameters() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The JSON object gives the event parameters; the number 3 is read back below as the
        // string "3".
        RiverSDKApi.getInstance("global").sqSDKReportFacebookEvent(game, "boss_defeated", 2.5,
                "{\"boss\":\"dragon\",\"stage\":3}");
        List<AppEventsLogger.LoggedEvent> logged = AppEventsLogger.getLoggedEvents();
        AppEventsLogger.LoggedEvent event = logged.get(logged.size() - 1);
        assertEquals("boss_defeated", event.name);
        // A delta of 0 requires the value to sum to be exactly 2.5.
        assertEquals(2.5, event.valueToSum, 0);
        assertEquals("dragon", event.parameters.getString("boss"));
        assertEquals("3", event.parameters.getString("stage"));
    }
}
