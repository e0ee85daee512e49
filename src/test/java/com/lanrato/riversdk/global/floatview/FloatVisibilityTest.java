/*
 * Checks that the float icon follows both the game's hideToolBar/showToolBar calls and the
 * server's sdk_state value. The test grants the overlay permission, starts the session and waits
 * for the icon. It then toggles the icon through the game and checks it after a resume. Last, it
 * sets sdkState to "0", makes the role report reload the menu, and waits until the execute
 * endpoint has received a new request. A final resume then shows the icon gone.
 */
package com.lanrato.riversdk.global.floatview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.FloatWebSession;
import com.lanrato.riversdk.global.floatview.view.GlobalFloatView;
import com.lanrato.standin.StandInServer;
import com.lanrato.standin.WebEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/** The game's hideToolBar/showToolBar and the server's sdk_state switch the icon. */
@RunWith(RobolectricTestRunner.class)
public class FloatVisibilityTest {

    @Test
    public void toolBarCallsAndTheServersStateSwitchTheIcon() throws Exception {
        // Granting the overlay permission first lets the session add the icon rather than show the
        // permission dialog.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<GameActivity> controller = FloatWebSession.start(true);
        GameActivity game = controller.get();
        Await.until("the float icon", () -> FloatWebSession.floatView() != null);
        GlobalFloatView icon = FloatWebSession.floatView();

        game.hideToolBar();
        // A pause and resume follow the hide to prove that a resume does not bring back an icon
        // the game hid.
        resume(controller);
        assertEquals("hidden by the game, also after a resume", View.GONE, icon.getVisibility());
        game.showToolBar();
        idle();
        assertEquals(View.VISIBLE, icon.getVisibility());

        WebEndpoints.sdkState = "0";
        // Counting the execute requests before the change lets the wait below notice a new load
        // rather than an earlier one.
        int loads = StandInServer.get().received("/apibase/river_sdk/execute").size();
        ExampleHost.pause(2);
        game.setGameUserInfo(); // the role report reloads the menu
        Await.until("the menu reloaded", () -> StandInServer.get().received("/apibase/river_sdk/execute").size() > loads);
        // This second pause gives the reloaded menu time to be applied before the resume reads the
        // icon.
        ExampleHost.pause(1);
        resume(controller);
        assertEquals("switched off by the server", View.GONE, icon.getVisibility());
    }

    /**
     * Pauses and resumes the activity, then drains the main looper, so the work posted by onResume
     * has run before visibility is read.
     */
    private static void resume(ActivityController<GameActivity> controller) {
        controller.pause().resume();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
