/*
 * Drives sqSDKFacebookShare against StandInServer, collecting each share's callback results in a
 * list. relayFacebook builds the Facebook screen the SDK started for a result and passes its
 * result back through onActivityResult. await then waits for exactly one callback. The first test
 * checks the upload, the shared page and the reward request, then a refused repeat. The second
 * checks that a missing file fails before any request or screen.
 */
package com.lanrato.riversdk.core.facebook.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.facebook.FacebookActivity;
import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.standin.StandInServer;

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
 * RiverSDKApi.sqSDKFacebookShare: the picture goes to the award host, the page made of it is shared
 * on Facebook, then the award is asked for once.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {

    @Test
    public void aPictureIsUploadedSharedAndRewardedOnceOnly() throws Exception {
        Activity game = startSdk();
        StandInServer server = StandInServer.get();

        List<Object[]> first = share(game, picture(game, "win.png", 64), "first_win");
        // The Facebook screen is relayed before the result is awaited, and the intent it was
        // started with carries the page URL.
        String page = relayFacebook(game).getStringExtra(FacebookActivity.EXTRA_CONTENT_URL);
        StandInServer.Request upload = last(server, "/award/ingame/get_share_content");
        assertTrue(upload.files.get("pic").length > 0);
        assertEquals("first_win", upload.get("achievementId"));
        // the page the award host made of the picture is what Facebook shares
        assertEquals("Hero", upload.get("roleName"));
        assertTrue(page, page.contains("award/page/"));
        assertEquals(1, await(first));
        StandInServer.Request reward = last(server, "/award/ingame/get_share_reward");
        assertEquals("role-7", reward.get("roleId"));
        // The post id must be two runs of digits joined by an underscore, for example 123_456.
        assertTrue(reward.get("postId").matches("\\d+_\\d+"));

        // the same award for the same role is refused the second time
        List<Object[]> again = share(game, picture(game, "win2.png", 64), "first_win");
        relayFacebook(game);
        // The second share still opens the Facebook screen, but the callback gets code 0 with the
        // refusal message.
        assertEquals(0, await(again));
        assertEquals("award already granted", again.get(0)[1]);
    }

    @Test
    public void aMissingPictureIsRefusedBeforeAnythingIsSent() {
        Activity game = startSdk();
        // The number of /award/common/time requests before the share is the baseline; an unchanged
        // count afterwards shows no request went out.
        int asked = StandInServer.get().received("/award/common/time").size();
        List<Object[]> missing = share(game, new File(game.getCacheDir(), "none.png").getPath(), "no_pic");
        assertEquals(0, await(missing));
        assertEquals("The file does not exist", missing.get(0)[1]);
        assertEquals(asked, StandInServer.get().received("/award/common/time").size());
        // No activity was started for a result, so the Facebook screen never opened.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    /**
     * Starts StandInServer and waits for the init callback, whatever its code, so each test begins
     * with an initialised SDK.
     */
    private static Activity startSdk() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        StandInServer.start(game);
        final List<Integer> codes = new ArrayList<>();
        RiverSDKApi.getInstance("global").sqSDKInit(game, (code, data) -> codes.add(code));
        Await.until("init", () -> !codes.isEmpty());
        return game;
    }

    /**
     * Returns the newest request on the path; throws IndexOutOfBoundsException if none has
     * arrived.
     */
    private static StandInServer.Request last(StandInServer server, String path) {
        List<StandInServer.Request> requests = server.received(path);
        return requests.get(requests.size() - 1);
    }

    /** A picture file of size x size pixels. */
    private static String picture(Activity game, String name, int size) throws Exception {
        File file = new File(game.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank size-by-size ARGB bitmap compressed as PNG gives a real, non-empty image
            // file, 64 by 64 pixels here.
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Shares for role "role-7" ("Hero") on server "s1"; returns what the callback receives. */
    private static List<Object[]> share(Activity game, String picturePath, String award) {
        List<Object[]> results = new ArrayList<>();
        // Each callback adds its code and msg value, so the list shows how many times the SDK
        // answered.
        RiverSDKApi.getInstance("global").sqSDKFacebookShare(game, "role-7", "Hero", "s1", picturePath, award,
                (code, data) -> results.add(new Object[]{code, data.get("msg")}));
        return results;
    }

    private static int await(List<Object[]> results) {
        Await.until("the share result", () -> !results.isEmpty());
        // After the first result, twenty rounds of idling and 10 ms sleeps, about 200 ms, give a
        // second callback time to arrive, so the size check below would catch it.
        for (int i = 0; i < 20; i++) { // one share, one answer
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertEquals(1, results.size());
        return (int) results.get(0)[0];
    }

    /** Runs the stand-in Facebook share screen and hands its answer to the game's onActivityResult. */
    private static android.content.Intent relayFacebook(Activity game) {
        // The test peeks until the screen appears and only then takes it, so a late start doesn't
        // fail the test.
        Await.until("the Facebook screen", () -> shadowOf(game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // Building FacebookActivity with the started intent runs the screen; its result code and
        // data then go to onActivityResult with the original request code.
        Activity screen = Robolectric.buildActivity(FacebookActivity.class, started.intent).setup().get();
        RiverSDKApi.getInstance("global").onActivityResult(game, started.requestCode,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return started.intent;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
