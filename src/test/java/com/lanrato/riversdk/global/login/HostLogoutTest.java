/*
 * Checks that an account switch from the host game logs the account out. The test waits for init,
 * logs in a custom account, calls accountSwitch, and then expects the switch callback with both
 * the SDK and the wrapper reporting logged out.
 */
package com.lanrato.riversdk.global.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.peltetra.framework.Sq37gamesJpMwjhWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** RSDKPlatform.accountSwitch logs the account out and tells the game's LoginListener. */
@RunWith(RobolectricTestRunner.class)
public class HostLogoutTest {

    @Test
    public void accountSwitchLogsOutAndTellsTheGame() throws Exception {
        ExampleHost.prepare();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(ExampleHost.await(game, "InitListener.onInitSuccess", 1, 30));
        ExampleHost.pause(2);
        // Login is only started once init has reported success and the short pause has passed.
        game.login("custom-1");
        assertTrue(ExampleHost.await(game, "LoginListener.onLoginSuccess", 1, 30));
        assertTrue(RiverSDKApi.getInstance("global").sqSDKhasLogin());

        game.accountSwitch();
        assertTrue(ExampleHost.await(game, "LoginListener.onAccountSwitchSuccess", 1, 30));
        // Both the SDK and the wrapper are checked, because the wrapper keeps its own login flag
        // that logout clears.
        assertFalse(RiverSDKApi.getInstance("global").sqSDKhasLogin());
        assertFalse(Sq37gamesJpMwjhWrapper.getInstance().isLogined());
    }
}
