/*
 * Maps each platform to a router path and caches the ComponentHandler obtained from that path,
 * with separate maps for the auth, social and purchase component types. ComponentChecker binds one
 * type's path, handler and config maps and decides whether a platform is usable: its config entry
 * must exist and report isConfigured, and a handler must be cached or resolvable through
 * RouterManager. resolveHandler does the routing and stores each handler it finds, so later checks
 * reuse it. All maps are static and shared by every instance.
 */
package com.lanrato.riversdk.component.core;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.ComponentType;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.handler.ComponentHandler;
import com.lanrato.riversdk.router.RouterManager;
import com.lanrato.riversdk.router.postcard.Postcard;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 组件Handler 的注册管理
 *  <p>
 *  做些 必要的 对组件的 处理
 *  做组件的 是否存在 检查,和 handler 的 获取
 */
public class ComponentHandlerRegistry {

  private static final String TAG = "RiverComponentHandler";

  protected static final Map<PlatformInfo.Platform, ComponentHandler> authHandlers = new HashMap<>();
  protected static final Map<PlatformInfo.Platform, String> authPaths = new HashMap<>();

  protected static final Map<PlatformInfo.Platform, ComponentHandler> socialHandlers = new HashMap<>();
  protected static final Map<PlatformInfo.Platform, String> socialPaths = new HashMap<>();

  protected static final Map<PlatformInfo.Platform, ComponentHandler> purchaseHandlers = new HashMap<>();
  protected static final Map<PlatformInfo.Platform, String> purchasePaths = new HashMap<>();

  /**
   * Built lazily by getChecker with the type of the first call, then reused.
   */
  protected ComponentChecker checker;

  protected ComponentChecker getChecker(ComponentType type) {
    if (checker == null) {
      checker = new ComponentChecker(type);
    }
    return checker;
  }

  static {
    // Route paths per platform and type; a platform missing from a map, such as ONESTORE in
    // authPaths, can never resolve a handler of that type.
    socialPaths.put(PlatformInfo.Platform.NAVER, "/naver/social");
    authPaths.put(PlatformInfo.Platform.NAVER, "/naver/auth");

    purchasePaths.put(PlatformInfo.Platform.GOOGLEPLAY, "/googleplay/purchasev9");

    authPaths.put(PlatformInfo.Platform.GOOGLEPLAY, "/googleplay/auth");

    purchasePaths.put(PlatformInfo.Platform.ONESTORE, "/onestore/purchase");

    authPaths.put(PlatformInfo.Platform.TWITTER, "/twitter/auth");
    authPaths.put(PlatformInfo.Platform.FACEBOOK, "/facebook/auth");

    socialPaths.put(PlatformInfo.Platform.FACEBOOK, "/facebook/social");
    socialPaths.put(PlatformInfo.Platform.LINE, "/line/social");

    authPaths.put(PlatformInfo.Platform.LINE, "/line/auth");

    socialPaths.put(PlatformInfo.Platform.KAKAO, "/kakao/social");
    socialPaths.put(PlatformInfo.Platform.TWITTER, "/twitter/social");

  }

  protected static Map<PlatformInfo.Platform, PlatformInfo.PlatformEntry> getConfigMap(ComponentType type) {
    Map<PlatformInfo.Platform, PlatformInfo.PlatformEntry> configs;
    switch (type) {
      case PURCHASE:
        // Purchase platforms are checked against apiKeyConfigs; every other type is checked
        // against PlatformMap.
        configs = PlatformInfo.apiKeyConfigs;
        break;
      default:
        configs = PlatformInfo.PlatformMap;
    }
    return configs;
  }

  protected static Map<PlatformInfo.Platform, ComponentHandler> getHandlerMap(ComponentType type) {
    // Null for any type outside these three cases.
    Map<PlatformInfo.Platform, ComponentHandler> target = null;
    switch (type) {
      case AUTH:
        target = authHandlers;
        break;
      case SOCIAL:
        target = socialHandlers;
        break;
      case PURCHASE:
        target = purchaseHandlers;
        break;
    }
    return target;
  }

  protected static Map<PlatformInfo.Platform, String> getPathMap(ComponentType type) {
    Map<PlatformInfo.Platform, String> target = null;
    switch (type) {
      case AUTH:
        target = authPaths;
        break;
      case SOCIAL:
        target = socialPaths;
        break;
      case PURCHASE:
        target = purchasePaths;
        break;
    }
    return target;
  }

  /**
   * 这里检查步骤会有 嵌套， jar包， SDK 配置完整性
   * <p>确保jar包存在，且SDK 参数完整</p>
   */
  public static class ComponentChecker {
    private Map<PlatformInfo.Platform, String> paths;
    private Map<PlatformInfo.Platform, ComponentHandler> handlers;
    private Map<PlatformInfo.Platform, PlatformInfo.PlatformEntry> configs;

    public ComponentChecker(ComponentType type) {
      paths = getPathMap(type);
      handlers = getHandlerMap(type);
      configs = getConfigMap(type);
    }

    public boolean checked(PlatformInfo.Platform platform) {
      boolean isOk = false;
      // A null platform fails at once; a missing or unconfigured config entry logs a request to
      // configure it and fails without touching the router.
      if (platform == null) {
        isOk = false;
      } else if (configs.get(platform) == null || !configs.get(platform).isConfigured()) {
        LogHelper.e(TAG, "请配置 " + platform + " 参数!!");
        isOk = false;
      } else {
        isOk = checkedJar(platform);
      }
      return isOk;
    }

    public boolean checkedJar(PlatformInfo.Platform platform) {
      boolean isOk = false;
      ComponentHandler componentHandler = null;
      // A cached handler skips routing; otherwise resolveHandler tries the router and caches any
      // result.
      if (handlers.containsKey(platform)) {
        componentHandler = handlers.get(platform);
      } else {
        componentHandler = resolveHandler(platform, handlers, paths);
      }
      // Null means either no path exists for this platform or the router returned nothing; both
      // are logged as a missing JAR.
      if (componentHandler == null) {
        LogHelper.e(TAG, "未找到 " + platform + " 的JAR包！");
        isOk = false;
      } else {
        isOk = true;
      }
      return isOk;
    }
  }

  /**
   * 通过路由路径获取组件 Handler，并缓存到 handlers 中
   */
  protected static ComponentHandler resolveHandler(PlatformInfo.Platform platform, Map<PlatformInfo.Platform, ComponentHandler> handlers, Map<PlatformInfo.Platform, String> paths) {
    ComponentHandler handler = null;
    if (handlers.containsKey(platform)) {
      handler = handlers.get(platform);
    } else {
      // Example: for PURCHASE and GOOGLEPLAY this looks up "/googleplay/purchasev9".
      String navPath = paths.get(platform);
      if (StringUtils.isEmpty(navPath)) {
        return null;
      }
      Postcard postcard = RouterManager.getInstance().build(navPath);
      if (postcard == null) {
        return null;
      }
      // navigate returns the routed target, which is cast to ComponentHandler and stored in the
      // caller's map so the next lookup skips routing; a null result is not stored and is retried
      // on the next call.
      Object obj = postcard.navigate();
      if (obj != null) {
        handler = (ComponentHandler) obj;
        handlers.put(platform, handler);
      }
    }
    return handler;
  }
}
