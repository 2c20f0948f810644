/*
 * Configures Universal Image Loader once and then loads images into ImageViews through it.
 * initLoader builds an ImageLoaderConfiguration and stores the singleton in imageLoader. The
 * configuration has a memory cache sized from the device memory class, an LRU disk cache under
 * DirManager's /cache/img, and network URIs rewritten by ServerRoute. pause, resume, stop,
 * clearImageMemCache and displayImage all dereference imageLoader, so initLoader has to run first.
 * The getDisplayImageOptions* factories each build a new DisplayImageOptions with its own
 * placeholder and scaling. displayImage passes one of these options, or the default, together with
 * a listener, normally the shared imageLoadingListener that fades in each URI the first time it
 * completes.
 */
package com.zalvafen.vhealth.utils;

import com.zalvafen.vhealth.util3.ScreenUtil;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.dir.DirManager;
import com.zalvafen.vhealth.http.ServerRoute;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片加载工具类
 *
 */
public class ImageLoaderUtil {

    /**
     * Stays null until initLoader runs; before then, the methods that call through it throw a
     * NullPointerException.
     */
    private static ImageLoader imageLoader;

    /**
     * Returns null if called before initLoader.
     */
    public static ImageLoader getImageLoader(){
        return imageLoader;
    }

    public static void clearImageMemCache() {
        // Drops only the memory-cached bitmaps; files in the disk cache stay.
        imageLoader.clearMemoryCache();
    }

    public static void initLoader(Context mContext) {
        // ImageLoader is a process-wide singleton, and it ignores a second init, so calling
        // initLoader again keeps the first configuration.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(getImageLoaderConfiguration(mContext));
    }

    public static DisplayImageOptions getDisplayImageOptions() {

        // The default options show hospital_default while loading, for an empty URI and on
        // failure. They cache in memory and on disk, rotate by EXIF orientation, and scale to
        // exactly fit the target view.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.hospital_default).showImageForEmptyUri(R.mipmap.hospital_default)
                .showImageOnFail(R.mipmap.hospital_default).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).build();

        // Set on the built options' decoding object. RGB_565 uses 2 bytes per pixel with no alpha,
        // against 4 for ARGB_8888, so a 1000x800 bitmap takes about 1.6 MB instead of 3.2 MB.
        options.getDecodingOptions().inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    /**
     * 小头像
     * @param round 圆弧
     * @return
     */
    public static DisplayImageOptions getDisplayImageOptionsSmallAvtar(int round) {

            // round is passed to RoundedBitmapDisplayer as the corner radius in pixels; everything
            // else matches the default options.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.hospital_default).showImageForEmptyUri(R.mipmap.hospital_default)
                    .showImageOnFail(R.mipmap.hospital_default).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).displayer(new RoundedBitmapDisplayer(round)).build();

