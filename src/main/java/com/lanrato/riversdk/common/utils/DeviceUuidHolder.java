/*
 * Keeps one device UUID per process in a static field. The first construction loads it from
 * SharedPreferences, or creates it and saves it there. A new UUID is derived from ANDROID_ID when
 * that is usable, so the same device yields the same value after the stored one is cleared;
 * otherwise the UUID is random.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备唯一 UUID, 首次生成后保存, 以后不变
 */
public class DeviceUuidHolder {

    private static final String PREFS_FILE = "RIVERSDK_DEVICE_ID";
    private static final String PREFS_DEVICE_ID = "device_uuid";

    /**
     * Shared by all instances; volatile so that the double-checked lock publishes the value to
     * other threads.
     */
    private static volatile UUID uuid;

    public DeviceUuidHolder(Context context) {
        if (uuid == null) {
            synchronized (DeviceUuidHolder.class) {
                if (uuid == null) {
                    SharedPreferences prefs = context.getApplicationContext()
                            .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id != null) {
                        uuid = UUID.fromString(id);
                    } else {
                        String androidId = LocaleUtil.getAndroidId(context);
                        // 模拟器上常见的固定 ANDROID_ID 不可用作设备标识
                        if (StringUtils.isNotEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
                            // A name-based (MD5, version 3) UUID of the ANDROID_ID, so the same id
                            // always maps to the same UUID.
                            uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
                        } else {
                            uuid = UUID.randomUUID();
                        }
                        // apply writes asynchronously. The static field already holds the value,
                        // so this process reads it from memory.
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
                    }
                }
            }
        }
    }

    public UUID getUuid() {
        return uuid;
    }
}
