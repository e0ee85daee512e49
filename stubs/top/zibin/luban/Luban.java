package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Luban image compressor: with(context).load(path).get() decodes each image with
 * a power-of-two inSampleSize so its longer side is at most MAX_SIDE pixels, and writes it as JPEG
 * (quality QUALITY) into the target directory (the app's cache dir, "compressed_images").
 */
public class Luban {

    /**
     * A fixed cap on the longer side; Luban derives its sample size from the aspect ratio.
     */
    static final int MAX_SIDE = 1280;
    static final int QUALITY = 60;
    /**
     * Luban's own default cache folder is named luban_disk_cache.
     */
    static final String DEFAULT_DISK_CACHE_DIR = "compressed_images";

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        public List<File> get() throws IOException {
            File targetDir = new File(context.getCacheDir(), DEFAULT_DISK_CACHE_DIR);
            if (!targetDir.isDirectory() && !targetDir.mkdirs()) {
                throw new IOException("cannot create " + targetDir);
            }
            List<File> results = new ArrayList<>();
            for (String path : paths) {
                results.add(compress(path, targetDir));
            }
            return results;
        }

        /**
         * Every image is recompressed, even a small one, and EXIF rotation is not applied, whereas
         * Luban returns images under its ignoreBy size unchanged and rotates by EXIF.
         */
        private static File compress(String path, File targetDir) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
                BitmapFactory.decodeStream(in, null, options);
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IOException("not a decodable image: " + path);
            }
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap;
            try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                throw new IOException("not a decodable image: " + path);
            }
            File out = new File(targetDir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) {
                    throw new IOException("JPEG compression failed: " + path);
                }
            } finally {
                bitmap.recycle();
            }
            return out;
        }
    }
}
