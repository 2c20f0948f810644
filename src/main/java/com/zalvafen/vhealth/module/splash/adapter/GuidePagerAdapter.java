/*
 * PagerAdapter that gives each guide page a freshly inflated page_navigation view whose image
 * ImageLoader loads from the matching resource id. instantiateItem adds the view to the container
 * and returns that same view as the page key. isViewFromObject compares it by identity, and
 * destroyItem removes it.
 */
package com.zalvafen.vhealth.module.splash.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.image.ImageLoader;

public class GuidePagerAdapter extends PagerAdapter {
    private Activity activity;
    private int[] imageResIds;

    public GuidePagerAdapter(Activity activity, int[] imageResIds) {
        this.activity = activity;
        this.imageResIds = imageResIds;
    }

    @Override
    public int getCount() {
        // The page count follows the array, and instantiateItem indexes it by position, so
        // positions stay within 0 to length minus 1.
        return imageResIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(activity, R.layout.page_navigation, null);
        ImageView ivImage = (ImageView) view.findViewById(R.id.iv_img);
        ImageLoader.loadResource(activity, ivImage, imageResIds[position]);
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
}