            options.getDecodingOptions().inPreferredConfig= Bitmap.Config.RGB_565;
            return options;
    }

    /**
     * 大头像
     * @param round 圆弧
     * @return
     */
    public static DisplayImageOptions getDisplayImageOptionsBigAvtar(int round) {

            // Same as the small-avatar options, with doc_female as the placeholder instead of
            // hospital_default.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.doc_female).showImageForEmptyUri(R.mipmap.doc_female)
                    .showImageOnFail(R.mipmap.doc_female).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).displayer(new RoundedBitmapDisplayer(round)).build();

            options.getDecodingOptions().inPreferredConfig= Bitmap.Config.RGB_565;
            return options;
    }

       public static DisplayImageOptions getIndexAdDisplayImageOptions() {

        // Same settings as getDisplayImageOptions, but built as a separate instance, so changing
        // one does not affect the other.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.hospital_default).showImageForEmptyUri(R.mipmap.hospital_default)
                .showImageOnFail(R.mipmap.hospital_default).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).build();

        options.getDecodingOptions().inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    public static DisplayImageOptions getDisplayImageOptionsHospital() {
        // IN_SAMPLE_INT decodes at an integer subsampling factor. resetViewBeforeLoading clears
        // the view first, so a reused view does not show its previous image while the new one
        // loads.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.mipmap.hos_bg)
                .showImageForEmptyUri(R.mipmap.hos_bg)
                .showImageOnFail(R.mipmap.hos_bg)//设置默认图片
                .build();
        return options;
    }

    public static DisplayImageOptions getDisplayImageOptionsDoctorMale() {
        // imageScaleType is set twice, and the later EXACTLY replaces the earlier IN_SAMPLE_INT,
        // so these options scale exactly.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.mipmap.doc_male)
                .showImageForEmptyUri(R.mipmap.doc_male)
                .showImageOnFail(R.mipmap.doc_male)//设置默认图片
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        return options;
    }

    public static DisplayImageOptions getDisplayImageOptionsDoctorFeMale() {
        // Female counterpart of the male doctor options, with only EXACTLY scaling set.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.doc_female)
                .showImageForEmptyUri(R.mipmap.doc_female)
                .showImageOnFail(R.mipmap.doc_female)//设置默认图片
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        return options;
    }

    public static DisplayImageOptions getDisplayImageOptionsForHospital() {
        // Apart from these decoding options, passed through decodingOptions(op) with inSampleSize
        // 200 and a full decode, the settings match getDisplayImageOptionsHospital.
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inSampleSize = 200;
        op.inJustDecodeBounds = false;
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .decodingOptions(op)
                .showImageOnLoading(R.mipmap.hos_bg)
                .showImageForEmptyUri(R.mipmap.hos_bg)
                .showImageOnFail(R.mipmap.hos_bg)//设置默认图片
                .build();
        return options;
    }

    public static DisplayImageOptions getDisplayImageOptionsUserMale() {
        // As with the doctor options, the final EXACTLY overrides the IN_SAMPLE_INT set at the
        // start of the chain.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.mipmap.male_defulthead)
                .showImageForEmptyUri(R.mipmap.male_defulthead)
                .showImageOnFail(R.mipmap.male_defulthead)//设置默认图片
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        return options;
    }

    public static DisplayImageOptions getDisplayImageOptionsSmallDefaultImg() {
        // Same pattern as the hospital options, with small_default_img for the loading, empty and
        // failure states.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.mipmap.small_default_img)
                .showImageForEmptyUri(R.mipmap.small_default_img)
                .showImageOnFail(R.mipmap.small_default_img)//设置默认图片
                .build();
        return options;
    }

    public static DisplayImageOptions getDisplayImageOptionsBigImage() {
        // The placeholder here comes from R.drawable rather than R.mipmap; the other settings
        // match the small default-image options.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.big_default_img)
                .showImageForEmptyUri(R.drawable.big_default_img)
                .showImageOnFail(R.drawable.big_default_img)//设置默认图片
                .build();
        return options;
    }

    public static DisplayImageOptions getDisplayImageOptionsUserFeMale() {
        // Female counterpart of the male user options, with EXACTLY scaling only.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.female_defulthead)
                .showImageForEmptyUri(R.mipmap.female_defulthead)
                .showImageOnFail(R.mipmap.female_defulthead)//设置默认图片
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        return options;
    }

    // 首次显示的图片做淡入动画
    public static ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

        // Records URIs that have completed at least once. The list is synchronized because this
        // one static listener is shared by every displayImage call. contains scans it linearly,
        // and the list grows by one entry for each new URI.
        public final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            // Only logs; the failure image comes from the options' showImageOnFail.
            Log.e("imageloader", "onLoadingFailed " + imageUri);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                // The cast assumes the loader was given an ImageView; any other view type throws a
                // ClassCastException here.
                ImageView imageView =  (ImageView) view;
                // A URI not yet seen fades in over 500 ms and is then recorded, so later loads of
                // the same URI, such as a list row being rebound, appear without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    public static ImageLoaderConfiguration getImageLoaderConfiguration(Context context) {
        int memoryCacheSize = 0;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ECLAIR) {
            // Before ECLAIR, the cache is a fixed 8 * 1024 * 1024 = 8388608 bytes.
            memoryCacheSize = 8 * 1024 * 1024;
        } else {
            ActivityManager am = ((ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE));
            // getMemoryClass gives the per-app heap limit in megabytes.
            int memClass = am.getMemoryClass();

            // Half the heap limit: a memory class of 64 gives 32 * 1024 * 1024 = 33554432 bytes,
            // and integer division turns 45 into 22 MB.
            memoryCacheSize = (memClass / 2) * 1024 * 1024;
        }

        Log.d("memory", Formatter.formatFileSize(context, memoryCacheSize));

        DisplayImageOptions displayImageOptions = DisplayImageOptions
                .createSimple();
        // Fallback options for loads that reach ImageLoader without options of their own; they
        // also decode as RGB_565.
        displayImageOptions.getDecodingOptions().inPreferredConfig = Bitmap.Config.RGB_565;

        // The screen size caps the decoded size both for the memory cache and for bitmaps resized
        // before being written to disk.
        int width = ScreenUtil.getScreenWidth(context);
        int height = ScreenUtil.getScreenHeight(context);
        // Five worker threads run at NORM_PRIORITY - 2 = 3, below the UI thread.
        // denyCacheImageMultipleSizesInMemory keeps one size per URI in memory. The disk cache
        // holds 200 * 1024 * 1024 = 209715200 bytes or 200 files. Downloads time out after 5000 ms
        // to connect and 30000 ms to read. LIFO order loads the most recently requested images
        // first, such as the rows just scrolled into view.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .diskCacheExtraOptions(width, height, null)
                .memoryCacheExtraOptions(width, height)
                .threadPoolSize(5)// 线程池大小
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .memoryCacheSize(memoryCacheSize)// 内存缓存大小
                .memoryCacheSizePercentage(13)
                .diskCache(createDiskCache(new File(DirManager.getInstance().getPath("/cache/img"))))
                .diskCacheSize(200 * 1024 * 1024)
                .diskCacheFileCount(200)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000) {
                    // Image addresses go where ServerRoute points every address the app names
                    // (unset: as written), as the HTTP requests do.
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        return super.getStreamFromNetwork(ServerRoute.route(imageUri), extra);
                    }
                })
                .defaultDisplayImageOptions(displayImageOptions)
                .writeDebugLogs()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        return config;
    }

    /**
     * Builds the same 200 MB, 200-file LRU cache as the configuration. If LruDiskCache throws an
     * IOException while opening the directory, it prints the trace and falls back to an
     * UnlimitedDiskCache on the same directory, which has no size or count limit.
     */
    private static DiskCache createDiskCache(File dir) {
        try {
            return new LruDiskCache(dir, null, new HashCodeFileNameGenerator(), 200 * 1024 * 1024, 200);
        } catch (IOException e) {
            e.printStackTrace();
            return new UnlimitedDiskCache(dir);
        }
    }

    public static void pause() {
        // Queued tasks wait until resume is called.
        imageLoader.pause();
    }

    public static void resume() {
        imageLoader.resume();
    }

    public static void stop() {
        // Cancels running and scheduled display tasks.
        imageLoader.stop();
    }

    public static void displayImage(ImageView image, String url) {
        // Note the swapped argument order between this overload and the others; null options
        // select the default options and the shared fade-in listener.
        displayImage(url, image, null);
    }

    public static void displayImage(String url, ImageView image,
                                    DisplayImageOptions options) {
        if (options == null) {
            imageLoader.displayImage(url, image, getDisplayImageOptions(), imageLoadingListener);
        } else {
            imageLoader.displayImage(url, image, options, imageLoadingListener);
        }
    }

    public static void displayImage(String url, ImageView image,
                                    DisplayImageOptions options, ImageLoadingListener mImageLoadingListener) {
        if (options == null) {
            // A null listener falls back to the shared fade-in listener, so passing null still
            // gives the first-display animation.
            imageLoader.displayImage(url, image, getDisplayImageOptions(), mImageLoadingListener == null ? imageLoadingListener : mImageLoadingListener);
        } else {
            imageLoader.displayImage(url, image, options, mImageLoadingListener == null ? imageLoadingListener : mImageLoadingListener);
        }
    }

    /**
     * Display local image
     *
     * @param appPackageName 本地已安装的应用程序包名
     */
    public static void displayLocalImage(ImageView image, String appPackageName) {
        try {
            // Reads the installed app's icon directly from PackageManager on the calling thread,
            // bypassing the image loader and its caches.
            ApplicationInfo appInfo = image.getContext().getPackageManager().getApplicationInfo(appPackageName, 0);
            Drawable appIcon = appInfo.loadIcon(image.getContext().getPackageManager());
            image.setImageDrawable(appIcon);

        } catch (PackageManager.NameNotFoundException e) {
            // For an unknown package, only the trace is printed and the view keeps whatever it
            // showed before.
            e.printStackTrace();
        }
    }

}
