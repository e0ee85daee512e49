/*
 * Resolves string paths to routed service classes and hands out one shared instance of each. init
 * fills the path map once from whichever route group classes can be loaded. build turns a path
 * into a Postcard carrying the route's type and class. navigate creates, initialises and caches
 * the service for that Postcard and reports to the callback. Both maps and the loaded flag live in
 * the process-wide singleton, and build runs init itself when nothing is loaded yet.
 */
package com.lanrato.riversdk.router;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.router.annotation.model.RouteMeta;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.facade.NavigationCallback;
import com.lanrato.riversdk.router.postcard.Postcard;
import com.lanrato.riversdk.router.template.IRouteGroup;
import com.lanrato.riversdk.router.template.IServices;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 路由管理：加载 router.routes 下的路由分组，按路径找到组件并创建、缓存服务实例
 */
public class RouterManager {

    private static final String TAG = "RouterManager";

    private static final String ROUTES_PACKAGE = "com.lanrato.riversdk.router.routes.";

    /**
     * The route group classes; a group whose jar is absent is skipped.
     */
    private static final String[] ROUTE_GROUPS = {
            "RiverRouter$$Group$$googleplay$$riversdk_googleplay_sdk",
            "RiverRouter$$Group$$twitter$$riversdk_twitter_sdk",
            "RiverRouter$$Group$$facebook$$riversdk_facebook_sdk",
            "RiverRouter$$Group$$line$$riversdk_line_sdk",
    };

    /**
     * Volatile so the unlocked first check in getInstance never sees a half-built object; the
     * second check inside the lock stops two threads each creating one.
     */
    private static volatile RouterManager instance;

    /**
     * Path to route; concurrent so build can read it without the lock init holds while writing. A
     * path listed by two groups keeps the later group's entry.
     */
    private final Map<String, RouteMeta> routes = new ConcurrentHashMap<>();
    /**
     * Service instance per destination class; an entry is added only after that instance's init
     * returned without throwing.
     */
    private final Map<Class<?>, IServices> services = new ConcurrentHashMap<>();
    private Context context;
    private volatile boolean loaded;

    private RouterManager() {
    }

    public static RouterManager getInstance() {
        if (instance == null) {
            synchronized (RouterManager.class) {
                if (instance == null) {
                    instance = new RouterManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context) {
        // A null context keeps the one stored earlier, so build's init(null) cannot erase it; a
        // non-null one replaces it even after the routes are loaded.
        if (context != null) {
            this.context = context;
        }
        if (loaded) {
            return;
        }
        for (String name : ROUTE_GROUPS) {
            try {
                ((IRouteGroup) Class.forName(ROUTES_PACKAGE + name).newInstance()).loadInto(routes);
            } catch (Throwable e) {
                // Any throwable, such as an absent group class, skips only that group; the rest
                // still load.
                LogHelper.w(TAG, "route group " + name + " not loaded: " + e);
            }
        }
        // Set even when every group failed, so no later call tries the load again.
        loaded = true;
        LogHelper.i(TAG, "routes loaded: " + routes.keySet());
    }

    /**
     * Returns null for an unknown path.
     */
    public Postcard build(String path) {
        // The start task loads the routes in the background; a lookup before it has run loads them here.
        if (!loaded) {
            init(null);
        }
        // ConcurrentHashMap throws on a null key, so a null path is turned into a miss here
        // instead.
        RouteMeta meta = path == null ? null : routes.get(path);
        if (meta == null) {
            LogHelper.w(TAG, "no route for path " + path);
            return null;
        }
        Postcard postcard = new Postcard(meta.getPath(), meta.getRouteGroup());
        postcard.setType(meta.getType());
        postcard.setDestination(meta.getDestination());
        return postcard;
    }

    /**
     * Creates the postcard's service on first use (calling its init), caches it and returns it;
     * null when it can't be created.
     */
    public Object navigate(Context context, Postcard postcard, int requestCode, NavigationCallback callback) {
        if (postcard == null || postcard.getType() != RouteType.CUSTOM_SERVICE || postcard.getDestination() == null) {
            if (callback != null) {
                callback.onLost(postcard);
            }
            return null;
        }
        Class<?> destination = postcard.getDestination();
        IServices service;
        // The lock makes create, init and cache one step, so two threads asking for the same class
        // get one instance and init runs once.
        synchronized (this) {
            service = services.get(destination);
            if (service == null) {
                try {
                    service = (IServices) destination.getConstructor().newInstance();
                    // The caller's context wins; without one, the context last given to init is
                    // used, which is null if none was ever given.
                    service.init(context != null ? context : this.context);
                    services.put(destination, service);
                } catch (Throwable e) {
                    LogHelper.e(TAG, "navigate " + postcard.getPath() + " failed: " + e);
                    if (callback != null) {
                        callback.onLost(postcard);
                    }
                    return null;
                }
            }
        }
        postcard.setService(service);
        if (callback != null) {
            callback.onArrival(postcard);
        }
        return service;
    }

    /**
     * Drops the cached service instances; the routes stay loaded.
     */
    public void clear() {
        // The next navigate for each class builds a new instance and calls its init again.
        services.clear();
    }
}
