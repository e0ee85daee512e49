/*
 * Contract for a cache backend: look up, delete or clear entries by key, and load an entry's
 * content asynchronously through a callback.
 */
package com.lanrato.riversdk.core.webveiew.model;

import android.content.Context;

import com.lanrato.riversdk.core.callback.ResultCallback2;

/**
 * 缓存的存取方式
 */
public interface CacheStrategy<T> {

    void loadCache(Context context, CacheEntry entry, ResultCallback2<T> callback);

    CacheEntry findCache(String cacheKey);

    boolean deleteCache(String cacheKey);

    void clearCache();
}
