/*
 * Cache-backed ResourceManager used as a singleton. preloadData merges the page list into the
 * resource list and passes it to CacheDownloader. Lookups and clearing are handed to
 * UrlCacheManager.
 */
package com.lanrato.riversdk.core.webveiew.manager;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.dao.WebResourceDao;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.core.webveiew.model.UrlCacheManager;

import java.util.List;

public class CacheResourceManager extends ResourceManager {
    private static volatile CacheResourceManager instance;

    private static final String TAG = CacheResourceManager.class.getSimpleName();

    public static CacheResourceManager getInstance() {
        if (instance == null) {
            synchronized (CacheResourceManager.class) {
                if (instance == null) {
                    instance = new CacheResourceManager();
                }
            }
        }
        return instance;
    }

    private CacheResourceManager() {

    }


    @Override
    public void preloadData(Context context, CacheEntryData data) {
        if (data != null) {
            List<String> htmls = data.getHtmls();
            List<CacheEntry> entries = data.getLists();

            int resourceVersion = data.getVersion();
            //将html也添加到列表中统一获取
            for (String html : htmls) {
                CacheEntry cacheEntry = new CacheEntry(html);
                cacheEntry.setHtml(true);
                entries.add(cacheEntry);
            }
            CacheDownloader.getInstance().preloadEntries(context, entries);

            // The version is stored once downloads are queued, not once they finish, because
            // preloadEntries returns right after submitting tasks to the pool.
            WebResourceDao dao = new WebResourceDao();
            //保存本地资源版本号
            dao.saveResourceVersion(context, resourceVersion);

        }
    }

    @Override
    public boolean updateResource(Context context, CacheEntry cacheEntry) {
        // Only logs and reports false. cacheEntry must be non-null because of the toString call.
        LogHelper.i(TAG, "updateResource cacheEntry=" + cacheEntry.toString());
        return false;
    }

    @Override
    public CacheEntry getResource(Context context, String url) {
        LogHelper.i(TAG, "getResource url=" + url);
        return UrlCacheManager.getInstance().findCache(url);
    }

    @Override
    public void clearAll(Context context) {
        LogHelper.i(TAG, "clearAll Cache");
        UrlCacheManager.getInstance().clearCache();
    }


}
