/*
 * Keeps web resources as files in one directory, each named by Encryptor.hash of its cache key.
 * findCache turns a key into a CacheEntry for a matching file, recording that file's current
 * content hash. loadCache then hands back the local file or passes the entry to
 * WebResourceLoader.downloadResource. A lazily created singleton shares the directory, which
 * defaults to the application cache dir and can be changed with setCachePath.
 */
package com.lanrato.riversdk.core.webveiew.model;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.encrypt.Encryptor;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.webveiew.utils.WebResourceLoader;

import java.io.File;

public class UrlCacheManager implements CacheStrategy<File> {
    private static final String TAG = "SDUrlCache";
    /**
     * Volatile so that, under double-checked locking, other threads see a fully constructed
     * instance rather than a half-built one.
     */
    private static volatile UrlCacheManager instance;

    private String cachePath;

    /**
     * Needs RiverSDKApplicationProxy.getApplication() to return an application before the first
     * getInstance call.
     */
    private UrlCacheManager() {
        cachePath = RiverSDKApplicationProxy.getApplication().getApplicationContext().getCacheDir().getAbsolutePath();
    }

    public static UrlCacheManager getInstance() {
        if (instance == null) {
            synchronized (UrlCacheManager.class) {
                // Second check inside the lock stops two threads that both saw null from creating
                // two instances.
                if (instance == null) {
                    instance = new UrlCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty path is ignored and the previous directory is kept; files already written
     * are not moved.
     */
    public UrlCacheManager setCachePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            cachePath = path;
        }
        return this;
    }

    @Override
    public void loadCache(Context context, CacheEntry entry, ResultCallback2<File> callback) {
        // A null entry does nothing, and the callback is never called.
        if (entry != null) {
            String path = entry.getFilePath() + File.separator + entry.getFileName();
            File file = new File(path);
            // HTML files are reused whenever they exist, with no hash check; other files only when
            // the entry's hash equals the file's hash computed now, so a missing or changed file
            // goes to download.
            if (entry.isHtml() && file.exists()) {
                callback.onSuccess(1, file);
                LogHelper.i(TAG, "html file exists，" + " url=" + entry.getUrl());
            } else if (entry.getHash() != null && entry.getHash().equals(Encryptor.getFileHash(file))) {
                //回调成功
                callback.onSuccess(1, file);
                LogHelper.i(TAG, "resource file exists，" + " url=" + entry.getUrl());
            } else {
                WebResourceLoader.downloadResource(context, entry, callback);
            }
        }
    }

    @Override
    public CacheEntry findCache(String cacheKey) {
        CacheEntry entry = null;
        if (!TextUtils.isEmpty(cacheKey)) {
            String fileName = Encryptor.hash(cacheKey);
            File dir = new File(cachePath);
            if (dir != null && dir.exists()) {
                for (File temp : dir.listFiles()) {
                    if (temp.getName().equals(fileName)) {
                        // The hash is read from the file as it is now, so loadCache accepts this
                        // entry unless the file changes in between.
                        entry = new CacheEntry(cacheKey, Encryptor.getFileHash(temp));
                        entry.setFilePath(cachePath);
                        entry.setFileName(fileName);
                        return entry;
                    }
                }
            }
        }
        return entry;
    }

    @Override
    public boolean deleteCache(String cacheKey) {
        boolean ret = false;
        if (!TextUtils.isEmpty(cacheKey)) {
            String fileName = Encryptor.hash(cacheKey);
            File dir = new File(cachePath);
            if (dir != null && dir.exists()) {
                for (File temp : dir.listFiles()) {
                    if (temp.getName().equals(fileName)) {
                        temp.delete();
                        return true;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void clearCache() {
        File dir = new File(cachePath);
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            for (File temp : files) {
                temp.delete();
            }
        }
    }

    public String getCachePath() {
        return cachePath;
    }
}
