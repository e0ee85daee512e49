/*
 * Checks that sqSDKGetDeepLinkData answers with the link of the intent it is given, and falls back
 * to the link the activity was started with when that intent carries no data. A null intent is
 * answered with code 0 even though the activity still holds a link. Each call collects its answer
 * in a ShareToSocialAppTest.Result and waits on the code.
 */
package com.lanrato.riversdk.core.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.share.ShareToSocialAppTest.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** RiverSDKApi.sqSDKGetDeepLinkData: the link in the intent given, else the link the game was opened with. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkDataTest {

    @Test
    public void theDeepLinkComesFromTheIntentElseFromTheLinkTheGameWasOpenedWith() {
        ShareToSocialAppTest.startSdk();
        // the game is opened by a link; later the game asks with an intent that carries none
        Intent opened = new Intent(Intent.ACTION_VIEW, Uri.parse("riversdk://match?team=7"));
        // Building the activity with the VIEW intent makes that intent the activity's own, which
        // is where the stored link comes from.
        Activity game = Robolectric.buildActivity(Activity.class, opened).setup().get();

        // An empty Intent has no data, so the answer must come from the link the activity was
        // opened with.
        Result stored = deepLink(game, new Intent());
        stored.await(1);
        assertEquals("riversdk://match?team=7", stored.data.get("deeplink_url"));
        assertEquals("Got the deep link data", stored.data.get("msg"));

        Result given = deepLink(game, new Intent(Intent.ACTION_VIEW, Uri.parse("riversdk://match?team=9")));
        given.await(1);
        assertEquals("riversdk://match?team=9", given.data.get("deeplink_url"));

        // A null intent does not fall back to the activity's link: the answer is code 0 with "No
        // deep link data".
        Result none = deepLink(game, null);
        none.await(0);
        assertEquals("No deep link data", none.data.get("msg"));
    }

    /**
     * Returns at once; the callback may arrive later, so callers wait with Result.await before
     * reading data.
     */
    private static Result deepLink(Activity game, Intent intent) {
        Result result = new Result();
        RiverSDKApi.getInstance("global").sqSDKGetDeepLinkData(game, intent, result::add);
        return result;
    }
}
