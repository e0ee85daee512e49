package com.lanrato.riversdk.core.purchase;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.PlayStoreStandIn;
import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.common.utils.FileUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.purchase.activity.GooglePlayV3Activity;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;
import com.lanrato.standin.PurchaseEndpoints;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared driving of the example host's pay: start and log in, then the pages a pay opens. */
final class PayHost {

    static final String SKU = "gem60";

    private PayHost() {
    }

    /** The example game, started and logged in, with SKU listed in the stand-in store. */
    static GameActivity startLoggedIn() throws InterruptedException {
        PlayStoreStandIn.reset();
        PurchaseEndpoints.reset();
        PlayStoreStandIn.addProduct("inapp", SKU, "60 gems", 990000L, "JPY");
        ExampleHost.prepare();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Each step waits for its listener event before the next; the pauses let the SDK finish
        // around them.
        assertTrue("init", ExampleHost.await(game, "InitListener.", 1, 30));
        ExampleHost.pause(2);
        game.login("pay-test");
        assertTrue("login", ExampleHost.await(game, "LoginListener.onLoginSuccess", 1, 30));
        ExampleHost.pause(2);
        // Game user info is set after login, before any pay.
        game.setGameUserInfo();
        ExampleHost.pause(1);
        return game;
    }

    /** The next Activity the app was asked to start, of the given class, waiting for it. */
    static Intent nextStarted(Class<? extends Activity> cls) {
        // Single-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        Await.until(cls.getSimpleName() + " started", () -> {
            // Drains started intents until one for cls turns up; the ones passed over are used up
            // and lost. Once found, nothing more is drained.
            Intent intent = found[0] == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() : null;
            while (intent != null) {
                if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    break;
                }
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for a shown SDK dialog whose text is the string resource of that name. */
    static Dialog dialogSaying(String stringName) {
        // The text is compared with the string resource, so a change of wording does not break the
        // match.
        String text = ResourceUtils.getString(RuntimeEnvironment.getApplication(), stringName);
        Dialog[] found = new Dialog[1];
        Await.until("a dialog saying " + stringName, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // getShownDialogs keeps dismissed dialogs too, so only those still showing are
                // checked.
                TextView content = dialog.isShowing() ? view(dialog, "tv_content") : null;
                if (content != null && text.equals(content.getText().toString())) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The TextView of that resource id name in the dialog (e.g. tv_confirm, tv_cancel). */
    static TextView view(Dialog dialog, String idName) {
        // Null when the dialog has no view of that id.
        return dialog.findViewById(ResourceUtils.getResourceId(RuntimeEnvironment.getApplication(), idName));
    }

    /** The delivery requests saved on the device for a later resupply. */
    static String[] savedResupplies() {
        String[] names = FileUtils.getDirectory(RuntimeEnvironment.getApplication(), "resupply_purchase").list();
        // list() gives null when the directory is missing, which counts here as nothing saved.
        return names == null ? new String[0] : names;
    }

    /**
     * Pays SKU from the game: the payment-method page opens and its page picks Google Play through
     * the JS bridge sdkCtrl.startPayPage; the purchase screen that this opens is returned, set up.
     */
    static GooglePlayV3Activity payWithGooglePlay(GameActivity game) throws InterruptedException {
        game.pay(SKU, "0.99");
        return chooseGooglePlay();
    }

    /** On the payment-method page just opened, the page picks Google Play; the purchase screen, set up. */
    static GooglePlayV3Activity chooseGooglePlay() throws InterruptedException {
        // Built from the intent the pay started, so the page's JS bridge exists.
        Activity page = Robolectric.buildActivity(WebViewActivity.class, nextStarted(WebViewActivity.class)).setup().get();
        GlobalJSMethod bridge = (GlobalJSMethod) shadowOf(findWebView(page.getWindow().getDecorView()))
                .getJavascriptInterface("sdkCtrl");
        assertNotNull("sdkCtrl on the payment-method page", bridge);
        // googlePay is the way that opens GooglePlayV3Activity.
        bridge.startPayPage("{\"way\":\"googlePay\"}");
        return Robolectric.buildActivity(GooglePlayV3Activity.class, nextStarted(GooglePlayV3Activity.class)).setup().get();
    }

    /**
     * Depth-first; returns the first WebView found, or null when there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
