package com.cyroza.engine.manager;

import com.cyroza.engine.PTRunConfig;

/**
 * 引擎子管理器。PTController 以反射方式对所有 Manager 类型的成员调用 init / release。
 */
public interface Manager {

    /**
     * Called through reflection for every Manager field of PTController.
     */
    void init(PTRunConfig config);

    void release();
}
