/*
 * Checks two bind rules through RiverSDKApi after a Facebook login. In the first, the
 * StandInServer refuses a Line bind with ERROR_CODE 89; the result is code 0 with the server's
 * message, and no Twitter bind request or further activity follows. In the second, unbinding a
 * platform that was never bound is refused. Unbinding Facebook, the login platform, succeeds and
 * reports ISLOGOUT "1".
 */
package com.lanrato.riversdk.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of bind and unbind results (RiverSDKApi.sqSDKBindPlatform / sqSDKUnbindPlatform). */
@RunWith(RobolectricTestRunner.class)
public class BindRulesTest {

    private final RiverSDKApi api = RiverSDKApi.getInstance("global");

    /** Starts the SDK and logs in with Facebook; returns the game activity. */
    private SignIn.Host loginWithFacebook() {
        SignIn.Host host = SignIn.start();
        SignIn.Result login = new SignIn.Result();
        api.sqSDKFacebookLogin(host, login);
        // Relaying the Facebook sign-in screen lets the login complete before the bind tests
        // start.
        SignIn.relay(host);
        assertEquals(1, (int) login.await("facebook login").code);
        return host;
    }

    @Test
    public void lineBindRefusedWithCode89StaysALineFailure() throws Exception {
        SignIn.Host host = loginWithFacebook();
        // Replaces the Line bind endpoint's answer with a failure whose data carries ERROR_CODE
        // "89".
        StandInServer.get().on("/server/line/sdk_bind", request -> StandInServer.fail("line token expired")
                .put("data", new JSONObject().put("ERROR_CODE", "89")));
        SignIn.Result bind = new SignIn.Result();
        api.sqSDKBindPlatform(host, UserType.LINE_TYPE, bind);
        assertEquals("com.linecorp.linesdk.auth.LineAuthenticationActivity", SignIn.relay(host));
        bind.await("line bind");
        assertEquals(0, (int) bind.code);
        assertEquals("line token expired", bind.data.get("msg"));
        // No Twitter bind request is sent and no other activity is started for a result, so the
        // code 89 refusal is reported only as a Line failure.
        assertTrue(StandInServer.get().received("/server/twitter/sdk_bind").isEmpty());
        assertEquals(null, shadowOf(host).peekNextStartedActivityForResult());
    }

    @Test
    public void unbindingTheLoginPlatformMarksTheLoginInvalidAndAnUnboundPlatformIsRefused() {
        SignIn.Host host = loginWithFacebook();
        SignIn.Result twitter = new SignIn.Result();
        api.sqSDKUnbindPlatform(host, UserType.TWITTER_TYPE, twitter);
        twitter.await("twitter unbind");
        assertEquals(0, (int) twitter.code);
        // Only Facebook is bound after this login, so the Twitter unbind is refused with code 0.
        assertEquals("twitter is not bound", twitter.data.get("msg"));

        SignIn.Result facebook = new SignIn.Result();
        api.sqSDKUnbindPlatform(host, UserType.FACEBOOK_TYPE, facebook);
        facebook.await("facebook unbind");
        assertEquals(1, (int) facebook.code);
        // Facebook was the login platform, so its unbind marks the login invalid with ISLOGOUT "1"
        // and clears IS_BIND_FB to "0".
        assertEquals("1", facebook.data.get("ISLOGOUT"));
        assertEquals("0", facebook.data.get("IS_BIND_FB"));
    }
}
