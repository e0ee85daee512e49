/*
 * Pairs a platform class name with its parameters. A null map becomes a new empty one, while a
 * given map is kept as the same instance, so the configs built in fromMetaData share one map.
 */
package com.cyroza.engine.thirdplatform;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方平台配置：类名与参数表。
 */
public class ThirdPlatformConfig {
    private final String name;
    private final Map<String, String> paramMap;

    public ThirdPlatformConfig(String name, Map<String, String> paramMap) {
        this.name = name;
        this.paramMap = paramMap == null ? new HashMap<String, String>() : paramMap;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }
}
