package com.lanrato.riversdk.functions.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.standin.StandInServer;
import com.twitter.sdk.android.core.identity.LocalAuthActivity;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * sqSDKShareToSocialAPP(TWITTER) with an image: sign-in, the image composer, and its broadcast to
 * TweetResultReciver, which answers the game. One flow: the receiver stays with the first app.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterComposerTest {

    @Test
    public void anImageTweetIsPostedAfterSignInAndFailuresReachTheGame() throws Exception {
        // The sign-in, composer and receiver all belong to this one app, so the whole flow runs in
        // one test.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        StandInServer.start(game);
        List<Integer> init = new ArrayList<>();
        RiverSDKApi.getInstance("global").sqSDKInit(game, (code, data) -> init.add(code));
        Await.until("init", () -> !init.isEmpty());
        File image = new File(game.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The file is seven bytes long, so the posted tweet's mediaBytes must be 7.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }

        // no session yet: the sign-in screen first, then the composer with the text and image
        List<Integer> posted = share(game, image.getPath());
        // There is no session yet, so sign-in comes before the composer.
        signIn(game, true);
        runComposer(game);
        Await.until("the tweet result", () -> !posted.isEmpty());
        assertEquals(1, (int) posted.get(0));
        // The newest stored tweet is the one just posted.
        TweetStore.Tweet tweet = TweetStore.tweets().get(TweetStore.tweets().size() - 1);
        assertEquals("Look at my hero", tweet.text);
        assertEquals(7, tweet.mediaBytes);

        // an image that isn't there: the upload fails and the game hears it
        List<Integer> missing = share(game, new File(game.getCacheDir(), "none.png").getPath());
        // The session from the first sign-in is kept, so the composer starts without another
        // sign-in.
        runComposer(game);
        Await.until("the failed tweet", () -> !missing.isEmpty());
        assertEquals(-1, (int) missing.get(0));

        // signed out, the player backs out of the sign-in screen: the game hears it too
        TwitterManager.getInstance().logout();
        List<Integer> cancelled = share(game, image.getPath());
        signIn(game, false);
        Await.until("the cancelled sign-in", () -> !cancelled.isEmpty());
        assertEquals(-1, (int) cancelled.get(0));
    }

    private static List<Integer> share(Activity game, String imagePath) {
        List<Integer> codes = new ArrayList<>();
        RiverSDKApi.getInstance("global").sqSDKShareToSocialAPP(game, SocialType.TWITTER_TYPE, "Hero",
                "Look at my hero", imagePath, (code, data) -> codes.add(code));
        return codes;
    }

    /** Runs the stand-in sign-in screen (or backs out of it) and hands the answer to the game. */
    private static void signIn(Activity game, boolean complete) {
        // Idling lets the SDK's start of the sign-in screen happen before the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertNotNull("no sign-in screen", started);
        assertEquals(LocalAuthActivity.class.getName(), started.intent.getComponent().getClassName());
        if (complete) {
            Activity screen = Robolectric.buildActivity(LocalAuthActivity.class, started.intent).setup().get();
            RiverSDKApi.getInstance("global").onActivityResult(game, started.requestCode,
                    shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        } else {
            // Backing out hands the SDK RESULT_CANCELED with no intent.
            RiverSDKApi.getInstance("global").onActivityResult(game, started.requestCode, Activity.RESULT_CANCELED, null);
        }
        // Idling lets the SDK's handling of the sign-in result run, which starts the composer or
        // answers the game.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the composer the game started; it broadcasts its outcome. */
    private static void runComposer(Activity game) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent composer = shadowOf(game).getNextStartedActivity();
        assertNotNull("no composer", composer);
        assertEquals(ComposerActivity.class.getName(), composer.getComponent().getClassName());
        // Setting up the composer runs it. It posts the tweet and broadcasts the outcome to the
        // receiver, which answers the game.
        Robolectric.buildActivity(ComposerActivity.class, composer).setup();
        // Idling delivers the broadcast and the game's callback.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
