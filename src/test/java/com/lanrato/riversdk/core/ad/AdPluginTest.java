package com.lanrato.riversdk.core.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ad.sdk.ADManager;
import com.cyroza.PlayingGame;
import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.common.utils.SharedPrefUtils;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad plug-in starts with the SDK: it reports the activation and follows the game screen. */
@RunWith(RobolectricTestRunner.class)
public class AdPluginTest {

    @Test
    public void initReportsTheFirstActivationOfThisInstall() throws Exception {
        GameActivity game = PlayingGame.start(false).get();

        StandInServer.Request activation = PlayingGame.received("/api/activation", 1);
        assertEquals("1001", activation.get("gameId"));
        assertEquals("river", activation.get("gameCode"));
        assertEquals("1", activation.get("isFirst"));
        assertTrue(String.valueOf(ADManager.getInstance().getReports()),
                ADManager.getInstance().getReports().contains("activity_created " + GameActivity.class.getName()));

        // the screen made again before the server accepted the report: it is sent again, to the same URL
        Await.until("the report accepted", () -> SharedPrefUtils.getBoolean(game, AdPlugin.FIRST_RUN_FLAG, false));
        SharedPrefUtils.putBoolean(game, AdPlugin.FIRST_RUN_FLAG, false);
        RiverSDKApi.getInstance("global").onCreate(game);
        assertEquals("1", PlayingGame.received("/api/activation", 2).get("isFirst"));
    }
}
