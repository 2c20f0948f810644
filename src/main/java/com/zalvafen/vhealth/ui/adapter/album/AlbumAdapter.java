/*
 * Turns a map of folder name to image paths into two index-aligned lists, so grid position n is
 * folder n with its paths; setAlbums replaces both lists and refreshes the grid. Folders appear in
 * the map's iteration order. getImagePaths returns the stored list for a position, and getView
 * binds the cover and label from that same position.
 */
package com.zalvafen.vhealth.ui.adapter.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The phone's image folders as a grid (item_image_grid): each cell shows the folder's first image
 * and "name (count)"; getImagePaths gives the images of a folder.
 */
public class AlbumAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> folders = new ArrayList<>();
    private final List<List<String>> paths = new ArrayList<>();

    public AlbumAdapter(Context context) {
        this.mContext = context;
    }

    public void setAlbums(Map<String, List<String>> albumsByFolder) {
        folders.clear();
        paths.clear();
        // A null map leaves the grid empty instead of failing.
        if (albumsByFolder != null) {
            for (Map.Entry<String, List<String>> entry : albumsByFolder.entrySet()) {
                folders.add(entry.getKey());
                paths.add(entry.getValue());
            }
        }
        notifyDataSetChanged();
    }

    public List<String> getImagePaths(int position) {
        return paths.get(position);
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public String getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell is inflated only when no recycled view is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_grid, parent, false);
        }
        List<String> images = paths.get(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.image);
        // A folder whose path list is null or empty gets no cover image loaded.
        if (images != null && !images.isEmpty()) {
            ImageLoaderGlideUtils.displayImageByFile(cover, new File(images.get(0)));
        }
        TextView name = (TextView) convertView.findViewById(R.id.item_image_grid_text);
        // A null list counts as 0; for example, folder "Camera" with 12 paths reads "Camera (12)".
        name.setText(folders.get(position) + " (" + (images == null ? 0 : images.size()) + ")");
        return convertView;
    }
}
