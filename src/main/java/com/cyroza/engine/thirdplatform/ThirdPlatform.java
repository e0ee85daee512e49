package com.cyroza.engine.thirdplatform;

/**
 * 第三方平台。实现类放在本包，类名即配置名，并提供 public (Map) 构造函数。
 */
public interface ThirdPlatform {

    /**
     * The class's simple name must equal the configured name exactly.
     */
    String getName();
}
