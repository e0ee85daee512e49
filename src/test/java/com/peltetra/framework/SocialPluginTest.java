/*
 * Seeds the Facebook graph state with two friends, the first added with true and the second with
 * false, then starts the example game. An invite relayed through the Facebook screen must carry
 * the message and answer once with success. That answer must name both friend ids. getFriendsInfo
 * must answer with a JSON array holding only the first friend, with fbid and name. After a login,
 * the social plug-in must answer "true" when asked whether it supports getFriendsInfo.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.internal.LocalGraphState;
import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.peltetra.framework.controller.GetFriendsInfoListener;
import com.peltetra.framework.controller.InviteListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plug-in paths a game takes through RSDKPlatform: invite, friends info, custom functions. */
@RunWith(RobolectricTestRunner.class)
public class SocialPluginTest {

    @Test
    public void inviteFriendsInfoAndCustomFunctionsReachTheSocialPlugin() throws Exception {
        // Of the two friends, only this one, added with true, should come back from getFriendsInfo
        // below.
        LocalGraphState.addFriend("100000000000101", "Ana Player", true);
        LocalGraphState.addFriend("100000000000102", "Ben Outsider", false);
        GameActivity game = SharePluginTest.startGame();

        RSDKPlatform.getInstance().invite("Come play", new InviteListener() {
            @Override
            public void onInviteSuccess(String msg) {
                game.events.add("InviteListener.onInviteSuccess: " + msg);
            }

            @Override
            public void onInviteFail(String msg) {
                game.events.add("InviteListener.onInviteFail: " + msg);
            }
        });
        // The screen's Intent carries the invite text under EXTRA_MESSAGE.
        Intent invite = SharePluginTest.relayFacebookScreen(game);
        assertEquals("Come play", invite.getStringExtra(FacebookActivity.EXTRA_MESSAGE));
        assertTrue(ExampleHost.await(game, "InviteListener.", 1, 10));
        ExampleHost.pause(1);
        // The pause above gives a second answer time to arrive, so this count would catch it.
        assertEquals("one invite, one answer", 1, game.events("InviteListener.").size());
        String invited = game.events("InviteListener.").get(0);
        assertTrue(invited, invited.startsWith("InviteListener.onInviteSuccess: "));
        // The invite answer names both ids, whatever the third argument, unlike the friends list
        // below.
        assertTrue(invited, invited.contains("100000000000101") && invited.contains("100000000000102"));

        RSDKPlatform.getInstance().getFriendsInfo(new GetFriendsInfoListener() {
            @Override
            public void onGetFriendsInfoSuccess(String msg) {
                game.events.add("GetFriendsInfoListener.onGetFriendsInfoSuccess: " + msg);
            }

            @Override
            public void onGetFriendsInfoFail(String msg) {
                game.events.add("GetFriendsInfoListener.onGetFriendsInfoFail: " + msg);
            }
        });
        SharePluginTest.relayFacebookScreen(game);
        assertTrue(ExampleHost.await(game, "GetFriendsInfoListener.", 1, 10));
        String line = game.events("GetFriendsInfoListener.").get(0);
        assertTrue(line, line.startsWith("GetFriendsInfoListener.onGetFriendsInfoSuccess: "));
        // Cuts after the first ": " of "GetFriendsInfoListener.onGetFriendsInfoSuccess: [...]" to
        // leave the JSON array.
        JSONArray friends = new JSONArray(line.substring(line.indexOf(": ") + 2));
        // Only one entry: the friend added with false is left out.
        assertEquals(1, friends.length());
        JSONObject ana = friends.getJSONObject(0);
        assertEquals("100000000000101", ana.getString("fbid"));
        assertEquals("Ana Player", ana.getString("name"));

        // Logs in before the function call, which is checked only after onLoginSuccess.
        game.login("social");
        assertTrue(ExampleHost.await(game, "LoginListener.onLoginSuccess", 1, 30));
        // the social plug-in shares the login plug-in's id
        assertEquals("true", RSDKPlatform.getInstance().callStringFunction("social", "isSupportFunction", "getFriendsInfo"));
    }
}
