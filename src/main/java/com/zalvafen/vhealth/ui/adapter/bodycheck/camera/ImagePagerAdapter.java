package com.zalvafen.vhealth.ui.adapter.bodycheck.camera;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvafen.vhealth.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of images. Each page is either a ready view or an image path/URL, shown fitted in an
 * ImageView. The list given is kept, so removing from it and notifying updates the pager.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final Context context;
    private List<?> pages = new ArrayList<>();

    public ImagePagerAdapter(Context context) {
        this.context = context;
    }

    public ImagePagerAdapter(Context context, List<?> pages) {
        this.context = context;
        if (pages != null) {
            this.pages = pages;
        }
    }

    public void setData(List<String> paths) {
        this.pages = paths == null ? new ArrayList<String>() : paths;
        notifyDataSetChanged();
    }

    public void setImageUrls(List<String> urls) {
        setData(urls);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = pages.get(position);
        View view;
        if (page instanceof View) {
            view = (View) page;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } else {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String path = String.valueOf(page);
            if (path.startsWith("http")) {
                ImageLoader.load(context, imageView, path);
            } else {
                ImageLoader.loadFile(context, imageView, path);
            }
            view = imageView;
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after the list changes, as any page may now show another image.
        return POSITION_NONE;
    }
}
