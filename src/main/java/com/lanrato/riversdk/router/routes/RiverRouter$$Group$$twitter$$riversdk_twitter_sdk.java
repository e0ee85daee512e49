/*
 * Registers the twitter group's social and auth routes into the atlas map, each keyed by its path
 * and built as a CUSTOM_SERVICE route for its handler class with no parameter map.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.functions.twitter.handler.TwitterAuthHandlder;
import com.lanrato.riversdk.functions.twitter.handler.TwitterSocialHandler;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.annotation.model.RouteMeta;
import com.lanrato.riversdk.router.template.IRouteGroup;

import java.util.Map;

public class RiverRouter$$Group$$twitter$$riversdk_twitter_sdk implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // An existing entry under the same path is replaced.
    atlas.put("/twitter/social", RouteMeta.build(RouteType.CUSTOM_SERVICE, TwitterSocialHandler.class, "/twitter/social", "twitter", null));
    atlas.put("/twitter/auth", RouteMeta.build(RouteType.CUSTOM_SERVICE, TwitterAuthHandlder.class, "/twitter/auth", "twitter", null));
  }
}
