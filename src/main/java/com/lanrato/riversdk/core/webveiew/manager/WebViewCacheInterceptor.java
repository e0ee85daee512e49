/*
 * Decides, for each WebView request, whether to answer from a local copy and where that copy comes
 * from. Pages in the html list are recognised by the url before its "?" and read from the cache
 * file named by the page url's hash plus ".html". Other urls with a cacheable extension are tried
 * first in bundled assets, then in the download cache. A miss returns null so the WebView loads
 * from the network, and it also queues a background download through CacheDownloader under the
 * same file name, so a later request can be served locally. The constructor points UrlCacheManager
 * and AssetCacheLoader at the configured locations.
 */
package com.lanrato.riversdk.core.webveiew.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.lanrato.riversdk.common.encrypt.Encryptor;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.config.CacheExtensionConfig;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.core.webveiew.model.UrlCacheManager;
import com.lanrato.riversdk.core.webveiew.utils.CacheFileReader;
import com.lanrato.riversdk.core.webveiew.utils.MimeTypeUtil;
import com.lanrato.riversdk.core.webveiew.utils.WebDebugLog;
import com.lanrato.riversdk.core.webveiew.utils.WebTimingLogger;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * WebView加载的资源缓存
 * 用于拦截资源请求，将已缓存的资源直接从本地SD卡返回。
 * 未缓存资源实时返回，同时异步缓存到本地SD卡
 */
public abstract class WebViewCacheInterceptor implements CacheInterceptor {

    public static final String TAG = WebViewCacheInterceptor.class.getSimpleName();

    protected Context mContext;
    protected String mAssetsDir;
    protected String mCachePath;
    protected WebResourceInterceptor mWebResourceInterceptor;

    protected CacheExtensionConfig mCacheExtensionConfig;

    /**
     * Holds exact url strings: isTargetHtml compares a url with its query removed, while
     * shouldPreload compares the url as given.
     */
    private List<String> mHtmList = new ArrayList<String>();

    /**
     * Once closeIntercept sets this, nothing in this class clears it, so this instance stops
     * intercepting for good.
     */
    protected boolean mCloseIntercept;

    public WebViewCacheInterceptor(Builder builder) {
        mCachePath = builder.cachePath;
        mCacheExtensionConfig = builder.cacheExtensionConfig;
        mWebResourceInterceptor = builder.webResourceInterceptor;

        mAssetsDir = builder.assetDir;

        mContext = builder.context;

        // cachePath must have been set on the Builder, since new File throws on null.
        File cacheFolder = new File(mCachePath);
        if(cacheFolder != null && !cacheFolder.exists()){
            cacheFolder.mkdirs();
        }
        //控制缓存管理路径
        UrlCacheManager.getInstance().setCachePath(mCachePath);
        // A null asset directory turns asset lookup off; an empty string still turns it on.
        if (isEnableAssets()) {
            AssetCacheLoader.getInstance().init(mContext).setAssetDir(mAssetsDir);
        }
    }

    private boolean isEnableAssets() {
        return mAssetsDir != null;
    }

