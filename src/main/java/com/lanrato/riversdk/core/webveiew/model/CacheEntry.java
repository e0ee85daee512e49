/*
 * Describes one cached web resource: its source URL, an optional content hash, the local directory
 * and file name where it is stored, and whether it is an HTML page. Equality depends on that HTML
 * flag. HTML entries match by URL alone, and other entries match by URL plus hash. The class is
 * Serializable, and Gson maps the url field to the JSON key "fileName".
 */
package com.lanrato.riversdk.core.webveiew.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CacheEntry implements Serializable {
    private static final long serialVersionUID = -2644735167947520165L;
    /**
     * Gson reads and writes this field under the key "fileName", not "url".
     */
    @SerializedName("fileName")
    private String url;
    /**
     * May be null; equals compares it with TextUtils.equals, which treats two nulls as equal.
     */
    private String hash;
    private String path;
    private String name;
    private boolean isHtml;

    public CacheEntry(String url) {
        this.url = url;
    }

    public CacheEntry(String url, String hash) {
        this.url = url;
        this.hash = hash;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getFilePath() {
        return path;
    }

    public void setFilePath(String filePath) {
        this.path = filePath;
    }

    public String getFileName() {
        return name;
    }

    public void setFileName(String fileName) {
        this.name = fileName;
    }

    public boolean isHtml() {
        return isHtml;
    }

    public void setHtml(boolean isHtml) {
        this.isHtml = isHtml;
    }

    @Override
    public String toString() {
        return "CacheEntry{" +
                "url='" + url + '\'' +
                ", hash='" + hash + '\'' +
                ", path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", isHtml=" + isHtml +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CacheEntry) {
            // When both entries are HTML, only the URLs are compared, so a page with a different
            // hash still matches. An HTML entry never equals a non-HTML one, because mixed flags
            // fall through to false.
            if (((CacheEntry) obj).isHtml && this.isHtml) {
                return ((CacheEntry) obj).getUrl().equals(this.url);
            } else if (!((CacheEntry) obj).isHtml && !this.isHtml) {
                // Example: two non-HTML entries for "a.js" with hashes "x" and "y" are unequal,
                // while the same URL with both hashes null is equal.
                return ((CacheEntry) obj).getUrl().equals(this.url) && TextUtils.equals(((CacheEntry) obj).getHash(), this.hash);
            }
        }

        return false;
    }
}
