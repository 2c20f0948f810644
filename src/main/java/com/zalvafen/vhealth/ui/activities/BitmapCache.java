/*
 * Displays a local image file in an ImageView through the Universal Image Loader singleton.
 * loadImage chooses a path, prefixes it with the file scheme and starts an asynchronous load. The
 * completion listener writes the bitmap only while the view's tag still matches the loaded URI, so
 * a reused view is not given an earlier request's image.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapCache extends Activity {
    public Handler handler = new Handler();
    public final String tag = getClass().getSimpleName();
    public interface BitmapCacheCallback {
    }


    public void loadImage(final ImageView imageView, String filePath, String url, BitmapCacheCallback callback, DisplayImageOptions options) {
        // With neither a file path nor a url, the call logs an error and loads nothing. When only
        // the file path is empty, the url takes its place.
        if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(url)) {
            Log.e(tag, "no paths pass in");
            return;
        } else {
            if (TextUtils.isEmpty(filePath)) {
                if (!TextUtils.isEmpty(url)) {
                    filePath = url;
                } else {
                    return;
                }
            }
        }
        ImageLoader.getInstance().displayImage("file://" + filePath, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // only set the bitmap if the view still shows the same image
                Object tag = imageView.getTag();
                if (null != tag && tag.equals(imageUri)) {
                    imageView.setImageBitmap(loadedImage);
                }
            }
        });

    }


}
