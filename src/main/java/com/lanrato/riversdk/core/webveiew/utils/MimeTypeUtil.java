/*
 * Takes a lowercase file extension from a URL and maps it to a MIME type through Android's
 * MimeTypeMap. The extension "js" is forced to application/javascript.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeTypeUtil {
    public static String getFileExtension(String url) {
        url = url.toLowerCase();
        if (!TextUtils.isEmpty(url)) {
            int fragment = url.lastIndexOf('#');
            if (fragment > 0) {
                url = url.substring(0, fragment);
            }
            int query = url.lastIndexOf('?');
            if (query > 0) {
                url = url.substring(0, query);
            }
            int filenamePos = url.lastIndexOf('/');
            String filename =
                    0 <= filenamePos ? url.substring(filenamePos + 1) : url;
            if (!filename.isEmpty()) {
                int dotPos = filename.lastIndexOf('.');
                if (0 <= dotPos) {
                    // Only the text after the last dot is kept, so "archive.tar.gz" yields "gz". A
                    // file name with no dot, or a URL ending in '/', returns "".
                    return filename.substring(dotPos + 1);
                }
            }
        }
        return "";
    }

    public static String getMimeType(String filename) {
        // MimeTypeMap returns null for an extension it does not know.
        return "js".equals(getFileExtension(filename)) ? "application/javascript" : MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(filename));
    }

    public static String getMimeTypeFromExtension2(String extension) {
        return "js".equals(extension) ? "application/javascript" : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
