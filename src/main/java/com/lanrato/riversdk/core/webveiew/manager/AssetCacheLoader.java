/*
 * Serves WebView resources from files bundled in the app's assets. setAssetDir walks the asset
 * tree once and keeps one end-anchored regex per leaf file, holding its path relative to the asset
 * directory. openForUrl picks the longest pattern that ends the url at a path boundary and opens
 * that asset. init must run first, because it supplies the Context and creates the pattern set
 * that setAssetDir fills; calling init again empties that set.
 */
package com.lanrato.riversdk.core.webveiew.manager;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从Assets中获取资源
 */
public class AssetCacheLoader {
    private static volatile AssetCacheLoader instance;

    private static final String TAG = AssetCacheLoader.class.getSimpleName();

    public static AssetCacheLoader getInstance() {
        if (instance == null) {
            synchronized (AssetCacheLoader.class) {
                if (instance == null) {
                    instance = new AssetCacheLoader();
                }
            }
        }
        return instance;
    }

    private Context context;

    private String assetDir = "";

    private HashSet<Pattern> patterns;

    private AssetCacheLoader() {

    }

    public AssetCacheLoader init(Context context) {
        this.context = context;
        patterns = new HashSet<Pattern>();
        return this;
    }

    /**
     * 返回本地响应的Assets文件流
     */
    public InputStream openForUrl(String url) {

        // Returns null when init never ran, when no pattern matches, or when the asset fails to
        // open. Because of the end anchor, a url with a query or fragment after the file path
        // never matches. Example: with patterns "js/app.js$" and "app.js$", a url ending in
        // /s/js/app.js matches both, and the longer one wins; with assetDir "web" this opens
        // "web/js/app.js".
        if (null != patterns) {
            Pattern best = null;
            for (Pattern pattern : patterns) {
                // Each pattern is an asset path relative to assetDir with "$" appended, so a url
                // matches when it ends with that path at a "/" boundary; the longest match wins.
                Matcher matcher = pattern.matcher(url);
                if (matcher.find() && (matcher.start() == 0 || url.charAt(matcher.start() - 1) == '/')
                        && (best == null || pattern.pattern().length() > best.pattern().length())) {
                    best = pattern;
                }
            }
            if (best != null) {
                String filePath;
                if (TextUtils.isEmpty(assetDir)) {
                    filePath = best.pattern();
                } else {
                    filePath = assetDir + File.separator + best.pattern();
                }
                //去掉结尾$符号
                filePath = filePath.substring(0, filePath.length() - 1);
                return openAsset(filePath);
            }
        }

        return null;
    }

    public AssetCacheLoader setAssetDir(String assetDir) {
        this.assetDir = assetDir;
        collectAssetPatterns(assetDir);
        return this;
    }

    /**
     * Asset entries that list no children are taken as leaf files and get a pattern; the rest are
     * scanned recursively. An IOException abandons the current directory but keeps the patterns
     * already added. Example: assetDir "web" and file web/js/app.js give fullPath "web/js/app.js",
     * stripped to "js/app.js" and compiled as "js/app.js$".
     */
    private AssetCacheLoader collectAssetPatterns(String subDir) {
        try {
            String[] assetFilePathes = context.getAssets().list(subDir);
            for (String path : assetFilePathes) {
                String fullPath = subDir + File.separator + path;
                if (context.getAssets().list(fullPath).length == 0) {
                    //叶子文件的时候
                    String result = fullPath;
                    if (!TextUtils.isEmpty(assetDir)) {
                        result = fullPath.replace(assetDir + File.separator, "");
                        LogHelper.i(TAG, "sub Dir=" + result);
                    }
                    patterns.add(Pattern.compile(result + "$"));

                } else {
                    collectAssetPatterns(fullPath);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Returns null instead of throwing when the asset cannot be opened, so interceptRequest moves
     * on to the download cache.
     */
    public InputStream openAsset(String path) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream;
    }

}
