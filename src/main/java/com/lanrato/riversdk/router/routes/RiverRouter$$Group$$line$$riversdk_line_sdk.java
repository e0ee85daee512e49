package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.functions.line.LineShareWrapper;
import com.lanrato.riversdk.functions.line.handler.LineAuthHandler;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.annotation.model.RouteMeta;
import com.lanrato.riversdk.router.template.IRouteGroup;

import java.util.Map;

/**
 * Registers the line route group; the key matches the path given to RouteMeta.build, and the
 * group is "line".
 */
public class RiverRouter$$Group$$line$$riversdk_line_sdk implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/line/auth", RouteMeta.build(RouteType.CUSTOM_SERVICE, LineAuthHandler.class, "/line/auth", "line", null));
    // LineShareWrapper is routed as a service too, so it must implement IServices and have a
    // public no-argument constructor, or navigate reports it lost.
    atlas.put("/line/social", RouteMeta.build(RouteType.CUSTOM_SERVICE, LineShareWrapper.class, "/line/social", "line", null));
  }
}
