/*
 * Starts the example game, waits for init, and logs in with custom data "custom-1". It then checks
 * for exactly one onLoginSuccess and compares the user's fields with the account in
 * LoginEndpoints.
 */
package com.lanrato.riversdk.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.standin.LoginEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** RSDKPlatform.login from the example game ends in onLoginSuccess with the account's pid. */
@RunWith(RobolectricTestRunner.class)
public class HostLoginTest {

    @Test
    public void loginEndsInOnLoginSuccessWithTheAccountsPid() throws Exception {
        ExampleHost.prepare();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(ExampleHost.await(game, "InitListener.onInitSuccess", 1, 30));
        ExampleHost.pause(2);

        game.login("custom-1");
        // The wait accepts any LoginListener event, so a failed login is caught too; the next line
        // then counts the successes.
        assertTrue(ExampleHost.await(game, "LoginListener.", 1, 30));
        assertEquals(1, game.events("LoginListener.onLoginSuccess").size());
        LoginEndpoints.Account account = LoginEndpoints.account(game.user.getPidNoPrefix());
        // This login yields a guest account; its id is the game's third user id, and the custom
        // data comes back unchanged.
        assertTrue(account.guest);
        assertEquals(account.id, game.user.getThirdUserId());
        assertEquals("custom-1", game.user.getCustomData());
    }
}
