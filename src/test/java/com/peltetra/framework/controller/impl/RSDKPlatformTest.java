/*
 * Checks the game-facing RSDKPlatform calls through the example GameActivity. loggedIn() builds
 * the game, waits for an InitListener event, pauses, logs in and waits for a LoginListener event.
 * It keeps the game in a static field so that every later call returns the same instance, whatever
 * order the tests run in. It is synchronized, so two callers cannot both build it. The tests then
 * check the registered plug-in ids, the role record in InitEndpoints.ROLES, the ids the game
 * derives, the routing of custom functions to the user plug-in and the exit dialog.
 */
package com.peltetra.framework.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.global.floatview.FloatViewManager;
import com.lanrato.standin.InitEndpoints;
import com.peltetra.framework.java.RSDKAnalytics;
import com.peltetra.framework.java.RSDKCustomFunctionListener;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The game-facing start through the example host: one game, initialised and logged in once for the
 * class (the SDK reports init only to the first plug-in), each test reading its own job's result.
 */
@RunWith(RobolectricTestRunner.class)
public class RSDKPlatformTest {
    /**
     * Null until the first loggedIn() call; static, so the one init and login are shared by all
     * tests of the class.
     */
    private static GameActivity game;

    /** The example game, started and logged in against the stand-in server (once per JVM). */
    private static synchronized GameActivity loggedIn() throws Exception {
        if (game == null) {
            ExampleHost.prepare();
            game = Robolectric.buildActivity(GameActivity.class).setup().get();
            // await returns false instead of throwing when no event arrives in time, so each
            // message names the step that did not report.
            assertTrue("init reported", ExampleHost.await(game, "InitListener.", 1, 30));
            ExampleHost.pause(2);
            game.login("test-custom-data");
            assertTrue("login reported", ExampleHost.await(game, "LoginListener.", 1, 30));
        }
        return game;
    }

    @Test
    public void initReportsSuccessOnceAndRegistersThePluginsTheConfigNames() throws Exception {
        GameActivity game = loggedIn();
        // Exactly one InitListener event even though every test calls loggedIn(), because init ran
        // only once.
        assertEquals(1, game.events("InitListener.").size());
        assertTrue(game.events("InitListener.").get(0).startsWith("InitListener.onInitSuccess: "));
        assertEquals(Collections.singletonList("700001"), RSDKUser.getInstance().getPluginId());
        assertEquals(Collections.singletonList("700002"), RSDKIAP.getInstance().getPluginId());
        // Two analytics plug-ins, and the assertion fixes their order as 700006 then 700005, not
        // sorted by id.
        assertEquals(Arrays.asList("700006", "700005"), RSDKAnalytics.getInstance().getPluginId());
        assertTrue(game.events("LoginListener.").get(0).startsWith("LoginListener.onLoginSuccess: "));
    }

    @Test
    public void setGameUserInfoReportsTheRoleToTheServer() throws Exception {
        GameActivity game = loggedIn();
        String uid = game.user.getPidNoPrefix();
        // Any earlier record for this uid is dropped first, so the wait below can only end on the
        // record this call sends.
        InitEndpoints.ROLES.remove(uid);
        game.setGameUserInfo();
        Await.until("the role record", () -> InitEndpoints.ROLES.containsKey(uid));
        // The stored record is compared as one whole string.
        assertEquals("1/role-1/Example Hero", InitEndpoints.ROLES.get(uid));
    }

    @Test
    public void idsComeFromTheConfigAndTheUserPlugin() throws Exception {
        String[] ids = loggedIn().ids();
        // Four ids in a fixed order; the last, 700001, is the same id as the user plug-in
        // registered in the first test.
        assertEquals(Arrays.asList("JPY", "1001", "10001", "700001"), Arrays.asList(ids));
    }

    @Test
    public void customFunctionsReachTheCurrentUserPlugin() throws Exception {
        loggedIn();
        RSDKPlatform platform = RSDKPlatform.getInstance();
        assertEquals("JPY", platform.callStringFunction("user", "customAction", null));
        AtomicReference<String> async = new AtomicReference<>();
        // async is read with no wait, so the listener has already been called by the time
        // callStringFunction returns, and it gives the same JPY as the synchronous form.
        platform.callStringFunction("user", "customAction", "", (RSDKCustomFunctionListener) async::set);
        assertEquals("JPY", async.get());
        // A plug-in type that is not registered gives an empty string rather than null or an
        // exception.
        assertEquals("", platform.callStringFunction("none", "customAction", null));

        // hideToolBar on the user plug-in turns the floating view's show flag off, and showToolBar
        // turns it back on.
        platform.callFunction("user", "hideToolBar", null);
        assertFalse(FloatViewManager.getInstance().isShowEnabled());
        // a non-JSON param goes to the plug-in as it is: "2" reaches showToolBar(int)
        platform.callFunction("user", "showToolBar", "2");
        assertTrue(FloatViewManager.getInstance().isShowEnabled());
    }

    @Test
    public void exitAsksThroughTheExitViewAndCancelKeepsTheGame() throws Exception {
        GameActivity game = loggedIn();
        // Exit shows a dialog before anything reaches ExitListener; cancelling closes the dialog,
        // and ExitListener stays silent.
        game.exitGame();
        ExampleHost.pause(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("Exit game", shadowOf(dialog).getTitle().toString());
        assertEquals("Do you really want to leave the game?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ExampleHost.pause(1);
        assertFalse(dialog.isShowing());
        assertTrue(game.events("ExitListener.").isEmpty());
    }
}
