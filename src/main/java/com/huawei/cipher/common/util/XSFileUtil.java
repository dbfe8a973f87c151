package com.huawei.cipher.common.util;

import android.content.Context;

import java.io.File;

/**
 * 文件目录工具：日志、崩溃文件和图片缓存目录
 * The directories live under the app's external files directory (its internal files directory
 * when no external storage is mounted). The getters return null until initFile has run.
 */
public class XSFileUtil {

    private static File logDir;
    private static File crashDir;
    private static File imageCacheDir;

    /**
     * 创建应用目录
     */
    public static void initFile(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        logDir = makeDir(root, "log");
        crashDir = makeDir(root, "crash");
        imageCacheDir = makeDir(root, "image");
    }

    public static File getLogDir() {
        return logDir;
    }

    public static File getCrashDir() {
        return crashDir;
    }

    public static File getImageCacheDir() {
        return imageCacheDir;
    }

    /**
     * Returns null when the directory neither exists nor can be created.
     */
    private static File makeDir(File root, String name) {
        File dir = new File(root, name);
        if (dir.isDirectory() || dir.mkdirs()) {
            return dir;
        }
        return null;
    }
}
