/*
 * Wraps Glide image loading in static helpers. Most of them take an ImageView and a source (a
 * string URL, a Uri or a File). When the view is not null, they start one Glide request bound to
 * the application context from YjkApplication. Overloads that take only a URL or Uri fall back to
 * the hospital_default mipmap. Overloads that take a resource id resolve it to a Drawable before
 * delegating, so the placeholder and error images are chosen in one place. Other variants add a
 * circle, crop or rounded-corner transformation, GIF decoding, or a caller-supplied result
 * listener.
 */
package com.zalvafen.vhealth.utils;

import com.zalvafen.vhealth.fileutil.FileUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalvafen.vhealth.YjkApplication;

import java.io.File;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 图片显示工具类, 这里主要封装了glide的加载工具类
 *
 */
public class ImageLoaderGlideUtils {

    /**
     * Shared across all calls so that disk-cache settings build up on one builder; it stays null
     * until checkBuilder creates it.
     */
    private static GlideBuilder glideBuilder;

    //进行glide builder判空处理
    private static void checkBuilder(Context context) {
        // Creates the builder only on the first call; later calls reuse it, so a disk cache set
        // earlier stays in place.
        if (glideBuilder == null) {
            glideBuilder = new GlideBuilder();
        }
    }

    /**
     * 设置内部缓存路径
     *
     * @param context 上下文
     * @param dirName 文件夹名
     * @param size    缓存目录的可用总空间大小，单位位byte
     */
    private static void setInternalCacheDiskCache(Context context, String dirName, int size) {
        // Must come first: glideBuilder is null until checkBuilder creates it, and setDiskCache
        // would otherwise throw a NullPointerException.
        checkBuilder(context);
        // The factory puts the cache under dirName inside the app's internal cache directory,
        // capped at size bytes; for example, 50 * 1024 * 1024 gives a 50 MB cap.
        glideBuilder.setDiskCache(new InternalCacheDiskCacheFactory(context, dirName, size));
    }

    /**
     * 显示图片
     *
     * @param url
     */
    public static void displayImage(ImageView imageView, String url) {
        // Reaches the Drawable overload through the resource-id overload, which turns
        // hospital_default into a Drawable used as both placeholder and error image.
        displayImage(imageView, url, com.zalvafen.vhealth.R.mipmap.hospital_default);
    }


    /**
     * Every URL chain with a default image ends here; the same drawable shows while loading and
     * stays if the load fails.
     */
    public static void displayImage(ImageView imageView, String url, Drawable drawable) {
        // A null view makes this a no-op, with no request started; the other loaders below follow
        // the same rule.
        if (imageView != null) {
            // Because the request is tied to the application context, its lifecycle follows the
            // application rather than an activity, so it is not paused or cleared when an activity
            // stops.
            Glide.with(YjkApplication.getContext())
                    .load(url)
                    .apply(new RequestOptions().placeholder(drawable)
                    .error(drawable))
                    .into(imageView);
        }
    }


