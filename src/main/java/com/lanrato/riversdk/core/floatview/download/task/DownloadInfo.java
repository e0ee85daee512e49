/*
 * An immutable pair of a name and a download address for one float icon; toString prints both.
 */
package com.lanrato.riversdk.core.floatview.download.task;

/**
 * 一个待下载的浮层图标: 名称与地址.
 */
public class DownloadInfo {

    private String name;
    private String url;

    public DownloadInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "DownloadInfo{name='" + name + "', url='" + url + "'}";
    }
}
