/*
 * Starts the example game and calls startPush. The first PushListener event must be the only one,
 * and it must be onPushInitSuccess carrying the current Firebase instance id token. setTags then
 * subscribes each tag as a topic in list order, and delTags removes only the named tag.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push plug-in through RSDKPlatform: startPush answers with the token; tags are topics. */
@RunWith(RobolectricTestRunner.class)
public class PushPluginTest {

    @Test
    public void startPushAnswersTheTokenAndTagsAreSubscribedAsTopics() throws Exception {
        GameActivity game = SharePluginTest.startGame();
        game.startPush();
        // Waits up to 10 for one event; the equality below then shows no failure event came
        // instead.
        assertTrue(ExampleHost.await(game, "PushListener.", 1, 10));
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(Collections.singletonList("PushListener.onPushInitSuccess: " + token), game.events("PushListener."));

        RSDKPlatform.getInstance().setTags(new ArrayList<>(Arrays.asList("news", "vip")));
        // The pause lets the subscriptions finish before the topic set is read.
        ExampleHost.pause(1);
        // Copying into an ArrayList makes order count: the topics must read news, then vip.
        assertEquals(Arrays.asList("news", "vip"), new ArrayList<>(FirebaseMessaging.getSubscribedTopics()));
        RSDKPlatform.getInstance().delTags(new ArrayList<>(Collections.singletonList("news")));
        ExampleHost.pause(1);
        assertEquals(Collections.singleton("vip"), FirebaseMessaging.getSubscribedTopics());
    }
}
