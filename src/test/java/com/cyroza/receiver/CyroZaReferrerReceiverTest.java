package com.cyroza.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyroza.PlayingGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Play install-referrer broadcast reaches the bi-agent, before or after the engine starts. */
@RunWith(RobolectricTestRunner.class)
public class CyroZaReferrerReceiverTest {

    private static void broadcast(String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage addresses the broadcast to this app only.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", referrer));
        // Runs the receiver, which is delivered on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void referrerIsSentOnAndOneFromBeforeTheStartRidesOnTheOpenPingback() throws Exception {
        // Before the game starts the engine, the referrer is kept for the OPEN pingback.
        broadcast("utm_source%3Dfirst%26utm_medium%3Dcpc");
        PlayingGame.start(false);
        // The referrer is URL-decoded once: %3D becomes = and %26 becomes &.
        assertEquals("utm_source=first&utm_medium=cpc",
                PlayingGame.bi("/api/pingback/open", 1).getString("android_referrer"));

        // After start the referrer goes straight to /install_referrer, not onto a pingback.
        broadcast("utm_source%3Dsecond");
        assertEquals("utm_source=second", PlayingGame.bi("/install_referrer", 1).getString("referrer"));
    }
}
