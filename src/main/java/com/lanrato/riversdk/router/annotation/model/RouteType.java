package com.lanrato.riversdk.router.annotation.model;

/**
 * Kind of route target; services are instantiated once and cached by the router.
 */
public enum RouteType {
    /**
     * The only kind RouterManager.navigate accepts; any other postcard is lost.
     */
    CUSTOM_SERVICE
}
