/*
 * Drives one guest login through the SDK's privacy gate. After init with a rule style of 1, the
 * test waits until the login data layer reports the privacy rule. It then checks that the first
 * guest login shows a PrivacyDialog and sends nothing to /base/direct_login until the accept
 * button is clicked. A second login on the same host must succeed without another dialog.
 */
package com.lanrato.riversdk.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.view.PrivacyDialog;
import com.lanrato.standin.InitEndpoints;
import com.lanrato.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** With a privacy rule from the server, the first login waits for the user's consent. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    /**
     * Counts every PrivacyDialog Robolectric recorded as shown during the test, not just the
     * latest one, so a repeated prompt raises the count.
     */
    private static int privacyDialogs() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            count += dialog instanceof PrivacyDialog ? 1 : 0;
        }
        return count;
    }

    @Test
    public void firstLoginWaitsForConsentAndLaterLoginsDoNot() {
        // Set before SignIn.start() so the init answer already carries the rule; setting it after
        // init would leave the first login ungated.
        InitEndpoints.ruleStyle = 1;
        SignIn.Host host = SignIn.start();
        // Without this wait the login could run before the rule is stored, and no dialog would be
        // shown.
        Await.until("the privacy rule", () -> GlobalLoginDao.getInstance().getShowPrivacyRule(host) == 1);

        SignIn.Result first = new SignIn.Result();
        RiverSDKApi.getInstance("global").sqSDKGuestLogin(host, first);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        // An empty request list and a null code together show the login is held by the dialog
        // rather than only slow.
        assertTrue(StandInServer.get().received("/base/direct_login").isEmpty());
        assertNull(first.code);

        SignIn.view(dialog.getWindow().getDecorView(), "btn_accept").performClick();
        assertEquals(1, (int) first.await("login after consent").code);

        SignIn.Result second = new SignIn.Result();
        RiverSDKApi.getInstance("global").sqSDKGuestLogin(host, second);
        assertEquals(1, (int) second.await("second login").code);
        // One dialog across both logins; if the second login asked again this would be 2.
        assertEquals(1, privacyDialogs());
    }
}
