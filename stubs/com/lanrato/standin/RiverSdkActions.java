package com.lanrato.standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server: the one "/apibase/river_sdk/execute" endpoint, which serves several actions
 * chosen by the request's "action" field. Each area adds its actions with {@link #add}.
 */
public final class RiverSdkActions {

    private static final String PATH = "/apibase/river_sdk/execute";

    private static final Map<String, StandInServer.Endpoint> actions = new ConcurrentHashMap<>();

    private RiverSdkActions() {
    }

    /** Serves one action of river_sdk/execute. */
    public static void add(String action, StandInServer.Endpoint endpoint) {
        actions.put(action, endpoint);
    }

    static void install(StandInServer server) {
        server.on(PATH, request -> {
            StandInServer.Endpoint action = actions.get(request.get("action"));
            if (action == null) {
                return StandInServer.fail("unknown action " + request.get("action"));
            }
            return action.handle(request);
        });
    }
}
