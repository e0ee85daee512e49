package com.lanrato.riversdk.core.webveiew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;

import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.FloatWebSession;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.webveiew.view.IContentView;
import com.lanrato.riversdk.global.constant.ServerUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The user center and FAQ open WebViewActivity on the stand-in's pages and report show/dismiss. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Shared by every page opened in the test, so it ends up holding the callbacks in order across
     * all of them.
     */
    private final List<String> calls = new ArrayList<>();
    private final ShowViewCallback callback = new ShowViewCallback() {
        @Override
        public void onViewShow() {
            calls.add("show");
        }

        @Override
        public void onViewDismiss() {
            calls.add("dismiss");
        }
    };

    @Test
    public void userCenterAndFaqShowTheStandInPagesAndReportShowAndDismiss() throws Exception {
        GameActivity game = FloatWebSession.start(true).get();
        RiverSDKApi api = RiverSDKApi.getInstance("global");

        api.sqSDKPresentUserCenterView(game, callback);
        String account = openAndClose(game);
        assertTrue(account, account.startsWith(ServerUrls.getWebUrl() + "platform/passport.html?"));
        // The user center URL must carry the #/home fragment as well as the passport page prefix.
        assertTrue(account.endsWith("#/home"));
        assertTrue(get(account).contains("<title>Account</title>"));

        api.sqSDKPresentFAQView(game, callback);
        String faq = openAndClose(game);
        // the support page is reached through the direct login of the logged-in account
        assertTrue(faq, faq.startsWith(ServerUrls.getServerUrl() + "login/dirLogin?"));
        // The FAQ URL is a login redirect, so its body is checked for the support page target and
        // its #/mylist fragment.
        String forward = get(faq);
        assertTrue(forward, forward.contains("url=" + ServerUrls.getWebUrl() + "platform/support.html?"));
        assertTrue(forward.contains("#/mylist"));
        // There are two pairs because openAndClose destroys each page, and that produces the
        // dismiss.
        assertEquals(Arrays.asList("show", "dismiss", "show", "dismiss"), calls);

        // a page whose certificate fails is not loaded: the dialog's button cancels it
        api.sqSDKPresentUserCenterView(game, callback);
        // This page is left open so its WebView client can be driven directly.
        SDKWebView webView = webView(FloatWebSession.next(game, WebViewActivity.class).get());
        List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // The SslError is built on the account URL captured earlier, with an untrusted
        // certificate, and it opens the SDK's alert dialog.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("intercepted", "unknown authority", new Date(), new Date()), account));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted before the handler's answers are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one answer, "cancel", means the page never proceeded past the bad certificate.
        assertEquals(Arrays.asList("cancel"), answers);
    }

    /** Builds the started WebViewActivity, checks it reported show, closes it; returns the URL its WebView loaded. */
    private String openAndClose(Activity game) {
        ActivityController<WebViewActivity> page = FloatWebSession.next(game, WebViewActivity.class);
        // By the time the activity is built, its show callback must already be the latest entry.
        assertEquals("show", calls.get(calls.size() - 1));
        String url = shadowOf(webView(page.get())).getLastLoadedUrl();
        // Running the full pause, stop and destroy sequence is what makes the page report dismiss.
        page.pause().stop().destroy();
        return url;
    }

    public static SDKWebView webView(Activity page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        // This assumes the first child of the content view is the SDK's IContentView. Any other
        // layout would throw ClassCastException.
        return ((IContentView) content.getChildAt(0)).getSdkWebView();
    }

    /** What the stand-in answers for a page URL, following its meta refresh target as text. */
    public static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
