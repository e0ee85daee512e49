/*
 * Opens the local file behind a cache entry as a stream, returning null instead of throwing when
 * the entry, its path or its name is missing, or when the file cannot be opened.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import com.lanrato.riversdk.core.webveiew.model.CacheEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 打开缓存条目对应的本地文件
 */
public class CacheFileReader {

    /**
     * @return 文件流; 条目为空或文件不存在时为 null
     */
    public static InputStream openCacheFile(CacheEntry entry) {
        if (entry == null || entry.getFilePath() == null || entry.getFileName() == null) {
            return null;
        }
        // The path is the entry's directory joined to its file name with the platform separator,
        // and isFile also rejects directories and missing paths.
        File file = new File(entry.getFilePath() + File.separator + entry.getFileName());
        if (!file.isFile()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
