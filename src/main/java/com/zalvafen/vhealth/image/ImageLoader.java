/*
 * Wraps Glide requests that put images into an ImageView behind one guard, canLoad, which rejects
 * a null view or context, a destroyed Activity, or a call off the main thread. When the guard
 * fails, the call only logs and returns, so nothing is loaded and no callback fires. The many
 * overloads only delegate: URL loads with a default image go through loadWithPlaceholderId to
 * loadWithPlaceholder, and resource ids go to loadResource. Most URL requests cache the original
 * downloaded data on disk, while the circle and rounded variants cache both source and transformed
 * output. No state is held here beyond Glide's own singleton.
 */
package com.zalvafen.vhealth.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elnoro.activity.R;
import com.zalvafen.vhealth.image.transform.BorderedRoundTransformation;
import com.zalvafen.vhealth.image.transform.CircleCropTransformation;
import com.zalvafen.vhealth.util3.ScreenUtil;

/**
 * Glide 图片加载工具，在无法安全加载时（view 或 context 为空、Activity 已销毁、非 UI 线程）直接跳过。
 */
public class ImageLoader {

    /**
     * Checks every condition instead of returning at the first failure, so each failing reason
     * gets its own log line; the result is true only if all checks pass.
     */
    private static boolean canLoad(Context context, ImageView view) {
        boolean flag = true;
        if (view == null || context == null) {
            Log.w("ImageLoader", "assertState：Image Load Error: view or context null!");
            flag = false;
        }
        // Activity.isDestroyed exists only from API 17, so on older devices a destroyed Activity
        // is not detected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Skip loading into an activity that has already been destroyed
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                Log.w("ImageLoader", "assertState：Image Load Error: Activity is destroyed!");
                flag = false;
            }
        }
        // Glide's into(ImageView) must run on the main thread, so a worker-thread caller is
        // rejected here instead of reaching Glide.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            Log.w("ImageLoader", "assertState：Image Load Error: Not in UI thread!");
            flag = false;
        }
        return flag;
    }

    // ---- names the screens call (com.elnoro.image.ImageLoader2 and the other ImageLoader imports)

    public static void load(Context context, ImageView imageView, String imageUrl) {
        // URL-only overloads fall back to R.mipmap.hospital_default through load2.
        load2(context, imageView, imageUrl);
    }

    public static void load(Context context, ImageView imageView, String imageUrl, @DrawableRes int defaultId) {
        loadWithPlaceholderId(context, imageView, imageUrl, defaultId);
    }

    public static void load(Context context, ImageView imageView, @DrawableRes int resource) {
        loadResource(context, imageView, resource);
    }

    /** Loads at the given size in px, with defaultId while loading and on failure. */
    public static void load(Context context, ImageView imageView, String imageUrl, @DrawableRes int defaultId,
                            int width, int height) {
        // Same guard as every other loader; on failure the view keeps whatever it already showed.
        if (!canLoad(context, imageView)) {
            return;
        }
        // override makes Glide decode at exactly width by height px instead of the view's measured
        // size; for example, 200 and 100 yield a bitmap fitted to 200x100 px whatever the view's
        // size.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(defaultId)
                .error(defaultId)
                .override(width, height);
        Glide.with(context).load(imageUrl).apply(options).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String imageUrl) {
        load2(context, imageView, imageUrl);
    }

    public static void loadImage(Context context, ImageView imageView, String imageUrl, @DrawableRes int defaultId) {
        loadWithPlaceholderId(context, imageView, imageUrl, defaultId);
    }

    public static void displayImage(Context context, ImageView imageView, String imageUrl) {
        load2(context, imageView, imageUrl);
    }

    public static void displayImage(Context context, ImageView imageView, String imageUrl, @DrawableRes int defaultId) {
        loadWithPlaceholderId(context, imageView, imageUrl, defaultId);
    }

    public static void display(Context context, ImageView imageView, String imageUrl, @DrawableRes int defaultId) {
        loadWithPlaceholderId(context, imageView, imageUrl, defaultId);
    }

    public static void display(Context context, ImageView imageView, @DrawableRes int resource) {
        loadResource(context, imageView, resource);
    }

    public static void loadImageResource(Context context, ImageView imageView, @DrawableRes int resource) {
        loadResource(context, imageView, resource);
    }

    /** A local image by its path or "file://" uri, no placeholder. */
    public static void loadFile(Context context, ImageView imageView, String fileUri) {
        if (!canLoad(context, imageView)) {
            return;
        }
        // No RequestOptions are applied, so Glide's default placeholder, error and cache settings
        // hold.
        Glide.with(context).load(fileUri).into(imageView);
    }

    public static void displayLocalImage(Context context, ImageView imageView, String fileUri) {
        loadFile(context, imageView, fileUri);
    }

    /** An animated gif; a still image shows as such. */
    public static void loadGif(Context context, ImageView imageView, String imageUrl) {
        if (!canLoad(context, imageView)) {
            return;
        }
        Glide.with(context).asGif().load(imageUrl)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                .into(imageView);
    }

    public static void loadGif(Context context, ImageView imageView, String imageUrl, @DrawableRes int defaultId) {
        if (!canLoad(context, imageView)) {
            return;
        }
        // The same defaultId serves as both placeholder and error image.
        Glide.with(context).asGif().load(imageUrl)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(defaultId).error(defaultId))
                .into(imageView);
    }

    /** Empties the memory cache at once and the disk cache on a worker thread. */
    public static void clearCache(Context context) {
        // Glide requires clearMemory on the main thread and clearDiskCache off it, which is why
        // the two steps are split.
        final Glide glide = Glide.get(context);
        glide.clearMemory();
        // The thread is not joined, so the disk cache may still be clearing after this method
        // returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        }).start();
    }

    public static void load2(@NonNull Context context, @NonNull ImageView imageView, @Nullable String imageUrl) {
        loadWithPlaceholderId(context, imageView, imageUrl, R.mipmap.hospital_default);

    }

    public static void loadWithPlaceholderId(@NonNull Context context, @NonNull ImageView imageView,
                                             @Nullable String imageUrl, @DrawableRes int defaultId) {
        // The guard runs before the drawable is resolved, so a null context never reaches
        // ContextCompat.getDrawable.
        if (!canLoad(context, imageView)) {
            return;
        }
        // Resolving the id once means one Drawable instance serves as both placeholder and error
        // image.
        Drawable defaultDrawable = ContextCompat.getDrawable(context, defaultId);
        loadWithPlaceholder(context, imageView, imageUrl, defaultDrawable);
    }

    /**
     * 加载网络图片，加载中和失败时显示 defaultDrawable
     */
    public static void loadWithPlaceholder(@NonNull Context context, @NonNull ImageView imageView,
                                           @Nullable String imageUrl, @NonNull Drawable defaultDrawable) {
        if (!canLoad(context, imageView)) {
            return;
        }

        // DATA stores the original downloaded bytes rather than the resized result, so each
        // display decodes again for its target size.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(defaultDrawable)
                .error(defaultDrawable);
        Glide.with(context).load(imageUrl).apply(options).into(imageView);
    }

    public static void loadResource(@NonNull Context context, @NonNull ImageView imageView, @DrawableRes int resource) {
        if (!canLoad(context, imageView)) {
            return;
        }
        Glide.with(context).load(resource).into(imageView);
    }

    public static void loadResourceFitCenter(@NonNull Context context, @NonNull ImageView imageView, @DrawableRes int resource) {
        if (!canLoad(context, imageView)) {
            return;
        }
        // fitCenter scales the resource to fit inside the view while keeping its aspect ratio.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                .fitCenter();
        Glide.with(context).load(resource).apply(options).into(imageView);
    }

    /**
     * 加载圆形图片
     */
    public static void loadCircle(@NonNull Context context, @NonNull ImageView imageView, @Nullable String imageUrl,
                                  @DrawableRes int defaultId) {
        if (!canLoad(context, imageView)) {
            return;
        }
        // ALL keeps both the source and the circle-cropped result on disk; the later
        // bitmapTransform call adds CircleCropTransformation on top of these options.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultId)
                .error(defaultId);
        //加载圆形，将图片剪切为圆
        //圆形裁剪
        Glide.with(context).load(imageUrl).apply(options).apply(RequestOptions.bitmapTransform(new CircleCropTransformation(context))).into(imageView);

    }

    /**
     * 加载圆角图片
     */
    public static void loadRounded(@NonNull Context context, @NonNull ImageView imageView, @Nullable String imageUrl, int radius) {
        if (!canLoad(context, imageView)) {
            return;
        }
        // Both the radius and the constant 3.0 go through ScreenUtil.dp2px before reaching
        // BorderedRoundTransformation.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        //圆角裁剪
        Glide.with(context).load(imageUrl)
                .apply(options)
                .apply(RequestOptions.bitmapTransform(new BorderedRoundTransformation(context, ScreenUtil.dp2px(context, radius), ScreenUtil.dp2px(context, 3.0F))))
                .into(imageView);
    }

    public static void loadRoundedBitmap(@NonNull final Context context, @NonNull final ImageView imageView, @Nullable String imageUrl, final int radius) {
        if (!canLoad(context, imageView)) {
            return;
        }

        // A SimpleTarget instead of the ImageView means no placeholder or error image: on failure
        // the view is left unchanged, and the bitmap is rounded here instead of by a Glide
        // transformation.
        Glide.with(context).asBitmap().load(imageUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        // The corner radius is passed through ScreenUtil.dp2px before use, like
                        // the radius in loadRounded.
                        roundedBitmapDrawable.setCornerRadius(ScreenUtil.dp2px(context, radius));
                        imageView.setImageDrawable(roundedBitmapDrawable);
                    }
                });
    }

    /**
     * For a request that passes canLoad, exactly one of these methods runs once it completes or
     * fails.
     */
    public interface LoadCallback {
        void onSuccess();

        void onFailure();
    }

    public static void loadWithCallback(@NonNull Context context, @NonNull final ImageView imageView,
                                        @Nullable String imageUrl, @DrawableRes int defaultId,
                                        @NonNull final LoadCallback callback) {
        if (!canLoad(context, imageView)) {
            return;
        }

        // No disk cache strategy is set here, so unlike loadWithPlaceholder Glide's default
        // caching applies.
        Drawable defaultDrawable = ContextCompat.getDrawable(context, defaultId);

        RequestOptions options = new RequestOptions()
                .placeholder(defaultDrawable)
                .error(defaultDrawable);
        Glide.with(context).load(imageUrl).apply(options).into(new DrawableImageViewTarget(imageView) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // super runs first so the view already shows the loaded drawable when onSuccess is
                // called.
                super.onResourceReady(resource, transition);
                callback.onSuccess();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // super shows the error drawable, defaultDrawable, before onFailure is reported.
                super.onLoadFailed(errorDrawable);
                callback.onFailure();
            }
        });
    }

}
