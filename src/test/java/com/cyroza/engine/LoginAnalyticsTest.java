package com.cyroza.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyroza.PlayingGame;
import com.cyroza.engine.controller.PTController;
import com.lanrato.example.GameActivity;
import com.lanrato.standin.StandInServer;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.AnalyticsInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * loginAnalytics from the example game: server-code report, bi-agent game info and heartbeat; then
 * onlineAnalytics.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAnalyticsTest {

    @Test
    public void loginAnalyticsReportsTheServerCodeAndGameInfoAndStartsTheHeartbeat() throws Exception {
        GameActivity game = PlayingGame.start(true).get();
        // Characters that URL encoding, the sign and the encryption must all carry unchanged.
        String roleId = "勇者 #1&a=+b";
        AnalyticsInfo info = new AnalyticsInfo();
        info.setGameUserID(roleId);
        info.setGameUserName("Hero");
        info.setZoneID("7");
        info.setZoneName("Zone 7");
        info.setRegistTimestamp("1700000000");

        RSDKPlatform.getInstance().loginAnalytics(info);

        StandInServer.Request serverCode = PlayingGame.received("/base/add_server", 1);
        assertEquals("7", serverCode.get("gameServerId"));
        assertEquals(roleId, serverCode.get("roleId"));
        assertEquals("Hero", serverCode.get("roleName"));

        JSONObject gameInfo = PlayingGame.bi("/api/pingback/set_game_info", 1);
        assertEquals(roleId, gameInfo.getString("game_user_id"));
        assertEquals("7", gameInfo.getString("game_server_id"));
        assertEquals(game.user.getPid(), gameInfo.getString("user_id"));
        assertEquals("1700000000", gameInfo.getString("regist_time"));
        // No sub app id given: the configured CyroZa.AppId stays.
        assertEquals("1001", gameInfo.getString("app_id"));

        JSONObject heartbeat = PlayingGame.bi("/v1/user/heartbeat", 1);
        assertEquals(roleId, heartbeat.getString("user_id"));
        assertEquals("7", heartbeat.getString("zid"));
        assertEquals("1001", heartbeat.getString("channel"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        PlayingGame.bi("/v1/user/heartbeat", 2);

        // onlineAnalytics: one more heartbeat (BI event 12) with the role of the last login
        AnalyticsInfo online = new AnalyticsInfo();
        online.setGameUserID("another role");
        online.setZoneID("8");
        RSDKPlatform.getInstance().onlineAnalytics(online);
        JSONObject online12 = PlayingGame.bi("/v1/user/heartbeat", 3);
        assertEquals(roleId, online12.getString("user_id"));
        assertEquals("7", online12.getString("zid"));

        // once the engine is released, the next heartbeat tick doesn't run (it would throw)
        PTController.release();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
    }
}
