/*
 * Starts the example game without logging in and checks that no push token was uploaded yet. It
 * then logs in and checks that the upload carries the account's user id and the token the server
 * side holds for that game and user. A direct second upload call must add no request while the
 * token is unchanged.
 */
package com.lanrato.riversdk.global.push;

import static org.junit.Assert.assertEquals;

import com.cyroza.PlayingGame;
import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.standin.StandInServer;
import com.lanrato.standin.TrackEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push token is uploaded for the account once it logs in, and only again when it changes. */
@RunWith(RobolectricTestRunner.class)
public class FirebasePushManagerTest {

    @Test
    public void pushTokenIsUploadedAfterLoginAndNotAgainWhileUnchanged() throws Exception {
        GameActivity game = PlayingGame.start(false).get();
        // With no login yet there is no account to upload for, so the count must be zero.
        assertEquals(0, StandInServer.get().received("/api/game_message/collect_token").size());

        game.login("push");
        ExampleHost.await(game, "LoginListener.onLoginSuccess", 1, 30);
        StandInServer.Request upload = PlayingGame.received("/api/game_message/collect_token", 1);
        assertEquals(game.user.getPidNoPrefix(), upload.get("userId"));
        assertEquals(upload.get("firebaseToken"), TrackEndpoints.token(upload.get("gameId"), upload.get("userId")));

        FirebasePushManager.getInstance().uploadPushToken(game);
        // The pause gives a second upload time to arrive before the count is checked.
        ExampleHost.pause(2);
        assertEquals(1, StandInServer.get().received("/api/game_message/collect_token").size());
    }
}
