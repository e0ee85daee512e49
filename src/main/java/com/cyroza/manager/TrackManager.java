/*
 * A Manager that receives TrackEvent objects, each carrying only a name; as a Manager, it gets a
 * PTRunConfig through init and has a release call.
 */
package com.cyroza.manager;

import com.cyroza.engine.manager.Manager;

/**
 * 数据追踪管理器：把追踪事件分发给已加载的 Tracker。
 */
public interface TrackManager extends Manager {

    void trackEvent(TrackEvent event);

    /**
     * 一个追踪事件，例如引擎启动时的 "OPEN"。
     */
    class TrackEvent {
        private final String name;

        public TrackEvent(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            // For an event named "OPEN" this gives "TrackEvent{OPEN}".
            return "TrackEvent{" + name + "}";
        }
    }
}
