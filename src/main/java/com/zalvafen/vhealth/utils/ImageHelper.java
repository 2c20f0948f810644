package com.zalvafen.vhealth.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zalvafen.vhealth.image.ImageLoader;

/**
 * Image helpers of the dialogs.
 */
public class ImageHelper {

    /** The app's Glide loader ({@link ImageLoader}). */
    public static class Loader extends ImageLoader {

        /** A null placeholder leaves the view empty while loading and on failure. */
        public static void loadImage(Context context, ImageView imageView, String imageUrl, Drawable placeholder) {
            loadWithPlaceholder(context, imageView, imageUrl, placeholder);
        }
    }
}
