package com.lanrato.riversdk.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanrato.example.ExampleHost;
import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.FloatWebSession;
import com.lanrato.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** No update dialog when the server knows no newer version (a JVM of its own: one check per start). */
@RunWith(RobolectricTestRunner.class)
public class UpdatePluginNoUpdateTest {

    @Test
    public void noNewerVersionShowsNoDialog() throws Exception {
        // No version is published, so the server knows of no newer one.
        FloatWebSession.start(false);

        // The start's check must reach the server before the test looks for a dialog.
        Await.until("the update check", () -> StandInServer.get().received("/base/startup_login_cv").size() == 1);
        ExampleHost.pause(3); // longer than the check's wait for an activity
        assertNull(ShadowDialog.getLatestDialog());
        // Exactly one check per start. The pause above brought no second one.
        assertEquals(1, StandInServer.get().received("/base/startup_login_cv").size());
    }
}
