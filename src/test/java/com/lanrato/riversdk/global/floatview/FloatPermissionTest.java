/*
 * Checks that starting a float web session without the overlay permission shows an AlertDialog
 * instead of adding the float icon. The dialog's title comes from the
 * g1_sdk_float_permission_title string. Its positive button starts the system overlay-permission
 * settings screen for the game's own package.
 */
package com.lanrato.riversdk.global.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.FloatWebSession;
import com.lanrato.riversdk.common.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Without the overlay permission no icon is added; the permission dialog asks for it. */
@RunWith(RobolectricTestRunner.class)
public class FloatPermissionTest {

    @Test
    public void withoutOverlayPermissionTheDialogLeadsToTheSystemSetting() throws Exception {
        // ShadowSettings.setCanDrawOverlays is not called before the start, so the test relies on
        // the permission being ungranted.
        GameActivity game = FloatWebSession.start(true).get();

        // The dialog appears after the start returns, so the test polls for a showing AlertDialog.
        Await.until("the permission dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(ResourceUtils.getString(game, "g1_sdk_float_permission_title"),
                shadowOf(dialog).getTitle().toString());
        // While the dialog asks for the permission, no float view has been created.
        assertNull(FloatWebSession.floatView());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click, so the settings intent is
        // recorded before getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The intent's data is "package:" followed by the game's package name, so the settings
        // screen opens for this app.
        assertEquals("package:" + game.getPackageName(), settings.getDataString());
    }
}
