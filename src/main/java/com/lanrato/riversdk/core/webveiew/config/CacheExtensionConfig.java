/*
 * Holds two extension sets: what may be cached and what must not be. Lookups lower-case the input
 * with Locale.ROOT and compare it with exact entries that have no dot, so "PNG" matches but ".png"
 * does not. A null extension always returns false.
 */
package com.lanrato.riversdk.core.webveiew.config;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 可缓存的静态资源后缀. html 等页面不按后缀缓存 (页面走 html 列表), 音视频等大文件不缓存.
 */
public class CacheExtensionConfig {

    private final Set<String> cacheable = new HashSet<>();
    private final Set<String> excluded = new HashSet<>();

    public CacheExtensionConfig() {
        String[] statics = {"js", "css", "png", "jpg", "jpeg", "gif", "webp", "bmp", "svg", "ico",
                "woff", "woff2", "ttf", "otf", "eot", "json"};
        for (String ext : statics) {
            cacheable.add(ext);
        }
        String[] noCache = {"html", "htm", "php", "jsp", "asp", "aspx", "mp4", "mp3", "ogg", "avi",
                "wmv", "flv", "swf", "apk", "zip", "rar"};
        for (String ext : noCache) {
            excluded.add(ext);
        }
    }

    public boolean isExcluded(String extension) {
        return extension != null && excluded.contains(extension.toLowerCase(Locale.ROOT));
    }

    public boolean canCache(String extension) {
        return extension != null && cacheable.contains(extension.toLowerCase(Locale.ROOT));
    }

    public CacheExtensionConfig addExtension(String extension) {
        if (extension != null) {
            cacheable.add(extension.toLowerCase(Locale.ROOT));
            // Adding an extension also takes it off the excluded set, e.g. addExtension("MP4")
            // makes mp4 cacheable and no longer excluded.
            excluded.remove(extension.toLowerCase(Locale.ROOT));
        }
        return this;
    }

    public CacheExtensionConfig removeExtension(String extension) {
        if (extension != null) {
            // Only drops the extension from the cacheable set; it is not added to excluded, so
            // such an extension ends up in neither set.
            cacheable.remove(extension.toLowerCase(Locale.ROOT));
        }
        return this;
    }
}
