package com.lanrato.riversdk.core.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.FloatWebSession;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.standin.InitEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start's update check shows the update dialog when the server has a newer version. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePluginTest {

    @Test
    public void newerVersionOnTheServerShowsTheDialogWhoseButtonOpensTheDownload() throws Exception {
        // Must be published before the game starts, because the update check runs during the
        // start.
        InitEndpoints.publishVersion(1000, "http://127.0.0.1/download/game-1000.apk");
        GameActivity game = FloatWebSession.start(false).get();

        // The dialog appears only after the check's server round trip, so this waits for the
        // latest dialog to be an AlertDialog that is showing.
        Await.until("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowAlertDialog shown = shadowOf(dialog);
        assertEquals(ResourceUtils.getString(game, "g1_sdk_update_dialog_text"), shown.getTitle().toString());
        assertEquals(ResourceUtils.getString(game, "g1_sdk_update_message"), shown.getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download intent is read from the game activity's started-activity queue, so the
        // dialog starts it from the game activity.
        Intent download = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/download/game-1000.apk", download.getDataString());
    }
}
