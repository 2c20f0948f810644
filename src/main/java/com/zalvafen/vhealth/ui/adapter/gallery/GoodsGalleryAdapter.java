/*
 * Supplies a Gallery with one centre-cropped ImageView per banner URL, loaded through ImageLoader.
 * The URLs are copied in at construction, so later changes to the caller's list do not reach the
 * gallery.
 */
package com.zalvafen.vhealth.ui.adapter.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalvafen.vhealth.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner images of the gift-exchange screen's gallery (NavGallery), one full-width image per
 * banner URL. The screen's carousel reads getCount to wrap from the last banner to the first.
 */
public class GoodsGalleryAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Filled only by the constructor; a null list gives an empty gallery.
     */
    private final List<String> imageUrls = new ArrayList<>();

    public GoodsGalleryAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        if (imageUrls != null) {
            this.imageUrls.addAll(imageUrls);
        }
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since a URL list has no other key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is an ImageView; layout params and scale type are
        // set again each time, and the load replaces whatever image the reused view held.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.load(context, imageView, imageUrls.get(position));
        return imageView;
    }
}
