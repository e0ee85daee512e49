/*
 * Logs in as a guest and binds Facebook to that account. The player then logs out and signs out of
 * the Facebook SDK, and a new Facebook login must return the guest's userId. Next, a new account,
 * grace, is registered and tries to bind the same Facebook user. That bind is refused with code 0
 * and a message saying the Facebook account belongs to another user.
 */
package com.lanrato.riversdk.global.login;

import static org.junit.Assert.assertEquals;

import com.facebook.login.LoginManager;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A platform user bound to an account logs in to that account, and no other account can bind it. */
@RunWith(RobolectricTestRunner.class)
public class BoundPlatformUserTest {

    private final RiverSDKApi api = RiverSDKApi.getInstance("global");

    @Test
    public void aBoundFacebookUserLogsInToItsAccountAndCantBeBoundByAnother() {
        SignIn.Host host = SignIn.start();
        SignIn.Result guest = new SignIn.Result();
        api.sqSDKGuestLogin(host, guest);
        // The guest's userId is kept so the later Facebook login can be compared with it.
        String guestId = guest.await("guest login").data.get("userId");
        SignIn.Result bind = new SignIn.Result();
        api.sqSDKBindPlatform(host, UserType.FACEBOOK_TYPE, bind);
        SignIn.relay(host);
        assertEquals(1, (int) bind.await("facebook bind").code);

        // the player logs out and signs out of Facebook: the next sign-in issues a new token
        api.sqSDKLogout(host, new SignIn.Result());
        // Signing out of the Facebook LoginManager forces a fresh sign-in, so the match cannot
        // rest on the earlier token.
        LoginManager.getInstance().logOut();
        SignIn.Result facebook = new SignIn.Result();
        api.sqSDKFacebookLogin(host, facebook);
        SignIn.relay(host);
        assertEquals(1, (int) facebook.await("facebook login").code);
        // The same userId shows that the Facebook login resolved to the account the user was bound
        // to.
        assertEquals(guestId, facebook.data.get("userId"));

        SignIn.Result registered = new SignIn.Result();
        // Registering grace gives the host a second account, so the next bind comes from an
        // account other than the guest. On failure or error the data is null, so only the code is
        // checked.
        GlobalLoginManager.getInstance().registerAccount(host, "grace", "grace-pw", new ResultCallback2<Map<String, String>>() {
            public void onSuccess(int code, Map<String, String> data) { registered.onResult(code, data); }
            public void onFailure(int code, String msg) { registered.onResult(code, null); }
            public void onError(int code, String msg) { registered.onResult(code, null); }
        });
        assertEquals(1, (int) registered.await("register").code);
        SignIn.Result refused = new SignIn.Result();
        api.sqSDKBindPlatform(host, UserType.FACEBOOK_TYPE, refused);
        SignIn.relay(host);
        // The bind is refused with code 0 even though the Facebook sign-in itself was relayed.
        assertEquals(0, (int) refused.await("second facebook bind").code);
        assertEquals("this facebook account is bound to another user", refused.data.get("msg"));
    }
}
