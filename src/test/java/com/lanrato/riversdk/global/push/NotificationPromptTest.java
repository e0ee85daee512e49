/*
 * Turns notifications off through the Robolectric shadow before starting the game, so the login
 * shows a permission prompt. Clicking the prompt's first button must start the app notification
 * settings screen for this package. It must also record a custom_push event on AppsFlyer whose
 * accept_apply_notice_permission field is JSON holding the user id. Firebase Analytics must log
 * the same string. A permission check made right after must show no dialog.
 */
package com.lanrato.riversdk.global.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.appsflyer.AppsFlyerLib;
import com.cyroza.PlayingGame;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanrato.example.GameActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * With notifications off, login asks once for the permission; accepting is tracked and opens the
 * app's notification settings, and the next login within a week does not ask again.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPromptTest {

    /**
     * Depth-first search that returns the first Button in layout order, or null when the tree
     * holds none; the test clicks that first button as the accept action.
     */
    private static Button button(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void loginWithNotificationsOffAsksOnceAndAcceptOpensSettings() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Set before the game starts so the login sees notifications as off.
        shadowOf(manager).setNotificationsEnabled(false);
        GameActivity game = PlayingGame.start(true).get();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        button(prompt.getWindow().getDecorView()).performClick();

        // The settings screen is a plain start, not one for a result, so it is read with
        // getNextStartedActivity.
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(game.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        List<AppsFlyerLib.TrackedEvent> tracked = AppsFlyerLib.getTrackedEvents();
        // Only the last tracked event is checked, so the click must be the latest tracking call.
        AppsFlyerLib.TrackedEvent accepted = tracked.get(tracked.size() - 1);
        assertEquals("custom_push", accepted.name);
        // The field's value is itself a JSON string, parsed here to read userId.
        JSONObject fields = new JSONObject((String) accepted.values.get("accept_apply_notice_permission"));
        assertEquals(game.user.getPidNoPrefix(), fields.getString("userId"));
        List<FirebaseAnalytics.LoggedEvent> logged = FirebaseAnalytics.getLoggedEvents();
        assertEquals(accepted.values.get("accept_apply_notice_permission"),
                logged.get(logged.size() - 1).params.getString("accept_apply_notice_permission"));

        // Clears the recorded dialogs so a null latest dialog below means this check showed none,
        // not a leftover from the first prompt.
        ShadowDialog.reset();
        // Called on the same game right after accepting, inside the period in which the prompt
        // must not return.
        FirebasePushManager.getInstance().checkPermission(game);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