    public static void displayImageByFile(ImageView imageView, File file) {
        if (imageView != null) {
            String fileName = file.getAbsolutePath();
            String ext = FileUtils.getFileExtension(fileName);
            // The comparison is exact and case-sensitive, so only a returned extension of "gif"
            // takes the animated branch.
            if (ext.equals("gif")) {
                // DATA keeps the original file bytes on disk, and the animation frames are
                // decoded again from them on each load.
                Glide.with(YjkApplication.getContext())
                        .asGif()
                        .load(file)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)// 缓存原始数据
                        .fitCenter())
                        .into(imageView);
            } else {
                // Non-GIF files load with Glide's default options: no placeholder, no error
                // drawable and the default disk cache strategy.
                Glide.with(YjkApplication.getContext())
                        .load(file)
                        .into(imageView);
            }
        }
    }

    /**
     * @param url                   图片地址
     * @param defaultDrawableResIds 图片id
     */
    public static void displayImage(ImageView imageView, String url, @DrawableRes int defaultDrawableResIds) {
        // Resolves the id through the application resources before delegating; an id with no
        // matching resource makes getDrawable throw Resources.NotFoundException.
        displayImage(imageView, url, YjkApplication.getContext().getResources().getDrawable(defaultDrawableResIds));
    }


    /**
     * Mirrors the URL chain for a Uri: it defaults to hospital_default, then resolves the id to a
     * Drawable.
     */
    public static void displayImage(ImageView imageView, Uri uri) {
        displayImage(imageView, uri, com.zalvafen.vhealth.R.mipmap.hospital_default);
    }


    public static void displayImage(ImageView imageView, Uri uri, @DrawableRes int defaultDrawableResIds) {
        displayImage(imageView, uri, YjkApplication.getContext().getResources().getDrawable(defaultDrawableResIds));
    }


    /**
     * Uri counterpart of the Drawable URL loader, using the same placeholder and error handling.
     */
    public static void displayImage(ImageView imageView, Uri uri, Drawable drawable) {
        if (imageView != null) {
            Glide.with(YjkApplication.getContext())
                    .load(uri)
                    .apply(new RequestOptions().placeholder(drawable)
                    .error(drawable))
                    .into(imageView);
        }
    }


    /**
     * 显示圆形图片
     *
     * @param imageView
     * @param url
     * @param defaultDrawableResIds
     */
    public static void displayCircleImage(ImageView imageView, String url, @DrawableRes int defaultDrawableResIds) {
        if (imageView != null) {
            // DiskCacheStrategy.ALL keeps both the fetched data and the circle-cropped result, so
            // a repeat load of the same URL with the same transformation can skip decoding and
            // cropping. The resource id goes to Glide as is, with no Drawable conversion.
            Glide.with(YjkApplication.getContext())
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CropCircleTransformation(YjkApplication.getContext()))
                    .placeholder(defaultDrawableResIds)
                    .error(defaultDrawableResIds))
                    .into(imageView);
        }
    }


    /**
     * 剧中裁剪图片
     *
     * @param imageView
     * @param url
     * @param defaultDrawableResIds
     */
    public static void displayCropImage(ImageView imageView, String url, @DrawableRes int defaultDrawableResIds) {
        if (imageView != null) {
            // Same caching and placeholder handling as displayCircleImage, with CropTransformation
            // in place of the circle crop.
            Glide.with(YjkApplication.getContext())
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CropTransformation(YjkApplication.getContext()))
                    .placeholder(defaultDrawableResIds)
                    .error(defaultDrawableResIds))
                    .into(imageView);
        }
    }


    /**
     * 显示圆角图片
     *
     * @param imageView
     * @param url
     * @param radius
     */
    public static void disPlayRoundCornerImage(ImageView imageView, String url, int radius) {
        // Uses hospital_default as the placeholder and error image.
        disPlayRoundCornerImage(imageView, url, radius, com.zalvafen.vhealth.R.mipmap.hospital_default);
    }


    /**
     * 显示圆角图片
     *
     * @param imageView
     * @param url
     * @param radius
     * @param defaultDrawableResIds
     */
    public static void disPlayRoundCornerImage(ImageView imageView, String url, int radius, @DrawableRes int defaultDrawableResIds) {
        if (imageView != null) {
            // radius is the corner radius in pixels and the margin is 0, so with CornerType.ALL
            // each of the four corners is rounded at the bitmap's edge; radius 10 gives 10-pixel
            // arcs.
            Glide.with(YjkApplication.getContext())
                    .load(url)
                    .apply(new RequestOptions().centerCrop()
                    .transform(new RoundedCornersTransformation(YjkApplication.getContext(), radius, 0, RoundedCornersTransformation.CornerType.ALL))
                    .placeholder(defaultDrawableResIds)
                    .error(defaultDrawableResIds))
                    .into(imageView);
        }
    }


    /**
     * 显示gif图片
     *
     * @param imageView
     * @param url
     * @param defaultDrawableResIds
     */
    public static void displayGifImage(ImageView imageView, String url, @DrawableRes int defaultDrawableResIds) {
        if (imageView != null) {
            // asGif makes Glide decode the URL as an animated GIF, so data that is not a GIF fails
            // and shows the error image.
            Glide.with(YjkApplication.getContext())
                    .asGif()
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)// 缓存原始数据
                    .placeholder(defaultDrawableResIds)
                    .error(defaultDrawableResIds)
                    .fitCenter())
                    .into(imageView);
        }
    }


    public static void displayGifImage(ImageView imageView, String url) {
        // Passes 0 as the resource id, so no placeholder or error image is named.
        displayGifImage(imageView, url, 0);
    }

    /**
     * @param pause true 暂停加载中的任务, false的话重新启动
     */
    public static void pauseOrResumeRequest(Context context, boolean pause) {
        if (pause) {
            // Acts on the RequestManager for the given context and, recursively, on those of its
            // child fragments.
            Glide.with(context).pauseRequestsRecursive();
        } else {
            Glide.with(context).resumeRequestsRecursive();
        }
    }


    /**
     * Both return values go straight back to Glide through the RequestListener below: true means
     * the callback has handled the result and Glide leaves the view alone, while false lets Glide
     * show the bitmap or the error drawable.
     */
    public interface ImageLoaderListener<T> {
        //成功
        boolean loadCompeted(T resource);

        //失败
        boolean loadException(Exception e);
    }

    /**
     * 自定义image显示
     *
     * @param imageView
     * @param url
     * @param defaultDrawableResIds
     * @param listener
     */
    public static void displayImage(ImageView imageView, String url, @DrawableRes int defaultDrawableResIds, @NonNull final ImageLoaderListener<Bitmap> listener) {
        if (imageView != null) {
            // Resolved once here and used for both the placeholder and the error image.
            Drawable drawable = YjkApplication.getContext().getResources().getDrawable(defaultDrawableResIds);
            // asBitmap makes Glide deliver a Bitmap, which matches the ImageLoaderListener<Bitmap>
            // type the caller supplied.
            Glide.with(YjkApplication.getContext())
                    .asBitmap()
                    .load(url)
                    .apply(new RequestOptions().placeholder(drawable)
                    .error(drawable))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // The GlideException is passed on as a plain Exception; returning true
                            // here stops the error drawable from being set.
                            return listener.loadException(e);
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning true keeps Glide from putting the bitmap into imageView,
                            // so the listener must set it itself.
                            return listener.loadCompeted(resource);
                        }
                    })
                    .into(imageView);
        }
    }

}
