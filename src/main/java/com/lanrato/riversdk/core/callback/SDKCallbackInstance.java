/*
 * Process-wide registry holding at most one SDKCallback2 per SDKCallbackType, created lazily with
 * double-checked locking. Register, unregister and lookup synchronize on the single instance, so
 * registering a type again replaces its earlier callback, and looking up an unregistered type
 * returns null.
 */
package com.lanrato.riversdk.core.callback;

import java.util.EnumMap;
import java.util.Map;

/**
 * 按类型保存游戏方登记的回调
 */
public class SDKCallbackInstance {

    public enum SDKCallbackType {
        INIT, LOGIN, SWITCH, WEBVIEW, FB_SOCIAL
    }

    /**
     * volatile so the unlocked null check in getInstance never sees a partly built instance.
     */
    private static volatile SDKCallbackInstance instance;

    private final Map<SDKCallbackType, SDKCallback2> callbacks = new EnumMap<>(SDKCallbackType.class);

    private SDKCallbackInstance() {
    }

    public static SDKCallbackInstance getInstance() {
        if (instance == null) {
            synchronized (SDKCallbackInstance.class) {
                if (instance == null) {
                    instance = new SDKCallbackInstance();
                }
            }
        }
        return instance;
    }

    public synchronized void registerCallback(SDKCallbackType type, SDKCallback2 callback) {
        callbacks.put(type, callback);
    }

    public synchronized void unregisterCallback(SDKCallbackType type) {
        callbacks.remove(type);
    }

    public synchronized SDKCallback2 getCallback(SDKCallbackType type) {
        return callbacks.get(type);
    }
}
