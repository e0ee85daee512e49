/*
 * Reads and writes whole files as UTF-8 text, and creates or deletes files and directories.
 * Failures are printed rather than thrown: writeFile gives up without a signal, readFile returns
 * null, and deleteFile ignores whether deletion worked.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写工具
 */
public class FileUtils {

    /**
     * 应用内部存储下的目录, 不存在时创建
     */
    public static File getDirectory(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // The result of mkdirs is not checked, so the returned directory may not exist if creation
        // failed.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void writeFile(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Creates missing parent directories, so writing to a new nested path works.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates any existing file, so the whole content is replaced. A null
        // content writes an empty file.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readFile(String path) {
        return path == null ? null : readFile(new File(path));
    }

    /**
     * 文件内容, 文件不存在或读取失败返回 null
     */
    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Collects the whole file in memory before decoding, so a multi-byte UTF-8 character
            // split across two 4 KB reads is still decoded intact.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        // Only a null path is skipped. A directory is passed to delete as well, which succeeds
        // only if the directory is empty.
        if (file.exists()) {
            file.delete();
        }
    }
}
