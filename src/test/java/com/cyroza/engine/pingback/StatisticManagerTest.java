/*
 * Finds a free port by opening and closing a ServerSocket, so the bi-agent address points at
 * nothing until a local HttpServer is bound there. The server counts hits in one AtomicInteger and
 * answers with a status held in another, which lets the test switch from 200 to 500 midway. The
 * hit count and the cache polls after each step show what was sent and what was kept.
 */
package com.cyroza.engine.pingback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyroza.PlayingGame;
import com.cyroza.engine.controller.PTController;
import com.cyroza.network.NetworkUtil;
import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.Await;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pingback queue: an event the bi-agent can't be reached for stays cached and goes out when
 * the game comes back to the front; one the server answers with an HTTP error is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticManagerTest {

    private static void tutorialStep(String step) {
        AnalyticsInfo info = new AnalyticsInfo();
        info.setGameUserID("role-1");
        info.setZoneID("7");
        info.setStep(step);
        RSDKPlatform.getInstance().tutorialStepAnalytics(info);
    }

    @Test
    public void unreachableEventStaysCachedUntilResumeAndHttpErrorDropsIt() throws Exception {
        ActivityController<GameActivity> game = PlayingGame.start(false);
        PingBackEventCache cache = PTController.getInstance().getStatisticManager().getPingBackCache();
        int port;
        // try-with-resources closes the socket at once, leaving a port with nothing listening, so
        // the first event can't reach the bi-agent.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        NetworkUtil.sDebug_statistic_hoat_address = "127.0.0.1:" + port + "/bi-agent";

        tutorialStep("5");
        // The pause gives the failed send time to finish and leave the event in the cache before
        // it is polled.
        Thread.sleep(1500);
        PingBackEvent kept = cache.pollEvent();
        assertNotNull(kept);
        // The cached URL is built from the debug address set above and ends in the tutorial path.
        assertTrue(kept.getRequestURL(), kept.getRequestURL().endsWith(port + "/bi-agent/v1/user/tutorial"));

        final AtomicInteger hits = new AtomicInteger();
        final AtomicInteger status = new AtomicInteger(200);
        HttpServer bi = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        bi.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = "{\"code\":0,\"message\":\"ok\"}".getBytes("UTF-8");
            // status is read for each request, so setting it to 500 later changes only the answers
            // that follow.
            exchange.sendResponseHeaders(status.get(), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bi.start();
        try {
            game.pause().resume();
            Await.until("the cached event", () -> hits.get() >= 1);
            // Exactly one hit: the resume sent the cached event and nothing else.
            assertEquals(1, hits.get());
            Thread.sleep(300);
            assertNull(cache.pollEvent());

            status.set(500);
            tutorialStep("6");
            Await.until("the new event", () -> hits.get() >= 2);
            Thread.sleep(300);
            // An event answered with 500 is not cached, so the resume below has nothing to resend
            // and the hit count stays at two.
            assertNull(cache.pollEvent());
            game.pause().resume();
            ExampleHost.pause(1);
            assertEquals(2, hits.get());
        } finally {
            bi.stop(0);
        }
    }
}
