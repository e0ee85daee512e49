/*
 * Starts the example game and waits until a custom_api_elapsed_time event whose net_connect value
 * mentions /api/sdkInit reaches AppsFlyer. It parses that value as JSON and requires a total key
 * and no isCallFailed key.
 */
package com.lanrato.riversdk.net.okhttp.plus.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.cyroza.PlayingGame;
import com.lanrato.riversdk.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every SDK request reports its timings (custom_api_elapsed_time) through the SDK's tracker. */
@RunWith(RobolectricTestRunner.class)
public class EventListenerFactoryTest {

    @Test
    public void eachSdkRequestReportsItsTimingsToAppsFlyer() throws Exception {
        PlayingGame.start(true);
        Await.until("the timings of sdkInit", () -> netEvent("/api/sdkInit") != null);
        JSONObject timings = new JSONObject(netEvent("/api/sdkInit"));
        assertTrue(timings.has("total"));
        // Checks that the key is absent; a present key, even set to false, fails this.
        assertEquals(false, timings.has("isCallFailed"));
    }

    /**
     * Returns the net_connect value of the first matching event, or null; the path only has to
     * appear somewhere in that value.
     */
    private static String netEvent(String path) {
        for (AppsFlyerLib.TrackedEvent event : AppsFlyerLib.getTrackedEvents()) {
            Object value = event.values.get("net_connect");
            if ("custom_api_elapsed_time".equals(event.name) && value != null && value.toString().contains(path)) {
                return value.toString();
            }
        }
        return null;
    }
}
