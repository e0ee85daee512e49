/*
 * Holds one route's type, target class, path, group and parameter-type map; the static build fills
 * all five at once for the route group classes, and each setter returns the same object so calls
 * can be chained.
 */
package com.lanrato.riversdk.router.annotation.model;

import java.util.Map;

/**
 * One route: its type, target class, path and group.
 */
public class RouteMeta {
    private RouteType type;
    private Class<?> destination;
    private String path;
    private String group;
    private Map<String, Integer> paramsType;

    public RouteMeta() {
    }

    /**
     * paramsType can be given only here, as no setter exists for it; the facebook and line groups
     * pass null.
     */
    public static RouteMeta build(RouteType type, Class<?> destination, String path, String group, Map<String, Integer> paramsType) {
        RouteMeta meta = new RouteMeta();
        meta.type = type;
        meta.destination = destination;
        meta.path = path;
        meta.group = group;
        meta.paramsType = paramsType;
        return meta;
    }

    public RouteType getType() {
        return type;
    }

    public RouteMeta setType(RouteType type) {
        this.type = type;
        return this;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public RouteMeta setDestination(Class<?> destination) {
        this.destination = destination;
        return this;
    }

    public String getPath() {
        return path;
    }

    public RouteMeta setPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * Returns the group field set by build or setRouteGroup.
     */
    public String getRouteGroup() {
        return group;
    }

    public RouteMeta setRouteGroup(String group) {
        this.group = group;
        return this;
    }

    public Map<String, Integer> getParamsType() {
        return paramsType;
    }
}
