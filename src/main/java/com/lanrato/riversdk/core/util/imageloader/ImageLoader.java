/*
 * Loads an image from a url into an ImageView through Glide. getInstance builds a new loader on
 * each call, so no state is shared between callers. A null view or an empty url returns without
 * loading anything.
 */
package com.lanrato.riversdk.core.util.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanrato.riversdk.common.utils.StringUtils;

/**
 * 网络图片加载 (Glide)
 */
public class ImageLoader {

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader getInstance(Context context) {
        return new ImageLoader(context);
    }

    public void displayImage(String url, ImageView imageView) {
        if (imageView == null || StringUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }
}
