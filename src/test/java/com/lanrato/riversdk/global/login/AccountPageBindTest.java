package com.lanrato.riversdk.global.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.FloatWebSession;
import com.lanrato.riversdk.core.webveiew.WebPagesTest;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;
import com.lanrato.standin.LoginEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A bind and a switch started from the account page (user center): the sign-in result comes back
 * to the page, and the switch reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPageBindTest {

    @Test
    public void aBindToLineAndASwitchToGoogleFromTheAccountPageAnswerThePageAndTheGame() throws Exception {
        GameActivity game = FloatWebSession.start(true).get();
        WebViewActivity page = FloatWebSession.userCenter(game);
        // The page's JavaScript bridge is registered as "sdkCtrl"; calling it here acts as the
        // page's script would.
        GlobalJSMethod sdkCtrl = (GlobalJSMethod) shadowOf(WebPagesTest.webView(page)).getJavascriptInterface("sdkCtrl");

        sdkCtrl.callSDKMethodWithParameters("bindAccount", "{\"callback\":\"onBound\",\"type\":\"ln\"}");
        SignIn.relay(page);
        // The page is answered with a javascript: URL that calls the named callback with result
        // "1".
        Await.until("the page's answer", () -> String.valueOf(shadowOf(WebPagesTest.webView(page)).getLastEvaluatedJavascript()).startsWith("javascript:onBound({\"result\":\"1\""));
        // The bind is recorded on the logged-in account.
        assertTrue(LoginEndpoints.account(game.user.getPidNoPrefix()).binds.containsKey("line"));

        // a switch to Google from the page reaches the game
        sdkCtrl.callSDKMethodWithParameters("switchAccount", "{\"callback\":\"onSwitched\",\"type\":\"gp\"}");
        // Google signs out first, then signs in
        SignIn.relay(page);
        SignIn.relay(page);
        // Waits up to 30 s for the game's switch listener to fire once.
        assertTrue(ExampleHost.await(game, "LoginListener.onAccountSwitchSuccess", 1, 30));
        Await.until("the page's answer", () -> String.valueOf(shadowOf(WebPagesTest.webView(page)).getLastEvaluatedJavascript()).startsWith("javascript:onSwitched({\"result\":\"1\""));
    }
}
