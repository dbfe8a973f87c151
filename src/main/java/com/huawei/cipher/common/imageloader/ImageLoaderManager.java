/*
 * Sets up the shared Universal Image Loader with one byte limit for both its caches, using the
 * image cache directory from XSFileUtil or, when that is null, the loader's own storage cache
 * directory. init has to run before displayImage or removeCache, which both act on the same
 * ImageLoader instance. removeCache evicts one URI from both caches so that the next display loads
 * it again.
 */
package com.huawei.cipher.common.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.huawei.cipher.common.util.XSFileUtil;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

/**
 * Universal Image Loader 的配置和使用
 */
public class ImageLoaderManager {

    /**
     * 初始化 ImageLoader；cacheSize（字节）同时用作内存缓存和磁盘缓存的上限
     *
     * @throws IOException when the disk cache cannot be opened
     */
    public static void init(Context context, int cacheSize) throws IOException {
        File cacheDir = XSFileUtil.getImageCacheDir();
        if (cacheDir == null) {
            cacheDir = StorageUtils.getCacheDirectory(context);
        }
        // Disk files are named by the MD5 of the URI and evicted least-recently-used first; with
        // cacheSize 10485760, memory and disk are each capped at 10 MB rather than sharing it.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(cacheSize)
                .diskCache(new LruDiskCache(cacheDir, new Md5FileNameGenerator(), cacheSize))
                .build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // A second init is ignored by UIL, so an earlier configuration is dropped first.
        if (imageLoader.isInited()) {
            imageLoader.destroy();
        }
        imageLoader.init(config);
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    /**
     * 删除该地址在内存缓存和磁盘缓存中的图片
     */
    public static void removeCache(String uri) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Memory keys include the decoded size, and this removes every size cached for the URI,
        // not just one.
        MemoryCacheUtils.removeFromCache(uri, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(uri, imageLoader.getDiskCache());
    }
}
