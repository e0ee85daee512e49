/*
 * Starts the example game under Robolectric with init failing in three ways (an empty key, no
 * network, an Application as context) and checks what init reports and what it leaves registered.
 * start() puts the three keys into the game's intent, builds the activity through setup() and
 * pauses, so a test can pick which key is empty. tips() collects the TIPS log lines. The first two
 * tests then read the listener events the game recorded, filtered by prefix, and RSDKUser's
 * plug-in ids, which must be empty after a stopped init.
 */
package com.peltetra.framework.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.java.RSDKUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Init's error paths: no init callback and no plug-ins when it stops. */
@RunWith(RobolectricTestRunner.class)
public class RSDKPlatformInitErrorTest {

    private static GameActivity start(String key, String secret, String privateKey) throws Exception {
        ExampleHost.prepare();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra(GameActivity.EXTRA_APP_KEY, key)
                .putExtra(GameActivity.EXTRA_APP_SECRET, secret)
                .putExtra(GameActivity.EXTRA_PRIVATE_KEY, privateKey);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        ExampleHost.pause(2);
        return game;
    }

    /**
     * Walks all log entries Robolectric captured, in logged order, keeping the message of each
     * entry whose tag ends in TIPS; the list is empty if there are none.
     */
    private static List<String> tips() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.endsWith("TIPS")) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    @Test
    public void anEmptyKeyStopsInitWithTheKeyErrorForTheFirstEmptyOne() throws Exception {
        // appKey and appSecret are both empty, yet the tip names appKey only, so init checks the
        // key first and stops at that first empty one.
        GameActivity game = start("", "", GameActivity.PRIVATE_KEY);
        String tips = String.join("\n", tips());
        assertTrue(tips, tips.contains("appKey"));
        assertTrue(tips, !tips.contains("appSecret"));

        // No InitListener event at all: a stopped init reports neither success nor failure.
        assertTrue(game.events("InitListener.").isEmpty());
        assertTrue(RSDKUser.getInstance().getPluginId().isEmpty());
        // an analytics call after the stopped init reaches no plug-in and doesn't throw
        RSDKPlatform.getInstance().customAnalytics(new AnalyticsInfo());
    }

    @Test
    public void noNetworkShowsTheDialogAndItsButtonReportsOnInitFail() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the connectivity check is made to see no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GameActivity game = start(GameActivity.APP_KEY, GameActivity.APP_SECRET, GameActivity.PRIVATE_KEY);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("The network is unavailable. Please check your connection and try again.",
                shadowOf(dialog).getMessage().toString());
        // While the dialog is showing, init has reported nothing; the failure only comes from the
        // dialog's positive button.
        assertTrue(game.events("InitListener.").isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ExampleHost.pause(1);
        // Exactly one event, the failure with the reason "network fail".
        assertEquals(Collections.singletonList("InitListener.onInitFail: network fail"), game.events("InitListener."));
        assertTrue(RSDKUser.getInstance().getPluginId().isEmpty());

        // Push needs a finished init, so after the failed one it answers onPushInitFail, checked
        // here with no pause in between.
        game.startPush();
        assertEquals(Collections.singletonList("PushListener.onPushInitFail: please call init first!"),
                game.events("PushListener."));
    }

    @Test
    public void aContextThatIsNoActivityIsRefused() {
        try {
            // init needs an Activity, so an Application must make it throw a RuntimeException with
            // exactly this message; fail() throws an AssertionError, which is an Error, so the
            // catch below does not swallow it.
            RSDKPlatform.getInstance().init(RuntimeEnvironment.getApplication(), "k", "s", "p", null);
            fail("init took an Application");
        } catch (RuntimeException e) {
            assertEquals("context cannot be cast to Activity", e.getMessage());
        }
    }
}
