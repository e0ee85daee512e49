package com.lanrato.riversdk.router.template;

import com.lanrato.riversdk.router.annotation.model.RouteMeta;

import java.util.Map;

/**
 * A route group puts each of its routes into the router's path map.
 */
public interface IRouteGroup {
    /**
     * The map is a ConcurrentHashMap: a null key or value throws.
     */
    void loadInto(Map<String, RouteMeta> atlas);
}
