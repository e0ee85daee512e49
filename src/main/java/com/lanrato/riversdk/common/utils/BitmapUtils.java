/*
 * Shrinks an image file in place so that its longer side is at most 1280 px, then rewrites it as
 * JPEG at quality 80.
 */
package com.lanrato.riversdk.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * 最长边上限 (px)
     */
    private static final int MAX_SIDE = 1280;

    /**
     * 把图片缩到最长边不超过 MAX_SIDE 并以 JPEG 覆盖原文件
     */
    public static void scaleAndSaveFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels. An unreadable file
        // leaves them at zero or below, and the method returns.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        int sample = 1;
        // Picks the largest power-of-two sample that keeps the decoded longer side at or above
        // MAX_SIDE. For 5000 px, 5000/2 = 2500 continues the loop, then 5000/4 = 1250 stops it at
        // sample 2, so 2500 px are decoded.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // The sampled bitmap is then scaled exactly, so 2500 px becomes 1280, with the other side
        // kept in proportion.
        if (max > MAX_SIDE) {
            float scale = (float) MAX_SIDE / max;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap can return the same object, so the source is recycled only when a
            // new bitmap was made.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        // The file is overwritten at the same path whatever its original format. The bitmap is
        // recycled whether or not the write succeeds.
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
    }
}
