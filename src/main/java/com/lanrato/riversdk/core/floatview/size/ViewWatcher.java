package com.lanrato.riversdk.core.floatview.size;

/**
 * 对 View 的监听, 用完需 dispose
 */
public interface ViewWatcher {
    /**
     * Call once per watcher when watching ends, to release what it registered.
     */
    void dispose();
}
