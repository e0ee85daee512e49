package com.cyroza.engine.track;

import com.cyroza.manager.TrackManager;

/**
 * 一个追踪器。实现类放在本包，类名为 配置名 + "Tracker"，并提供 (Map) 构造函数。
 */
public interface Tracker {

    void trackEvent(TrackManager.TrackEvent event);
}
