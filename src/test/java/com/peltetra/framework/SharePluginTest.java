/*
 * Drives share requests from the example game through RSDKPlatform. Each request is answered by
 * running the Facebook screen the host starts for a result. A share with an empty link must answer
 * onShareFail. A share with a real link must start the screen with the ShareInfo's link, caption,
 * description and picture, and answer onShareSuccess exactly once. startGame and
 * relayFacebookScreen are also used by PushPluginTest and SocialPluginTest.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookActivity;
import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.Await;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.ShareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The plug-in paths a game takes through RSDKPlatform: share (the social plug-in: SocialPluginTest). */
@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {

    @Test
    public void aShareWithAnEmptyLinkIsRefusedAndAShareFromTheExampleHostEndsInOnShareSuccess() throws Exception {
        GameActivity game = startGame();
        RSDKPlatform.getInstance().share(shareInfo(""), shareListener(game));
        // Even the refused share starts the screen, so it is relayed before the failure answer can
        // arrive.
        relayFacebookScreen(game);
        assertTrue(ExampleHost.await(game, "ShareListener.", 1, 10));
        assertTrue(game.events("ShareListener.").get(0).startsWith("ShareListener.onShareFail"));

        RSDKPlatform.getInstance().share(shareInfo("https://example.com/game"), shareListener(game));
        // The returned Intent holds what the share put into the screen's extras, checked field by
        // field below.
        Intent request = relayFacebookScreen(game);
        assertEquals("https://example.com/game", request.getStringExtra(FacebookActivity.EXTRA_CONTENT_URL));
        assertEquals("Example Hero", request.getStringExtra(FacebookActivity.EXTRA_TITLE));
        assertEquals("Come and play", request.getStringExtra(FacebookActivity.EXTRA_DESCRIPTION));
        assertEquals("https://example.com/hero.png", request.getStringExtra(FacebookActivity.EXTRA_IMAGE_URL));
        // Waits for the second ShareListener event overall; the first is the earlier failure.
        assertTrue(ExampleHost.await(game, "ShareListener.", 2, 10));
        // The pause gives a duplicate answer time to arrive before the count is checked.
        ExampleHost.pause(1);
        // one share, one answer
        assertEquals(2, game.events("ShareListener.").size());
        assertTrue(game.events("ShareListener.").get(1).startsWith("ShareListener.onShareSuccess"));
    }

    /**
     * Prepares the example host, builds GameActivity and waits up to 30 for one onInitSuccess
     * event before handing the game back.
     */
    static GameActivity startGame() throws Exception {
        ExampleHost.prepare();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(ExampleHost.await(game, "InitListener.onInitSuccess", 1, 30));
        return game;
    }

    /**
     * Runs the stand-in Facebook screen the host started for a result and hands its answer back
     * to the host; returns the Intent the screen was started with.
     */
    static Intent relayFacebookScreen(Activity host) {
        // Unlike SignIn.relay, plain starts are not skipped; the next started-for-result entry is
        // used as it is.
        Await.until("a screen started for a result", () -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(FacebookActivity.class, started.intent).setup().get();
        // The screen's result code and Intent go back to the host right after setup; the screen is
        // not waited on to finish.
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Idling runs the host's result handling so the listener answer is posted.
        shadowOf(Looper.getMainLooper()).idle();
        return started.intent;
    }

    private static ShareInfo shareInfo(String link) {
        ShareInfo info = new ShareInfo();
        info.setCaption("Example Hero");
        info.setDescription("Come and play");
        info.setLink(link);
        info.setPictureUrl("https://example.com/hero.png");
        return info;
    }

    /**
     * Each answer is appended as "ShareListener.<method>: msg", the form that game.events(prefix)
     * filters on.
     */
    private static ShareListener shareListener(GameActivity game) {
        return new ShareListener() {
            @Override
            public void onShareSuccess(String msg) {
                game.events.add("ShareListener.onShareSuccess: " + msg);
            }

            @Override
            public void onShareFail(String msg) {
                game.events.add("ShareListener.onShareFail: " + msg);
            }
        };
    }
}
