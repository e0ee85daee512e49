package com.lanrato.riversdk.core.webveiew.manager;

/**
 * 附加的拦截判断: 返回 false 的 url 不走缓存
 */
public interface WebResourceInterceptor {
    /**
     * Called with the full url. Returning false means the cache is bypassed for it.
     */
    boolean shouldIntercept(String url);
}
