/*
 * Runs each login kind through the game-facing API on a fresh host and checks the account the
 * server side recorded. The login helper picks the API method by platform name and relays the
 * platform's sign-in screen when one is expected. It then waits for the callback and checks that
 * exactly one request reached the matching endpoint. Each platform test then checks that the
 * account has a bind for that platform. The last test backs out of the line screen instead.
 */
package com.lanrato.riversdk.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.standin.LoginEndpoints;
import com.lanrato.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Guest and third-party logins a game calls through RiverSDKApi (default, platform user mode). */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    private final RiverSDKApi api = RiverSDKApi.getInstance("global");

    /** Logs in (relaying the platform's sign-in screen, if any) and returns the server's account. */
    private LoginEndpoints.Account login(String platform, String screen) {
        SignIn.Host host = SignIn.start();
        SignIn.Result result = new SignIn.Result();
        // Any name not matched here, including "guest", falls to the guest login.
        switch (platform) {
            case "facebook": api.sqSDKFacebookLogin(host, result); break;
            case "google": api.sqSDKGoogleLogin(host, result); break;
            case "twitter": api.sqSDKTwitterLogin(host, result); break;
            case "line": api.sqSDKLineLogin(host, result); break;
            default: api.sqSDKGuestLogin(host, result); break;
        }
        if (screen != null) {
            // relay returns the class of the screen actually started, so a wrong screen fails here
            // before the result is awaited.
            assertEquals(screen, SignIn.relay(host));
        }
        result.await(platform + " login");
        // The result data is the assertion message, so a refused login shows what the SDK
        // answered.
        assertEquals(String.valueOf(result.data), 1, (int) result.code);
        LoginEndpoints.Account account = LoginEndpoints.account(result.data.get("userId"));
        // Example: login("google", ...) expects one hit on /base/google/sdk_login, while a null
        // screen means the guest path and /base/direct_login.
        assertEquals(1, StandInServer.get().received("/base/" + (screen == null ? "direct_login" : platform + "/sdk_login")).size());
        return account;
    }

    @Test
    public void guestLoginAnswersTheDevicesGuestAccount() {
        LoginEndpoints.Account account = login("guest", null);
        assertTrue(account.guest);
    }

    @Test
    public void facebookLoginSignsInThroughTheFacebookScreen() {
        assertTrue(login("facebook", "com.facebook.FacebookActivity").binds.containsKey("facebook"));
    }

    @Test
    public void googleLoginSignsInThroughTheGoogleScreen() {
        assertTrue(login("google", "com.lanrato.riversdk.functions.googleplay.login.GoogleActivity").binds.containsKey("google"));
    }

    @Test
    public void twitterLoginSignsInThroughTheTwitterScreen() {
        assertTrue(login("twitter", "com.twitter.sdk.android.core.identity.LocalAuthActivity").binds.containsKey("twitter"));
    }

    @Test
    public void lineLoginSignsInThroughTheLineScreen() {
        assertTrue(login("line", "com.linecorp.linesdk.auth.LineAuthenticationActivity").binds.containsKey("line"));
    }

    @Test
    public void backingOutOfTheLineScreenAnswersTheGame() {
        SignIn.Host host = SignIn.start();
        SignIn.Result result = new SignIn.Result();
        api.sqSDKLineLogin(host, result);
        SignIn.backOut(host);
        // Backing out hands RESULT_CANCELED to the host; the game must still get an answer, and it
        // must not be the success code 1.
        assertNotEquals(1, (int) result.await("line login").code);
    }
}
