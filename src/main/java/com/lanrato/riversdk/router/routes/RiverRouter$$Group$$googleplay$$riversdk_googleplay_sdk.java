/*
 * Registers the three Google Play routes of the googleplay group into the shared atlas map, keyed
 * by path, each as a CUSTOM_SERVICE route pointing at its handler class with no parameter map.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.functions.googleplay.handler.GooglePlayAuthHandler;
import com.lanrato.riversdk.functions.googleplay.handler.GooglePlayPurchaseHandler;
import com.lanrato.riversdk.functions.googleplay.handler.GooglePlayPurchaseHandlerV9;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.annotation.model.RouteMeta;
import com.lanrato.riversdk.router.template.IRouteGroup;

import java.util.Map;

public class RiverRouter$$Group$$googleplay$$riversdk_googleplay_sdk implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key repeats the path given to build, so a lookup by path finds this meta; putting an
    // existing key replaces the earlier entry.
    atlas.put("/googleplay/auth", RouteMeta.build(RouteType.CUSTOM_SERVICE, GooglePlayAuthHandler.class, "/googleplay/auth", "googleplay", null));
    atlas.put("/googleplay/purchase", RouteMeta.build(RouteType.CUSTOM_SERVICE, GooglePlayPurchaseHandler.class, "/googleplay/purchase", "googleplay", null));
    atlas.put("/googleplay/purchasev9", RouteMeta.build(RouteType.CUSTOM_SERVICE, GooglePlayPurchaseHandlerV9.class, "/googleplay/purchasev9", "googleplay", null));
  }
}
