/*
 * Drives sqSDKShareToSocialAPP for Facebook, Messenger, LINE and Twitter, checking the intent each
 * share starts and the code its callback gets. Facebook, Messenger and Twitter shares start a
 * screen for a result, which relay runs and hands back through onActivityResult; a LINE share
 * starts a plain activity. Empty shares are refused with 0, and a missing app gives 0 for LINE but
 * -1 for Twitter. The static helpers startSdk, share, next, relay and Result are also used by
 * DeepLinkDataTest.
 */
package com.lanrato.riversdk.core.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** RiverSDKApi.sqSDKShareToSocialAPP: one share per social app type, and how the types dispatch. */
@RunWith(RobolectricTestRunner.class)
public class ShareToSocialAppTest {

    private static final String LINK = "https://example.com/game";

    @Test
    public void aShareToEachSocialAppAnswersCodeOne() {
        Activity game = startSdk();
        // Registers a LINE app answering VIEW on the "line" scheme and a Twitter app answering
        // SEND of text/plain; the second test shows these shares fail when no such app resolves.
        installApp("jp.naver.line.android", Intent.ACTION_VIEW, "line", null);
        installApp("com.twitter.android", Intent.ACTION_SEND, null, "text/plain");

        // For Facebook the link goes in the message argument and turns up below as the content_url
        // extra.
        Result facebook = share(game, SocialType.FACEBOOK_TYPE, "Hero", LINK, "");
        assertEquals(LINK, relay(game).getStringExtra("content_url"));
        facebook.await(1);
        assertTrue(facebook.data.get("postId").matches("\\d+_\\d+"));

        Result messenger = share(game, SocialType.MESSENGER_TYPE, "Hero", LINK, "");
        assertEquals("message", relay(game).getStringExtra("com.facebook.standin.ACTION"));
        messenger.await(1);

        Result line = share(game, SocialType.LINE_TYPE, LINK, "Join me", "");
        line.await(1);
        // The LINE share is answered before its app intent is read back, so the app is taken from
        // the plain started-activity queue, not through relay.
        Intent lineApp = shadowOf(game).getNextStartedActivity();
        assertEquals("line://msg/text/Join%20me%20%20https%3A%2F%2Fexample.com%2Fgame", lineApp.getDataString());

        Result twitter = share(game, SocialType.TWITTER_TYPE, LINK, "Join me", "");
        Intent tweet = relay(game);
        // The tweet text extra carries only the message, "Join me"; the link was passed as the
        // title.
        assertEquals("Join me", tweet.getStringExtra("com.twitter.sdk.android.tweetcomposer.TEXT"));
        twitter.await(1);
    }

    @Test
    public void sharesWithoutContentOrAppAreRefusedWithoutOpeningAnything() {
        Activity game = startSdk();
        share(game, SocialType.FACEBOOK_TYPE, "Hero", "", "").await(0);
        // Messenger with an empty message is refused even though a link is given.
        share(game, SocialType.MESSENGER_TYPE, "Hero", "", LINK).await(0);
        share(game, SocialType.LINE_TYPE, "Hero", "", "").await(0);
        share(game, SocialType.TWITTER_TYPE, "Hero", "", "").await(0);
        // None of the refused shares started any screen.
        assertNull(shadowOf(game).getNextStartedActivity());

        // No LINE or Twitter app on the device: the share fails instead of claiming success.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on and no apps installed in this test, starting an unresolved
        // intent fails. LINE then answers 0 while Twitter answers -1.
        share(game, SocialType.LINE_TYPE, "Hero", "Join me", LINK).await(0);
        share(game, SocialType.TWITTER_TYPE, LINK, "Join me", "").await(-1);
    }

    @Test
    public void aCancelledFacebookShareAnswersMinusOne() {
        Activity game = startSdk();
        Result facebook = share(game, SocialType.FACEBOOK_TYPE, "Hero", LINK, "");
        // Takes the Facebook screen's request without running it, so the cancel below is handed to
        // the SDK with that screen's request code.
        ShadowActivity.IntentForResult started = next(game);
        RiverSDKApi.getInstance("global").onActivityResult(game, started.requestCode, Activity.RESULT_CANCELED, null);
        facebook.await(-1);
        assertNotNull(facebook.data.get("msg"));
    }

    static Activity startSdk() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        StandInServer.start(game);
        final List<Integer> codes = new ArrayList<>();
        RiverSDKApi.getInstance("global").sqSDKInit(game, (code, data) -> codes.add(code));
        Await.until("init", () -> !codes.isEmpty());
        assertEquals(1, (int) codes.get(0));
        return game;
    }

    /** Puts an app on the device whose activity takes the action (with the scheme or type given). */
    static void installApp(String pkg, String action, String scheme, String type) {
        ComponentName component = new ComponentName(pkg, pkg + ".ShareActivity");
        IntentFilter filter = new IntentFilter(action);
        // Android only matches implicit startActivity intents against filters with the DEFAULT
        // category, so without it the installed app would never be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        try {
            if (type != null) {
                filter.addDataType(type);
            }
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalArgumentException(e);
        }
        // The activity is registered before its filter is attached to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * Returns the Result straight away; the SDK may answer later, so callers use Result.await.
     */
    static Result share(Activity game, SocialType type, String title, String message, String link) {
        Result result = new Result();
        RiverSDKApi.getInstance("global").sqSDKShareToSocialAPP(game, type, title, message, link, result::add);
        return result;
    }

    static ShadowActivity.IntentForResult next(Activity host) {
        // Screens may be started after the share call returns, so this polls. Getting the entry
        // then removes it, letting the next call see the following screen.
        Await.until("a screen started for a result", () -> shadowOf(host).peekNextStartedActivityForResult() != null);
        return shadowOf(host).getNextStartedActivityForResult();
    }

    /**
     * Runs the stand-in screen the host started for a result and hands its answer to the SDK as
     * the game's onActivityResult does; returns the Intent the screen was started with.
     */
    @SuppressWarnings("unchecked")
    static Intent relay(Activity host) {
        ShadowActivity.IntentForResult started = next(host);
        Class<? extends Activity> screenClass;
        try {
            // The component's class must be loadable on the test classpath; if it isn't, the test
            // fails with an AssertionError.
            screenClass = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // setup runs the screen through creation, and its result code and intent are then read
        // from its shadow as the game would receive them.
        Activity screen = Robolectric.buildActivity(screenClass, started.intent).setup().get();
        RiverSDKApi.getInstance("global").onActivityResult(host, started.requestCode,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Runs work the SDK posted to the main looper while handling the result, so the share
        // callback fires before the caller waits on it.
        shadowOf(Looper.getMainLooper()).idle();
        return started.intent;
    }

    /** What an SDKCallback received. */
    static final class Result {
        final List<Integer> codes = new ArrayList<>();
        Map<String, String> data;

        synchronized void add(int code, Map<String, String> result) {
            codes.add(code);
            data = result;
        }

        void await(int code) {
            Await.until("the share result", () -> !codes.isEmpty());
            // Only the first code is compared; the failure message includes the last data map to
            // show what the SDK answered.
            assertEquals("result " + data, code, (int) codes.get(0));
        }
    }
}
