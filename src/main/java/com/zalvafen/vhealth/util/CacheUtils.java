package com.zalvafen.vhealth.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Display options and caches of the Universal Image Loader pictures (goods, orders).
 */
public class CacheUtils {

    private static DisplayImageOptions imageOptions;
    private static DisplayImageOptions largeImageOptions;

    /**
     * Kept in memory and on disk, so list pictures show at once when scrolled back.
     */
    public static synchronized DisplayImageOptions getImageOptions() {
        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return imageOptions;
    }

    public static DisplayImageOptions getSmallImageOptions() {
        return getImageOptions();
    }

    /**
     * Big pictures are kept on disk only and decoded at 2 bytes a pixel, to spare memory.
     */
    public static synchronized DisplayImageOptions getLargeImageOptions() {
        if (largeImageOptions == null) {
            largeImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return largeImageOptions;
    }

    /**
     * Empties the loader's memory and disk caches; nothing happens before the loader is set up.
     */
    public static void clear() {
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            loader.clearMemoryCache();
            loader.clearDiskCache();
        }
    }
}
