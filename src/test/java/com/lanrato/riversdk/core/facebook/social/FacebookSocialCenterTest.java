package com.lanrato.riversdk.core.facebook.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.internal.LocalGraphState;
import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.common.encrypt.Encryptor;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The Facebook social center as RiverSDKApi.sqSDKPresentFacebookSocialCenter opens it. */
@RunWith(RobolectricTestRunner.class)
public class FacebookSocialCenterTest {

    @Test
    public void theCenterOpensWithItsTabsFilledAndAShareRewardIsClaimedOnce() {
        // One friend is seeded before the SDK starts, so the invitable-friend grid is expected to
        // hold exactly one child once it loads.
        LocalGraphState.addFriend("100000000000201", "Cara Invitable", false);
        Activity game = startSdk();

        // openCenter has already waited for the four tab rows, so the tab count below is checked
        // after the center's start requests were recorded.
        FacebookSocialActivity center = openCenter(game);
        StandInServer server = StandInServer.get();
        assertEquals(4, ((ViewGroup) view(center, "lv_social_item")).getChildCount());
        assertEquals("Total 0 friends invited", ((TextView) view(center, "tv_invited_info")).getText().toString());
        // The content area and the friend grid fill after the center is shown, so they are polled
        // rather than asserted at once.
        Await.until("the invite tab", () -> ((ViewGroup) view(center, "fl_content_area")).getChildCount() == 1);
        Await.until("the invitable friend", () -> ((ViewGroup) view(center, "gw_invitable_firends")).getChildCount() == 1);

        // share, then claim: 0 -> 1 -> 2, and the claimed button takes no more clicks
        view(center, "iv_facebook_share").performClick();
        // The share click starts a Facebook screen for result; the share report is only expected
        // once relay has handed that screen's answer back.
        relay(center);
        Await.until("the share report", () -> !server.received("/award/social/share").isEmpty());
        // shareType carries the platform string given to sqSDKPresentFacebookSocialCenter in
        // openCenter.
        assertEquals("FACEBOOK", server.received("/award/social/share").get(0).get("shareType"));
        view(center, "iv_facebook_share").performClick();
        // The second click is the claim; it is finished once the share button stops being
        // clickable.
        Await.until("the claim", () -> !view(center, "iv_facebook_share").isClickable());
        assertEquals(1, server.received("/award/social/reward").size());

        // opened again, the center shows the reward as claimed and takes no second claim
        FacebookSocialActivity again = openCenter(game);
        assertFalse(view(again, "iv_facebook_share").isClickable());
        assertEquals(1, server.received("/award/social/reward").size());
        // Index 1 is the basic request recorded after the first center's, the one this second open
        // waited for.
        assertSigned(server.received("/award/social/basic").get(1));
    }

    /** sign = md5 of the sorted key=value pairs and the SDK's SECRETKEY; timestamp = server time. */
    private static void assertSigned(StandInServer.Request request) {
        String secret = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");
        // TreeMap orders the keys lexically, which gives the sorted order the signature is built
        // over.
        Map<String, String> signed = new TreeMap<>(request.params);
        // sign is removed so that it is not part of its own input. For example, {b=2, a=1, sign=s}
        // gives the text "a=1b=2", and s must equal Encryptor.encrypt("a=1b=2" + secret).
        String sign = signed.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        assertEquals(Encryptor.encrypt(text + secret), sign);
        // Both sides are in seconds, so a timestamp within a minute of the device clock passes.
        long skew = Long.parseLong(request.get("timestamp")) - System.currentTimeMillis() / 1000;
        assertTrue("timestamp off by " + skew, Math.abs(skew) < 60);
        assertFalse(request.get("fbid").isEmpty());
    }

    static Activity startSdk() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The server is started before init so that init's requests reach it.
        StandInServer.start(game);
        // Any callback code ends the wait; init's success is not checked here.
        final List<Integer> codes = new ArrayList<>();
        RiverSDKApi.getInstance("global").sqSDKInit(game, (code, data) -> codes.add(code));
        Await.until("init", () -> !codes.isEmpty());
        return game;
    }

    /** Opens the center from the game, signs in on the stand-in Facebook screen, waits for its tabs. */
    static FacebookSocialActivity openCenter(Activity game) {
        // The count before opening is the baseline for both waits. For example, with 1 basic
        // request already recorded, the wait needs at least 2 basic and at least 2 initstatus
        // requests.
        int basics = StandInServer.get().received("/award/social/basic").size();
        RiverSDKApi.getInstance("global").sqSDKPresentFacebookSocialCenter(game, "FACEBOOK",
                "https://example.com/game", "https://example.com/game.png");
        // getNextStartedActivity consumes the recorded intent, so a null here means the API
        // started no activity.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull("the social center was not started", intent);
        FacebookSocialActivity center = Robolectric.buildActivity(FacebookSocialActivity.class, intent).setup().get();
        // The center starts the Facebook screen on creation; the start requests are awaited only
        // after relay completes it.
        relay(center);
        Await.until("the center's start requests", () -> StandInServer.get().received("/award/social/basic").size() > basics
                && StandInServer.get().received("/award/social/initstatus").size() > basics
                && ((ViewGroup) view(center, "lv_social_item")).getChildCount() == 4);
        return center;
    }

    /** Runs the stand-in Facebook screen the center started and hands its answer back. */
    static void relay(Activity host) {
        // peek leaves the intent queued so the wait can poll repeatedly; the next line consumes
        // it.
        Await.until("the Facebook screen", () -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(FacebookActivity.class, started.intent).setup().get();
        // receiveResult delivers the screen's result code and intent to the host's
        // onActivityResult.
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // idle runs the tasks the result handling posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static android.view.View view(Activity activity, String id) {
        return activity.findViewById(ResourceUtils.getResourceId(activity, id));
    }
}
