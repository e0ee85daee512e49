/*
 * Holds one pulled cache plan: the version, the preload flag, the page list and the resource list.
 * version and preload have no setters, so they stay 0 unless a deserializer fills them.
 */
package com.lanrato.riversdk.core.webveiew.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * webview_op/pull 返回的 data: 资源版本, 是否预加载 (1 预加载), 要缓存的页面与静态资源列表.
 */
public class CacheEntryData implements Serializable {

    /**
     * Fixed so that Java serialization keeps reading data written before the fields change, as
     * long as the changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private int version;
    private int preload;
    private List<String> htmls = new ArrayList<>();
    private List<CacheEntry> lists = new ArrayList<>();

    public int getVersion() {
        return version;
    }

    public int getPreload() {
        return preload;
    }

    public List<String> getHtmls() {
        return htmls;
    }

    /**
     * Accepts null, which replaces the empty default list.
     */
    public void setHtmls(List<String> htmls) {
        this.htmls = htmls;
    }

    public List<CacheEntry> getLists() {
        return lists;
    }

    @Override
    public String toString() {
        return "CacheEntryData{version=" + version + ", preload=" + preload + ", htmls=" + htmls
                + ", lists=" + lists + '}';
    }
}
