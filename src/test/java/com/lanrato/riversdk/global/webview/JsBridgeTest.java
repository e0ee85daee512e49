/*
 * Opens the user-center page of a floating web session and takes the object registered as the
 * "sdkCtrl" JavaScript interface off its WebView. It calls that object as the page would, with a
 * method name and a JSON argument string. copyText must fill the clipboard and toast the
 * copy-success text. logout must reach the game's account-switch callback and finish the page.
 */
package com.lanrato.riversdk.global.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.FloatWebSession;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.webveiew.WebPagesTest;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The page's calls through the "sdkCtrl" bridge do their work. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void copyTextFillsTheClipboardAndLogoutEndsTheSessionAndThePage() throws Exception {
        GameActivity game = FloatWebSession.start(true).get();
        WebViewActivity page = FloatWebSession.userCenter(game);
        GlobalJSMethod sdkCtrl = (GlobalJSMethod) shadowOf(WebPagesTest.webView(page)).getJavascriptInterface("sdkCtrl");

        sdkCtrl.callSDKMethodWithParameters("copyText", "{\"content\":\"GIFT-2024\"}");
        // Idling the main looper runs the posted clipboard and toast work before the asserts read
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Compares against the string resource looked up by name, so the check does not depend on
        // the text itself.
        assertEquals(ResourceUtils.getString(page, "g1_sdk_copy_success"), ShadowToast.getTextOfLatestToast());

        sdkCtrl.callSDKMethodWithParameters("logout", "{}");
        // Logout reaches the game as one onAccountSwitchSuccess event, waited for up to 15.
        assertTrue(ExampleHost.await(game, "LoginListener.onAccountSwitchSuccess", 1, 15));
        assertTrue(page.isFinishing());
    }
}
