/*
 * Abstract cache store: every operation takes a Context, resources are looked up by url as
 * CacheEntry objects, and updateResource reports success as a boolean.
 */
package com.lanrato.riversdk.core.webveiew.manager;

import android.content.Context;

import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;

/**
 * 缓存资源的管理: 预加载, 更新, 查找, 清除
 */
public abstract class ResourceManager {

    public abstract void preloadData(Context context, CacheEntryData data);

    public abstract boolean updateResource(Context context, CacheEntry cacheEntry);

    public abstract CacheEntry getResource(Context context, String url);

    public abstract void clearAll(Context context);
}