    /**
     * WebResourceRequest exists from API 21 onward. This overload reduces the request to its url
     * string so both entry points share one routine.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        Uri url = request.getUrl();
        return interceptRequest(url.toString());
    }

    @Override
    public WebResourceResponse interceptRequest(String url) {
        WebResourceResponse webResourceResponse = null;
        WebTimingLogger.logTime(url);
        long start = System.currentTimeMillis();
        // A null return tells the WebView to load the request itself.
        if (!shouldIntercept(url)) {
            WebDebugLog.debugLog("no interceptRequest url=" + url);
            WebTimingLogger.logTime("no interceptRequest:" + url);
            return null;
        } else {
            if (isTargetHtml(url)) {
                WebDebugLog.debugLog("intercept html url=" + url);
                // isTargetHtml returns true only when the url contains "?", so this cut is always
                // in range. Dropping the query lets every query variant of a page share one cache
                // file.
                String htmlUrl = url.substring(0, url.indexOf("?"));
                //获取HTML文件内容
                CacheEntry htmlCacheEntry = new CacheEntry(htmlUrl);
                String fileName = Encryptor.hash(htmlUrl) + ".html";
                htmlCacheEntry.setFileName(fileName);
                htmlCacheEntry.setFilePath(UrlCacheManager.getInstance().getCachePath());
                InputStream inputStream = CacheFileReader.openCacheFile(htmlCacheEntry);
                if (inputStream != null) {
                    WebDebugLog.debugLog("interceptRequest by SD Cache，url=" + url);
                    webResourceResponse = new WebResourceResponse("text/html", "utf-8", inputStream);
                    WebTimingLogger.logElapsed("加载html缓存花费：", start);
                } else {
                    // On a miss this method still returns null, so this load goes to the network
                    // and the download only helps later requests.
                    WebDebugLog.debugLog("interceptRequest by net，url=" + url);
                    //如果文件没有缓存，下载
                    downloadHtml(htmlUrl);
                }
            } else {
                // The MIME type is derived from the url's extension, and the encoding is left
                // empty in both non-html responses.
                String mimeType = MimeTypeUtil.getMimeType(url);
                //assets优先
                if (isEnableAssets()) {
                    InputStream assetStream = AssetCacheLoader.getInstance().openForUrl(url);
                    if (assetStream != null) {
                        WebDebugLog.debugLog("interceptRequest by Assets，url=" + url);
                        // Returns directly, so asset hits skip the timing log and never consult
                        // the download cache.
                        return new WebResourceResponse(mimeType, "", assetStream);
                    }
                }
                CacheEntry cacheEntry = CacheResourceManager.getInstance().getResource(mContext, url);
                InputStream inputStream = CacheFileReader.openCacheFile(cacheEntry);
                if (inputStream != null) {
                    WebDebugLog.debugLog("interceptRequest by SD Cache，url=" + url);
                    webResourceResponse = new WebResourceResponse(mimeType, "", inputStream);
                    WebTimingLogger.logElapsed("加载静态资源缓存花费：", start);
                } else {
                    WebDebugLog.debugLog("interceptRequest by net，url=" + url);
                    //下载静态资源
                    downloadResource(url);
                }
            }
        }
        return webResourceResponse;
    }

    @Override
    public boolean shouldIntercept(String url) {
        // The checks run in this order: a non-empty url starting with "http" (which also admits
        // https), interception still open, and approval from the optional extra interceptor. After
        // that, listed pages pass, and other urls need a non-empty extension that is not excluded
        // and that the config can cache. mCacheExtensionConfig must be non-null.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            if (!mCloseIntercept && (mWebResourceInterceptor == null || mWebResourceInterceptor.shouldIntercept(url))) {
                if (isTargetHtml(url)) {
                    return true;
                } else {
                    String extension = MimeTypeUtil.getFileExtension(url);
                    if (!TextUtils.isEmpty(extension) &&
                            !mCacheExtensionConfig.isExcluded(extension) &&
                            mCacheExtensionConfig.canCache(extension)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean shouldPreload(String url) {
        String extension = MimeTypeUtil.getFileExtension(url);
        // 列表中的html页面也预加载 (html后缀不在可缓存后缀中)
        return mHtmList.contains(url) || mCacheExtensionConfig.canCache(extension);
    }

    @Override
    public void setHtmlList(List<String> htmList) {
        // Replaces the list reference. Pass a non-null list, since both lookups call contains on
        // it.
        mHtmList = htmList;
    }


    @Override
    public void closeIntercept() {
        mCloseIntercept = true;
    }


    private void downloadResource(String url) {
        LogHelper.i(TAG , "fallback downloadResource url=" + url);
        CacheEntry entry = new CacheEntry(url);
        String basePath = UrlCacheManager.getInstance().getCachePath();
        // Same name as CacheDownloader.preloadEntries and UrlCacheManager.findCache use.
        String fileName = Encryptor.hash(url);

        entry.setFilePath(basePath);
        entry.setFileName(fileName);

        CacheDownloader.getInstance().downloadEntry(mContext, entry);
    }

    private void downloadHtml(String url) {
        LogHelper.i(TAG , "fallback downloadHtml url=" + url);
        CacheEntry entry = new CacheEntry(url);
        String basePath = UrlCacheManager.getInstance().getCachePath();
        // The ".html" suffix gives the same file name that interceptRequest reads and
        // preloadEntries writes for pages.
        String fileName = Encryptor.hash(url) + ".html";

        entry.setHtml(true);
        entry.setFilePath(basePath);
        entry.setFileName(fileName);

        CacheDownloader.getInstance().downloadEntry(mContext, entry);
    }

    private boolean isTargetHtml(String url) {
        // Example: a url ending "index.html?v=2" is cut to the part before "?" and matches if the
        // list holds that string. A url with no "?" leaves pureHtml empty and is never treated as
        // a page, so it goes through the extension checks instead.
        int pos = url.indexOf("?");
        String pureHtml = "";
        if (pos >= 0) {
            pureHtml = url.substring(0, pos);
        }

        if (!TextUtils.isEmpty(pureHtml) && mHtmList.contains(pureHtml)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * cachePath has no default and must be set before building. assetDir defaults to null, which
     * turns assets off, and the extension config defaults to a fresh CacheExtensionConfig.
     */
    public static class Builder {
        /**
         * 静态资源Assets路径
         */
        private String assetDir;
        /**
         * 静态资源缓存路径
         */
        private String cachePath;

        private Context context;
        /**
         * 拦截规则配置
         */
        private CacheExtensionConfig cacheExtensionConfig;
        /**
         * 是否是测试环境
         */
        private boolean debug = true;
        /**
         * 附加输入拦截
         */
        private WebResourceInterceptor webResourceInterceptor;

        public Builder(Context context) {
            this.context = context;
            cacheExtensionConfig = new CacheExtensionConfig();
        }


        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig cacheExtensionConfig) {
            this.cacheExtensionConfig = cacheExtensionConfig;
            return this;
        }


        public Builder setAssetDir(String assetDir) {
            this.assetDir = assetDir;
            return this;
        }

        public Builder setWebResourceInterceptor(WebResourceInterceptor interceptor) {
            this.webResourceInterceptor = interceptor;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

    }

}
