package com.lanrato.riversdk.core.webveiew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.FloatWebSession;
import com.lanrato.riversdk.common.encrypt.Encryptor;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.global.constant.ServerUrls;
import com.lanrato.standin.StandInServer;
import com.lanrato.standin.WebEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * At the start the listed files are preloaded into &lt;cacheDir&gt;/global, each under the hash of
 * its URL (a file whose hash matches is kept, a stale one replaced), and the SDK's WebView is
 * served from there.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCacheTest {

    @Test
    public void preloadKeepsMatchingFilesReplacesStaleOnesAndPagesAreServedFromTheCache() throws Exception {
        ExampleHost.prepare();
        Context app = RuntimeEnvironment.getApplication();
        String staticUrl = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString(StandInServer.HOST_KEY) + "web/static/";
        // mkdirs is needed so the seed files can be written before the SDK has created the
        // directory.
        File cache = new File(app.getCacheDir(), "global");
        cache.mkdirs();
        // This fetch is the one and only request for style.css. The assertion at 444 expects a
        // count of 1, which proves the preload did not fetch it again.
        byte[] css = WebPagesTest.get(staticUrl + "style.css").getBytes(StandardCharsets.UTF_8);
        Files.write(new File(cache, Encryptor.hash(staticUrl + "style.css")).toPath(), css);
        File appJs = new File(cache, Encryptor.hash(staticUrl + "app.js"));
        // "stale" does not match the server's app.js, so the preload must overwrite this file.
        Files.write(appJs.toPath(), "stale".getBytes(StandardCharsets.UTF_8));
        String js = WebPagesTest.get(staticUrl + "app.js");
        // a listed file of the same name under another path is cached apart
        String js2 = "window.riverPage = {version: 2};\n";
        WebEndpoints.putFile("v2/app.js", js2.getBytes(StandardCharsets.UTF_8));

        // Starting the session runs the preload in the background, so the checks below poll
        // instead of reading once.
        GameActivity game = FloatWebSession.start(false).get();
        Await.until("the stale app.js replaced", () -> js.equals(read(appJs)));
        Await.until("v2/app.js cached", () -> js2.equals(read(new File(cache, Encryptor.hash(staticUrl + "v2/app.js")))));
        assertEquals("a file whose hash matches is not fetched again",
                1, StandInServer.get().received("/web/static/style.css").size());

        RiverSDKApi.getInstance("global").sqSDKOpenLink(game, ServerUrls.getWebUrl() + "platform/support.html?from=test",
                new ShowViewCallback() {
                    @Override
                    public void onViewShow() {
                    }

                    @Override
                    public void onViewDismiss() {
                    }
                });
        SDKWebView webView = WebPagesTest.webView(FloatWebSession.next(game, WebViewActivity.class).get());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // The count is taken before intercepting, so an unchanged count at 463 shows both scripts
        // came from disk and not from the network.
        int jsRequests = StandInServer.get().received("/web/static/app.js").size();
        assertEquals(js, text(client.shouldInterceptRequest(webView, staticUrl + "app.js")));
        assertEquals(js2, text(client.shouldInterceptRequest(webView, staticUrl + "v2/app.js")));
        assertEquals(jsRequests, StandInServer.get().received("/web/static/app.js").size());
        // a listed page is served as html from its hashed file, whatever its query
        WebResourceResponse page = client.shouldInterceptRequest(webView, ServerUrls.getWebUrl() + "platform/support.html?lang=ja");
        assertEquals("text/html", page.getMimeType());
        assertTrue(text(page).contains("<title>Support</title>"));
        // an unlisted file goes to the network the first time and comes from the cache the second
        String extra = "h1 { color: #1E6FD9; }";
        WebEndpoints.putFile("extra.css", extra.getBytes(StandardCharsets.UTF_8));
        // A null response leaves the request to the WebView's network path. The file is then
        // written in the background, hence the wait before the second request.
        assertNull(client.shouldInterceptRequest(webView, staticUrl + "extra.css"));
        Await.until("extra.css cached", () -> extra.equals(read(new File(cache, Encryptor.hash(staticUrl + "extra.css")))));
        assertEquals(extra, text(client.shouldInterceptRequest(webView, staticUrl + "extra.css")));
        // pages outside the list and non-http URLs are left to the WebView
        assertNull(client.shouldInterceptRequest(webView, ServerUrls.getWebUrl() + "platform/store.html?x=1"));
        assertNull(client.shouldInterceptRequest(webView, "file:///android_asset/app.js"));
    }

    /**
     * A missing or unreadable file gives null instead of an exception, so Await.until keeps
     * polling until the content appears.
     */
    private static String read(File file) {
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(WebResourceResponse response) throws Exception {
        // Asserting first turns a null response, which means not intercepted, into a clear failure
        // rather than a NullPointerException on getData.
        assertNotNull("not served from the cache", response);
        try (InputStream in = response.getData()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
