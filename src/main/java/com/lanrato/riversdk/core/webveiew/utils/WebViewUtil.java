/*
 * Builds query URLs for the SDK's web pages and opens them. Each append method takes a base URL,
 * either as an argument or as the "url" entry removed from a Map or Bundle. It then appends every
 * remaining entry as key=value, URL-encoding values as UTF-8 but not keys. The WithHash and Bundle
 * variants cut off any "#fragment" and put it back after the query. openBrowser and openWebView
 * start an activity for a URL, and getCachedFilePath predicts where UrlCacheManager keeps a URL's
 * file.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.encrypt.Encryptor;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.model.UrlCacheManager;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

public abstract class WebViewUtil {
    public static final String TAG = WebViewUtil.class.getSimpleName();
    public static final String FAQ_TYPE = "FAQ";
    public static final  String CONTACT = "contact";
    public static final String SUBMIT = "submit";
    public static final String RESULTS = "results";

    public enum WebType {
        CUSTOM,
        FAQ,
        RECHARGE,
        SELECT_RECHARGE,
        ACCOUNT,
        UPDATE,
        AUTOCHAT,
        FIND_PWD,
        CHATVIP,
        ANNOUNCEMENT,
        USERCENTER_BIND,
        FLOATVIEW_MENU,
        NOTIFICATION_FUNCTION,

        SERVICE, PRIVACY, BBS
    }

    /**
     * 拼接URL
     */
    public static String appendParams(String url, Map<String, Object> params) {
        // An empty url yields "" even when params are given; null or empty params return the url
        // unchanged. Example: "a.com/p?x=1" with {k: "a b"} gives "a.com/p?x=1&k=a+b", since
        // URLEncoder turns a space into '+'. Pairs follow the map's iteration order.
        if (StringUtils.isEmpty(url)) {
            url = "";
        } else if (params != null && !params.isEmpty()) {
            // After the loop the last character is the '&' of the last pair, so deleting it leaves
            // a well-formed query.
            StringBuffer sb = new StringBuffer();
            sb.append(url);
            // 检查是否包含'?'，如果不包含加'?'，如果包含，表明已经加了参数，拼接时尾部加'&'
            if (!url.contains("?")) {
                sb.append("?");
            } else {
                sb.append("&");
            }

            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    sb.append(entry.getKey())
                            .append("=")
                            .append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue().toString(), "UTF-8"))
                            .append("&");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 删除最后一个字符，可以是'?'或'&'
            sb.deleteCharAt(sb.length() - 1);
            url = sb.toString();
        }

        return url;
    }


    /**
     * 从Map中获取url并参数拼接
     */
    public static String appendParamsFromUrlMap(Map<String, Object> params) {
        String url = "";

        // The "url" entry is removed from the caller's map, so the map no longer holds it after
        // the call. A map without "url" yields "".
        if (params != null && !params.isEmpty() && params.containsKey("url")) {
            // The null check comes first, so a "url" mapped to null stays in the map, and the
            // method then returns "".
            url = params.get("url") == null ? "" : params.remove("url").toString();
            // If the map held only "url", the loop adds nothing and deleteCharAt drops the '?' or
            // '&' just added, so the url comes back unchanged.
            if (!StringUtils.isEmpty(url)) {
                StringBuffer sb = new StringBuffer();
                sb.append(url);
                // 检查是否包含'?'，如果不包含加'?'，如果包含，表明已经加了参数，拼接时尾部加'&'
                if (!url.contains("?")) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }

                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    try {
                        sb.append(entry.getKey())
                                .append("=")
                                .append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue().toString(), "UTF-8"))
                                .append("&");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 删除最后一个字符，可以是'?'或'&'
                sb.deleteCharAt(sb.length() - 1);
                url = sb.toString();
            } else {
                // An empty url gives "" and the other entries are ignored.
                url = "";
            }
        }

        return url;
    }

    /**
     * 从Map中获取url并参数拼接，保留url中的hash部分
     */
    public static String appendParamsWithHash(Map<String, String> params) {
        String url = "";

        if (params != null && !params.isEmpty() && params.containsKey("url")) {
            url = params.get("url") == null ? "" : params.remove("url");
            // 用Hash 的情况处理
            String hashContent = "";
            // Only the first '#' splits. Example: url "h.com/p#/home?t=1" with {a: "1"} gives
            // "h.com/p?a=1#/home?t=1". The '?' inside the fragment is not seen by the '?' check
            // below, because that check only looks at the base.
            if (url.contains("#")) {
                int orgSplitIndex = url.indexOf("#");
                hashContent = url.substring(orgSplitIndex);
                url = url.substring(0, orgSplitIndex);
            }

            // A url that is only a fragment, such as "#x", leaves an empty base and so yields "".
            if (!StringUtils.isEmpty(url)) {
                StringBuffer sb = new StringBuffer();
                sb.append(url);
                // 检查是否包含'?'，如果不包含加'?'，如果包含，表明已经加了参数，拼接时尾部加'&'
                if (!url.contains("?")) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        sb.append(entry.getKey())
                                .append("=")
                                .append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), "UTF-8"))
                                .append("&");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 删除最后一个字符，可以是'?'或'&'
                sb.deleteCharAt(sb.length() - 1);
                url = sb.append(hashContent).toString();
            } else {
                url = "";
            }
        }

        return url;
    }

    /**
     * 从Bundle中获取url并参数拼接，保留url中的hash部分
     */
    public static String appendBundleParams(Bundle params) {
        String url = "";

        if (params != null && !params.isEmpty() && params.containsKey("url")) {
            // The Bundle's "url" is read through toString and is removed even when its value is
            // null, unlike in the Map variants.
            url = params.get("url") == null ? "" : params.get("url").toString();
            params.remove("url");

            // 用Hash 的情况处理
            String hashContent = "";
            if (url.contains("#")) {
                int orgSplitIndex = url.indexOf("#");
                hashContent = url.substring(orgSplitIndex);
                url = url.substring(0, orgSplitIndex);
            }

            if (!StringUtils.isEmpty(url)) {
                StringBuffer sb = new StringBuffer();
                sb.append(url);

                // 检查是否包含'?'，如果不包含加'?'，如果包含，表明已经加了参数，拼接时尾部加'&'
                if (!url.contains("?")) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }

                // Iterates the keys left after "url" was removed; any value type is written
                // through toString and then encoded.
                for (String key : params.keySet()) {
                    Object value = params.get(key);
                    try {
                        sb.append(key)
                                .append("=")
                                .append(value == null ? "" : URLEncoder.encode(value.toString(), "UTF-8"))
                                .append("&");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 删除最后一个字符，可以是'?'或'&'
                sb.deleteCharAt(sb.length() - 1);
                url = sb.append(hashContent).toString();
            } else {
                url = "";
            }
        }

        return url;
    }


    /**
     * 打开外部浏览器
     */
    public static void openBrowser(Activity activity, String url) {
        LogHelper.i(TAG, "openBrowser url = " + url);
        // Does nothing for an empty url or a null activity; the url is parsed as given and is not
        // encoded.
        if (StringUtils.isNotEmpty(url) && activity != null) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }

    /**
     * 打开WebView，跳转指定的链接
     */
    public static void openWebView(Activity activity, String url) {
        LogHelper.i(TAG, "openWebView url = " + url);
        if (StringUtils.isEmpty(url)) {
            LogHelper.i(TAG, "openWebView the url is empty!");
            return;
        }

        // Only the URL extra carries a value; JS_METHOD_CLASS_PATH and INJECT_OBJECT_NAME are
        // passed as empty strings for WebViewActivity to read.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("JS_METHOD_CLASS_PATH", "");
        intent.putExtra("INJECT_OBJECT_NAME", "");
        intent.putExtra("URL", url);
        activity.startActivity(intent);
    }

    public static String getApiLevelFlag() {
        // "0" below Android 5.0 (API 21, LOLLIPOP), "1" from there on.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? "0" : "1";
    }

    /**
     * Returns null for an empty url. Otherwise it returns the cache directory plus the url's hash,
     * the same name findCache looks for with the url as cacheKey. Whether the file exists is not
     * checked.
     */
    public static String getCachedFilePath(String loadUrl) {
        String localPath = null;
        if (TextUtils.isEmpty(loadUrl)) {
            return localPath;
        }
        String fileName = Encryptor.hash(loadUrl);
        localPath = UrlCacheManager.getInstance().getCachePath() + File.separator + fileName;
        return localPath;
    }

}
