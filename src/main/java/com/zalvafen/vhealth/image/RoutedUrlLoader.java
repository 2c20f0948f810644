package com.zalvafen.vhealth.image;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.zalvafen.vhealth.http.ServerRoute;

import java.io.InputStream;

/**
 * Glide's network loads (every http(s) image address ends as a GlideUrl) go where ServerRoute
 * points every address the app names (unset: as written), as the HTTP requests do.
 */
public class RoutedUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final HttpGlideUrlLoader http = new HttpGlideUrlLoader();

    /** Puts this loader in place of Glide's own for GlideUrl. */
    public static void register(Context context) {
        Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class, new Factory());
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        return http.buildLoadData(new GlideUrl(ServerRoute.route(model.toStringUrl()), model::getHeaders), width, height, options);
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new RoutedUrlLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
