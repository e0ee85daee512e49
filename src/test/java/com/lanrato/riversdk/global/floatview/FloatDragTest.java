/*
 * Checks the float icon's drag rules with the game started through FloatWebSession and overlays
 * allowed. A drop near the right edge snaps the icon to it, and after more than 5 s the icon
 * half-hides with no red dot. A tap then only restores it. A drop over the top bar's centre hides
 * it, reports "hide_window" to the stat endpoint and keeps it hidden across a pause and resume.
 */
package com.lanrato.riversdk.global.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.FloatWebSession;
import com.lanrato.riversdk.common.utils.DeviceUtils;
import com.lanrato.riversdk.core.floatview.view.FloatLogo;
import com.lanrato.riversdk.global.floatview.view.GlobalFloatView;
import com.lanrato.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/**
 * A dragged icon snaps to the nearer edge and half-hides there after 5 s (a tap then only
 * restores it); dropped on the top bar's centre it hides for the session.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatDragTest {

    @Test
    public void dragSnapsToTheEdgeHalfHidesAndDropOnTheBarHidesForTheSession() throws Exception {
        // Lets the SDK draw overlays; without this the float icon is not shown.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<GameActivity> controller = FloatWebSession.start(true);
        GameActivity game = controller.get();
        Await.until("the float icon", () -> FloatWebSession.floatView() != null);
        GlobalFloatView icon = FloatWebSession.floatView();
        FloatLogo logo = (FloatLogo) icon.getChildAt(0);
        // The same layout params object is read after each drag, so the test relies on the SDK
        // updating it in place.
        WindowManager.LayoutParams position = (WindowManager.LayoutParams) icon.getLayoutParams();
        int width = game.findViewById(android.R.id.content).getWidth();
        int statusBar = DeviceUtils.getStatusBarHeight(game);
        // Needs the content to be wider than three times 50 dp so that the right-edge position and
        // the centre drop below fall in distinct places.
        assertTrue("the game's content is laid out", width > DeviceUtils.dip2px(game, 50) * 3);

        drag(icon, width - 5, statusBar + 300);
        // For example, with 720 px of content and 50 dp at 100 px, the icon's x after snapping is
        // 620.
        assertEquals("snapped to the right edge", width - DeviceUtils.dip2px(game, 50), position.x);
        // Waits 6 s, longer than the 5 s after which a snapped icon half-hides.
        ExampleHost.pause(6);
        assertEquals(FloatLogo.STATE_HIDE_RIGHT, logo.getState());
        assertFalse("no red dot while half hidden", logo.isRedPointShown());
        FloatIconTest.tap(icon, 10, 10);
        assertEquals(FloatLogo.STATE_NORMAL, logo.getState());
        // Nothing is started by this tap, unlike a tap on an icon that is not hidden.
        assertNull("a tap on the half-hidden icon only restores it", shadowOf(game).getNextStartedActivity());

        drag(icon, width / 2 + 10, statusBar + 10); // to x = centre, y = 0: over the bar's hide area
        assertEquals(View.GONE, icon.getVisibility());
        assertTrue(FloatViewManager.getInstance().isHiddenByUser());
        // The report is sent asynchronously, so the test polls the stat requests for one whose
        // "e1" is "hide_window".
        Await.until("hide_window reported", () -> StandInServer.get().received("/stat/ps.gif").stream()
                .anyMatch(request -> "hide_window".equals(request.get("e1"))));
        // Pausing and resuming the game must not bring back an icon the user hid for the session.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("stays hidden on resume", View.GONE, icon.getVisibility());
    }

    /** Presses the icon at (10, 10) inside it, moves the finger to the raw point and lifts it there. */
    private static void drag(View icon, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // MotionEvent.obtain gives an event whose raw coordinates equal its x and y, so the move
        // and lift carry the target raw point.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, rawX, rawY, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, rawX, rawY, 0));
        // Runs work the icon posted to the main looper, such as its snap, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
