package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.functions.facebook.handler.FacebookAuthHandler;
import com.lanrato.riversdk.functions.facebook.handler.FacebookSocialHandler;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.annotation.model.RouteMeta;
import com.lanrato.riversdk.router.template.IRouteGroup;

import java.util.Map;

/**
 * Registers the facebook route group; each key matches the path given to RouteMeta.build, and the
 * group is "facebook".
 */
public class RiverRouter$$Group$$facebook$$riversdk_facebook_sdk implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key must equal the RouteMeta path: lookups use the key, the postcard gets the path. A
    // later group putting the same key replaces this route.
    atlas.put("/facebook/auth", RouteMeta.build(RouteType.CUSTOM_SERVICE, FacebookAuthHandler.class, "/facebook/auth", "facebook", null));
    atlas.put("/facebook/social", RouteMeta.build(RouteType.CUSTOM_SERVICE, FacebookSocialHandler.class, "/facebook/social", "facebook", null));
  }
}
