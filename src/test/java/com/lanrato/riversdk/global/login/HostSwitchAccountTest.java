package com.lanrato.riversdk.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.global.webview.presenter.GlobalJSPresenter;
import com.lanrato.standin.LoginEndpoints;
import com.peltetra.framework.Sq37gamesJpMwjhWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Switch and logout from the account page reach the game's LoginListener: a logout is reported as
 * a switch without a new login, while a switch to another account logs the game in again with that
 * account's pid (the plug-in bridge tells them apart by isLogout "1").
 */
@RunWith(RobolectricTestRunner.class)
public class HostSwitchAccountTest {

    private ActivityController<GameActivity> controller;
    private GameActivity game;

    private void startAndLogin() throws Exception {
        ExampleHost.prepare();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        assertTrue(ExampleHost.await(game, "InitListener.onInitSuccess", 1, 30));
        ExampleHost.pause(2);
        game.login("custom-1");
        assertTrue(ExampleHost.await(game, "LoginListener.onLoginSuccess", 1, 30));
    }

    /** The game comes back to the front (the web page closed). */
    private void resume() throws Exception {
        controller.pause().resume();
        ExampleHost.pause(2);
    }

    @Test
    public void pageLogoutIsASwitchWithoutLoginAndPageSwitchLogsInTheOtherAccount() throws Exception {
        startAndLogin();
        String guestPid = game.user.getPidNoPrefix();
        GlobalJSPresenter page = new GlobalJSPresenter();

        page.logout(Robolectric.buildActivity(SignIn.Host.class).setup().get());
        assertTrue(ExampleHost.await(game, "LoginListener.onAccountSwitchSuccess", 1, 30));
        // logged out: a payment would log in again first
        assertFalse(Sq37gamesJpMwjhWrapper.getInstance().isLogined());
        resume();
        // no new login (nor a failed one) follows a logout
        assertEquals(2, game.events("LoginListener.").size());

        SignIn.Host web = Robolectric.buildActivity(SignIn.Host.class).setup().get();
        page.switchAccount(web, "{\"type\":\"fb\",\"callback\":\"switched\"}", (callback, json) -> { });
        assertEquals("com.facebook.FacebookActivity", SignIn.relay(web));
        assertTrue(ExampleHost.await(game, "LoginListener.onAccountSwitchSuccess", 2, 30));
        resume();
        assertTrue(ExampleHost.await(game, "LoginListener.onLoginSuccess", 2, 30));
        assertTrue(Sq37gamesJpMwjhWrapper.getInstance().isLogined());
        assertNotEquals(guestPid, game.user.getPidNoPrefix());
        assertTrue(LoginEndpoints.account(game.user.getPidNoPrefix()).binds.containsKey("facebook"));
    }
}
