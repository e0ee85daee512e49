/*
 * Runs the example GameActivity: it waits for init success, logs in with custom data "custom-1",
 * then binds Google through the game. The test checks the game's BindAccountListener event and the
 * account's binds. It then unbinds Google through the API and checks the result flags and that the
 * bind is gone.
 */
package com.lanrato.riversdk.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.standin.LoginEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game binds its account to Google (RSDKPlatform.bindAccount), then unbinds it. */
@RunWith(RobolectricTestRunner.class)
public class HostBindTest {

    @Test
    public void bindThenUnbindGoogle() throws Exception {
        ExampleHost.prepare();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(ExampleHost.await(game, "InitListener.onInitSuccess", 1, 30));
        ExampleHost.pause(2);
        game.login("custom-1");
        assertTrue(ExampleHost.await(game, "LoginListener.onLoginSuccess", 1, 30));
        // The account is looked up by the pid without its prefix; its binds map is then read after
        // both the bind and the unbind.
        LoginEndpoints.Account account = LoginEndpoints.account(game.user.getPidNoPrefix());

        game.bindAccount();
        // Google signs out first, then signs in for the bind.
        assertEquals("com.lanrato.riversdk.functions.googleplay.login.GoogleActivity", SignIn.relay(game));
        assertEquals("com.lanrato.riversdk.functions.googleplay.login.GoogleActivity", SignIn.relay(game));
        // The wait accepts any BindAccountListener event, and the next line requires exactly one
        // onBindSuccess, so a failure event cannot pass.
        assertTrue(ExampleHost.await(game, "BindAccountListener.", 1, 30));
        assertEquals(1, game.events("BindAccountListener.onBindSuccess").size());
        assertTrue(account.binds.containsKey("google"));

        SignIn.Result unbound = new SignIn.Result();
        RiverSDKApi.getInstance("global").sqSDKUnbindPlatform(game, UserType.GOOGLE_TYPE, unbound);
        SignIn.relay(game);
        unbound.await("unbind");
        // The unbind data serves as the assertion message, so a wrong code prints what the unbind
        // answered.
        assertEquals(String.valueOf(unbound.data), 1, (int) unbound.code);
        assertEquals("0", unbound.data.get("IS_BIND_GP"));
        // Google was bound rather than used to log in, so the login stays valid and ISLOGOUT is
        // "0".
        assertEquals("0", unbound.data.get("ISLOGOUT"));
        assertFalse(account.binds.containsKey("google"));
    }
}
