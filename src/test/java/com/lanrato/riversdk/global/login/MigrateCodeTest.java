/*
 * Logs in with Facebook, then as a guest, and gives the Facebook account the migrate code MC-7
 * with password pw-7. A switch callback is registered, and the account page is driven through
 * GlobalJSPresenter.switchAccount with type "mg". A wrong password answers the page with result
 * "0" and leaves the switch callback unanswered. The right password answers the switch callback
 * with code 1 and the Facebook account's userId.
 */
package com.lanrato.riversdk.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.global.webview.presenter.GlobalJSPresenter;
import com.lanrato.standin.LoginEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Switching to another account with its migrate code from the account page. */
@RunWith(RobolectricTestRunner.class)
public class MigrateCodeTest {

    @Test
    public void migrateCodeLogsInItsAccountAndAWrongPasswordIsRefused() {
        RiverSDKApi api = RiverSDKApi.getInstance("global");
        SignIn.Host host = SignIn.start();
        SignIn.Result facebook = new SignIn.Result();
        api.sqSDKFacebookLogin(host, facebook);
        SignIn.relay(host);
        // The Facebook account's userId is the target of the migrate code.
        String facebookId = facebook.await("facebook login").data.get("userId");
        SignIn.Result guest = new SignIn.Result();
        api.sqSDKGuestLogin(host, guest);
        // The guest login makes the current account differ from the Facebook one, so the switch
        // moves to another account.
        guest.await("guest login");
        LoginEndpoints.setMigrateCode(facebookId, "MC-7", "pw-7");
        SignIn.Result switched = new SignIn.Result();
        // The switch result arrives through this callback, not through the page answer.
        api.sqSDKSetSwitchAccountCallback(switched);
        GlobalJSPresenter page = new GlobalJSPresenter();
        AtomicReference<String> pageAnswer = new AtomicReference<>();

        // The page answer callback stores the JSON, so the test can wait for it and read the
        // result field.
        page.switchAccount(Robolectric.buildActivity(SignIn.Host.class).setup().get(),
                "{\"type\":\"mg\",\"extend\":\"MC-7\",\"pw\":\"wrong\",\"callback\":\"cb\"}", (cb, json) -> pageAnswer.set(json));
        Await.until("the refusal", () -> pageAnswer.get() != null);
        assertTrue(pageAnswer.get(), pageAnswer.get().contains("\"result\":\"0\""));
        // A null code shows that the refused migrate code did not trigger the switch callback.
        assertNull(switched.code);

        // The page answer is ignored on this attempt; the outcome is read from the switch callback
        // instead.
        page.switchAccount(Robolectric.buildActivity(SignIn.Host.class).setup().get(),
                "{\"type\":\"mg\",\"extend\":\"MC-7\",\"pw\":\"pw-7\",\"callback\":\"cb\"}", (cb, json) -> { });
        switched.await("the switch");
        assertEquals(1, (int) switched.code);
        assertEquals(facebookId, switched.data.get("userId"));
    }
}
