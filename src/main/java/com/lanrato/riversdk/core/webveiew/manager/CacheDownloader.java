/*
 * Turns cache entries into download tasks and hands them to a pool of five threads. preloadEntries
 * filters entries through the shared interceptor's shouldPreload and names each file by its url
 * hash, plus .html for pages, under UrlCacheManager's cache path. It queues only the entries whose
 * local copy is missing or stale. downloadEntry queues a single entry whose path and name the
 * caller has already set. Both end by draining the queue into the pool, so the deque holds tasks
 * only briefly.
 */
package com.lanrato.riversdk.core.webveiew.manager;

import android.content.Context;

import com.lanrato.riversdk.common.encrypt.Encryptor;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.model.CacheDownloadTask;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.core.webveiew.model.UrlCacheManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class CacheDownloader {
    private static volatile CacheDownloader instance;

    private static final String TAG = CacheDownloader.class.getSimpleName();

    public static CacheDownloader getInstance() {
        if (instance == null) {
            synchronized (CacheDownloader.class) {
                if (instance == null) {
                    instance = new CacheDownloader();
                }
            }
        }
        return instance;
    }

    private ThreadPoolManager threadPool;

    private BlockingDeque<CacheDownloadTask> queue;

    private CacheDownloader() {
        queue = new LinkedBlockingDeque<CacheDownloadTask>();
        threadPool = new ThreadPoolManager();
    }

    public void preloadEntries(Context context, List<CacheEntry> entries) {
        if (entries == null || entries.size() == 0) {
            return;
        }
        for (CacheEntry cacheEntry : entries) {
            String url = cacheEntry.getUrl();
            // Until WebViewCacheInterceptorInst has an interceptor, this check answers true, so
            // every entry is considered.
            if (WebViewCacheInterceptorInst.getInstance().shouldPreload(url)) {
                String basePath = UrlCacheManager.getInstance().getCachePath();
                // Named by the hash of the whole url, so same-named files under different paths
                // keep their own cache files.
                String fileName = Encryptor.hash(url);
                if (cacheEntry.isHtml()) {
                    fileName = fileName + ".html";

                }
                File file = new File(basePath + File.separator + fileName);

                //检查html文件是否已存在
                if (cacheEntry.isHtml() && file.exists()) {
                    LogHelper.i(TAG, "html file exists，" + " url=" + cacheEntry.getUrl());
                    continue;
                }
                //从本地文件计算hash对比
                String crc = Encryptor.hashFile(file);
                //检查文件hash是否匹配
                if (cacheEntry.getHash() == null || !cacheEntry.getHash().equals(crc)) {
                    cacheEntry.setFilePath(basePath);
                    cacheEntry.setFileName(fileName);

                    CacheDownloadTask task = new CacheDownloadTask(context, cacheEntry);
                    queue.add(task);
                } else {
                    LogHelper.i(TAG, "resource file exists，" + " url=" + cacheEntry.getUrl());
                }
            }

        }
        drainQueue();
    }

    private void drainQueue() {
        // Submission is asynchronous: the loop only moves tasks to the pool and returns before any
        // download finishes.
        for (; queue.size() > 0; ) {
            CacheDownloadTask task = queue.poll();
            threadPool.execute(task);
        }
    }

    public void downloadEntry(Context context, CacheEntry entry) {
        if (entry != null) {
            CacheDownloadTask task = new CacheDownloadTask(context, entry);
            queue.add(task);
            drainQueue();
        }
    }

}
