/*
 * Pairs a tracker name with its parameters. A null map becomes a new empty one, while a given map
 * is kept as the same instance, so the configs built in fromMetaData share one map.
 */
package com.cyroza.engine.track;

import java.util.HashMap;
import java.util.Map;

/**
 * 追踪器配置：名称(如 "KKKwan")与参数表。
 */
public class TrackerConfig {
    private final String name;
    private final Map<String, String> paramMap;

    public TrackerConfig(String name, Map<String, String> paramMap) {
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
