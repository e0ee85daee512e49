package com.cyroza;

import static org.junit.Assert.assertTrue;

import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.Await;
import com.lanrato.standin.StandInServer;
import com.lanrato.standin.TrackEndpoints;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Starts the example game (and logs in when asked), as the tracking and push tests need it. */
public final class PlayingGame {

    private PlayingGame() {
    }

    public static ActivityController<GameActivity> start(boolean login) throws Exception {
        // Runs before setup(), which takes the activity through create, start and resume.
        ExampleHost.prepare();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        // Login is tried only after init has succeeded.
        assertTrue(ExampleHost.await(game, "InitListener.onInitSuccess", 1, 30));
        if (login) {
            ExampleHost.pause(2);
            game.login("tracking");
            assertTrue(ExampleHost.await(game, "LoginListener.onLoginSuccess", 1, 30));
        }
        return controller;
    }

    /** Waits until the stand-in bi-agent has opened count payloads on the path; returns the last. */
    public static JSONObject bi(String path, int count) throws Exception {
        // count is a minimum. Later payloads may already be there, and the path is always prefixed
        // with /bi/bi-agent.
        Await.until("bi-agent " + path, () -> TrackEndpoints.biEvents("/bi/bi-agent" + path).size() >= count);
        List<JSONObject> events = TrackEndpoints.biEvents("/bi/bi-agent" + path);
        // The newest one is returned, not the count-th. For example, count 2 with 3 events returns
        // the third.
        return events.get(events.size() - 1);
    }

    /** Waits for the stand-in server to receive count requests on the path; returns the last. */
    public static StandInServer.Request received(String path, int count) throws Exception {
        // Same rule: at least count requests, and the newest is returned.
        Await.until("requests on " + path, () -> StandInServer.get().received(path).size() >= count);
        List<StandInServer.Request> requests = StandInServer.get().received(path);
        return requests.get(requests.size() - 1);
    }
}
