/*
 * Exercises the login screen's account and registration forms without setting USER_MODE. open
 * presents the login view for a given result and builds SDKLoginActivity from the intent the host
 * started. It returns the login form, or clicks btn_register and returns the form with the given
 * tag. The test registers erin, then opens a fresh screen tied to a new result. A wrong password
 * is refused, and the right one logs in to the same userId.
 */
package com.lanrato.riversdk.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.standin.LoginEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login screen's account form in the default user mode (USER_MODE not "1"). */
@RunWith(RobolectricTestRunner.class)
public class DefaultModeAccountLoginTest {

    /**
     * Each call presents a new screen that answers the given result, so registration and login
     * report to separate results.
     */
    private static View open(SignIn.Host host, SignIn.Result result, String form) {
        RiverSDKApi.getInstance("global").sqSDKPresentLoginView(host, result);
        Intent intent = shadowOf(host).getNextStartedActivity();
        SDKLoginActivity screen = Robolectric.buildActivity(SDKLoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View login = screen.getWindow().getDecorView().findViewWithTag("GlobalLoginView");
        // Only GlobalLoginView is returned as found; any other tag is looked up after clicking the
        // register button.
        if (form.equals("GlobalLoginView")) {
            return login;
        }
        SignIn.view(login, "btn_register").performClick();
        return screen.getWindow().getDecorView().findViewWithTag(form);
    }

    private static void type(View form, String id, String text) {
        ((EditText) SignIn.view(form, id)).setText(text);
    }

    @Test
    public void registerThenLoginWithTheTypedAccount() {
        SignIn.Host host = SignIn.start();
        SignIn.Result registered = new SignIn.Result();
        // The registration screen answers the registered result.
        View register = open(host, registered, "GlobalRegisterView");
        type(register, "et_account", "erin");
        type(register, "et_password", "erin-pw");
        type(register, "et_confirm_password", "erin-pw");
        SignIn.view(register, "btn_register").performClick();
        assertEquals(1, (int) registered.await("registration").code);
        // The userId is kept so the login below can be checked against it.
        String userId = registered.data.get("userId");
        assertEquals("erin", LoginEndpoints.account(userId).name);

        SignIn.Result loggedIn = new SignIn.Result();
        View login = open(host, loggedIn, "GlobalLoginView");
        type(login, "et_account", "erin");
        type(login, "et_password", "wrong");
        SignIn.view(login, "btn_login").performClick();
        // The refusal shows only as a toast, so the test polls for its text.
        Await.until("the refusal", () -> SignIn.toastShown("wrong account or password"));
        // A null code shows that the screen did not answer on the refused attempt.
        assertNull(loggedIn.code);

        type(login, "et_password", "erin-pw");
        SignIn.view(login, "btn_login").performClick();
        assertEquals(1, (int) loggedIn.await("account login").code);
        // Logging in with the typed account returns the same userId that the registration
        // returned.
        assertEquals(userId, loggedIn.data.get("userId"));
    }
}
