/*
 * Shows a list of image file paths as a grid, one cell per path, loading each cell's image from
 * the file at its position; setImagePaths swaps in the list and refreshes.
 */
package com.zalvafen.vhealth.ui.adapter.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The images of one folder as a grid (item_image_grid, image only).
 */
public class GalleyAdapter extends BaseAdapter {

    private final Context mContext;
    private List<String> imagePaths = new ArrayList<>();

    public GalleyAdapter(Context context) {
        this.mContext = context;
    }

    public void setImagePaths(List<String> imagePaths) {
        // A null list becomes an empty one, so getCount and getView need no null checks; a list
        // that is given is kept by reference.
        this.imagePaths = imagePaths == null ? new ArrayList<String>() : imagePaths;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public String getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_grid, parent, false);
            // The shared cell layout's caption is hidden once, when the cell is inflated here.
            convertView.findViewById(R.id.item_image_grid_text).setVisibility(View.GONE);
        }
        // Each bind loads the image again from the path at this position.
        ImageLoaderGlideUtils.displayImageByFile((ImageView) convertView.findViewById(R.id.image),
                new File(imagePaths.get(position)));
        return convertView;
    }
}
