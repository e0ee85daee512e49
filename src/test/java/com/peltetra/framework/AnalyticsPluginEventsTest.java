/*
 * Checks RSDKPlatform's analytics calls after the example game has started once for the whole
 * class. Delivery is read from the log lines the tracking plug-in writes under the AnalyticsCyroza
 * tag. Refusal is read from any error-level log line naming the bad field. Each test first sends a
 * faulty AnalyticsInfo and checks it was refused or not delivered. It then sends a complete one
 * from role() and checks that it went through.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.cyroza.PlayingGame;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.AnalyticsInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The analytics calls a game makes on RSDKPlatform after init: what the plug-ins receive and
 * what RSDKChecker refuses. The game starts once per class (the SDK reports init only once).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsPluginEventsTest {

    /**
     * Static so it outlives the separate instance JUnit creates for each test method.
     */
    private static boolean started;

    @Before
    public void startGameOnce() throws Exception {
        if (!started) {
            PlayingGame.start(false);
            started = true;
        }
        // Clearing the log stops a delivery or refusal logged by an earlier test from satisfying
        // this one.
        ShadowLog.clear();
    }

    /**
     * A complete role: id, name, numeric zone id 7 and zone name; each test breaks one field of a
     * copy.
     */
    private static AnalyticsInfo role() {
        AnalyticsInfo info = new AnalyticsInfo();
        info.setGameUserID("role-1");
        info.setGameUserName("Hero");
        info.setZoneID("7");
        info.setZoneName("Zone 7");
        return info;
    }

    /** Whether the tracking plug-in was handed the event (it logs each event it gets). */
    private static boolean delivered(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsCyroza")) {
            // The prefix includes the trailing comma, so delivered("heartbeat") would not match an
            // event whose name only starts with heartbeat.
            if (item.msg.startsWith("logEvent( " + event + ",")) {
                return true;
            }
        }
        return false;
    }

    private static boolean refused(String field) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Any error line mentioning the field counts, whichever tag logged it.
            if (item.type == Log.ERROR && item.msg.contains(field)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void customAnalyticsIsRecordedByAppsFlyerAndFirebase() throws Exception {
        AnalyticsInfo info = role();
        info.setCustomEventName("gacha_draw");
        // In the JSON, eventValues names the key and value gives its value, so AppsFlyer gets
        // gacha_count=10 under the event gacha_draw.
        info.setOther("{\"eventValues\":\"gacha_count\",\"value\":\"10\"}");

        RSDKPlatform.getInstance().customAnalytics(info);

        AppsFlyerLib.TrackedEvent tracked = AppsFlyerLib.getTrackedEvents().get(AppsFlyerLib.getTrackedEvents().size() - 1);
        assertEquals("gacha_draw", tracked.name);
        assertEquals("10", tracked.values.get("gacha_count"));
        FirebaseAnalytics.LoggedEvent logged = FirebaseAnalytics.getLoggedEvents().get(FirebaseAnalytics.getLoggedEvents().size() - 1);
        // Firebase logs under the key name gacha_count, not under the custom event name.
        assertEquals("gacha_count", logged.name);
        assertEquals("10", logged.params.getString("gacha_count"));
    }

    @Test
    public void payAnalyticsWithoutAnOrderIdIsRefused() {
        AnalyticsInfo info = role();
        info.setPrice("120");

        RSDKPlatform.getInstance().payAnalytics(info);
        // No orderID is set yet, so the call is refused; the second call with order-1 is
        // delivered.
        assertTrue(refused("orderID"));
        assertFalse(delivered("completed_pay"));

        info.setOrderID("order-1");
        RSDKPlatform.getInstance().payAnalytics(info);
        assertTrue(delivered("completed_pay"));
    }

    @Test
    public void userEventsNeedRoleIdNameAndZoneIdName() {
        AnalyticsInfo info = role();
        // An empty zone name alone is enough to refuse both the register and the update call.
        info.setZoneName("");
        RSDKPlatform.getInstance().registAnalytics(info);
        RSDKPlatform.getInstance().updateAnalytics(info);
        assertTrue(refused("zoneName"));
        assertFalse(delivered("completed_registration"));
        assertFalse(delivered("user_update"));

        RSDKPlatform.getInstance().registAnalytics(role());
        RSDKPlatform.getInstance().updateAnalytics(role());
        assertTrue(delivered("completed_registration"));
        assertTrue(delivered("user_update"));
    }

    @Test
    public void tutorialStepReachesTheBiAgentAndANonNumericStepIsRefused() throws Exception {
        AnalyticsInfo info = role();
        info.setStep("3a");
        RSDKPlatform.getInstance().tutorialStepAnalytics(info);
        // "3a" is not numeric, so no tutorial_step reaches the plug-in.
        assertFalse(delivered("tutorial_step"));

        info.setStep("3");
        RSDKPlatform.getInstance().tutorialStepAnalytics(info);
        // The body read back for /v1/user/tutorial carries the step, the role id as user_id and
        // the zone id as zid.
        JSONObject step = PlayingGame.bi("/v1/user/tutorial", 1);
        assertEquals("3", step.getString("step"));
        assertEquals("role-1", step.getString("user_id"));
        assertEquals("7", step.getString("zid"));
    }

    @Test
    public void onlineAndTutorialAnalyticsReachThePluginsOnlyWithANumericZone() {
        AnalyticsInfo info = role();
        // "zone-7" is not numeric, so neither heartbeat nor completed_tutorial is delivered.
        info.setZoneID("zone-7");
        RSDKPlatform.getInstance().onlineAnalytics(info);
        RSDKPlatform.getInstance().tutorialAnalytics(info);
        assertFalse(delivered("heartbeat"));
        assertFalse(delivered("completed_tutorial"));

        RSDKPlatform.getInstance().onlineAnalytics(role());
        RSDKPlatform.getInstance().tutorialAnalytics(role());
        assertTrue(delivered("heartbeat"));
        assertTrue(delivered("completed_tutorial"));
    }
}
