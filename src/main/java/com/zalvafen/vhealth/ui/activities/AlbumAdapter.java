/*
 * Feeds AlbumActivity's grid from a list of ImageBucket. Each cell shows the bucket name with its
 * count in brackets, and the first image's picture loaded through ImageLoaderGlideUtils. The list
 * is held as given, so changes made to it show once the grid is notified.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;

import java.io.File;
import java.util.List;

/**
 * The image buckets of AlbumActivity as a grid (item_image_grid): the bucket's first thumbnail
 * (or image) and "name(count)".
 */
public class AlbumAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<ImageBucket> buckets;

    public AlbumAdapter(Activity activity, List<ImageBucket> buckets) {
        this.activity = activity;
        this.buckets = buckets;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return buckets == null ? 0 : buckets.size();
    }

    @Override
    public ImageBucket getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled cell is reused; only a missing one is inflated.
        if (view == null) {
            view = View.inflate(activity, R.layout.item_image_grid, null);
        }
        ImageBucket bucket = buckets.get(position);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView text = (TextView) view.findViewById(R.id.item_image_grid_text);
        // A bucket named Camera with 12 images reads "Camera(12)".
        text.setText(bucket.bucketName + "(" + bucket.count + ")");
        if (bucket.imageList != null && !bucket.imageList.isEmpty()) {
            ImageItem first = bucket.imageList.get(0);
            // Prefers the thumbnail path and falls back to the full image when the thumbnail path
            // is empty; nothing is loaded when both are empty.
            String path = TextUtils.isEmpty(first.thumbnailPath) ? first.imagePath : first.thumbnailPath;
            if (!TextUtils.isEmpty(path)) {
                ImageLoaderGlideUtils.displayImageByFile(image, new File(path));
            }
        }
        return view;
    }
}
