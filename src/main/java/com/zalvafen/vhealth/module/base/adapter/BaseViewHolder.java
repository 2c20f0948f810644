/*
 * View holder that caches child views by id and offers chainable setters for text, images, avatars
 * and click listeners. Each holder tags its item view with itself. The image setters load through
 * ImageLoader using the Activity set on the holder, or else the fragment's activity. They start no
 * load when neither is set.
 */
package com.zalvafen.vhealth.module.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.image.ImageLoader;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private Activity activity;
    private Fragment fragment;
    private Context context;
    private SparseArray<View> views;
    private View itemView;
    private int position;

    public BaseViewHolder(View itemView, Context ctx) {
        super(itemView);
        views = new SparseArray<>();
        this.itemView = itemView;
        this.context = ctx;
        // Tagging lets code that holds only the item view get back to its holder.
        itemView.setTag(this);
    }

    public BaseViewHolder(int layoutId, ViewGroup parent, Context context) {
        this(LayoutInflater.from(context).inflate(layoutId, parent, false), context);
        itemView.setTag(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public View getItemView() {
        return itemView;
    }


    /**
     * @param <E>         继承于view的泛型
     * @param viewId      view的id
     * @return 通过查找的方式获取item布局中的view
     */
    @SuppressWarnings("unchecked")
    public <E extends View> E findView(int viewId) {
        // Misses are stored as null too, and get returns null for them, so a missing id is
        // searched again on every call.
        View eView = views.get(viewId);
        if (eView == null) {
            eView = itemView.findViewById(viewId);
            views.put(viewId, eView);
        }
        return (E) eView;
    }

    public BaseViewHolder setText(@IdRes int viewId, String content) {
        TextView tvContent = findView(viewId);
        // A view missing from the layout is skipped.
        if (tvContent != null) {
            tvContent.setText(content);
        }
        return this;
    }

    public BaseViewHolder setImageResource(@IdRes int viewId, @DrawableRes int resImgId) {
        ImageView imageView = findView(viewId);
        // A resource id of 0 leaves the current image unchanged.
        if(resImgId !=0) {
            imageView.setImageDrawable(context.getResources().getDrawable(resImgId));
        }
        return this;
    }
    public BaseViewHolder setPosition(int position){
        this.position = position;
        return this;
    }

    public BaseViewHolder setImageUrl(@IdRes int viewId, String url) {
        ImageView imageView = findView(viewId);
        // The activity takes precedence over the fragment. With neither set, no load is started.
        if (activity != null) {
            ImageLoader.load2(activity, imageView, url);
        } else if (fragment != null) {
            ImageLoader.load2(fragment.getActivity(), imageView, url);
        }
        return this;
    }

    public BaseViewHolder setAvatarUrl(@IdRes int viewId, String url) {
        ImageView imageView = findView(viewId);
        if (activity != null) {
            // Uses the same precedence as setImageUrl, but loads through loadCircle and passes the
            // default header drawable.
            ImageLoader.loadCircle(activity, imageView, url, R.mipmap.default_header);
        } else if (fragment != null) {
            ImageLoader.loadCircle(fragment.getActivity(), imageView, url, R.mipmap.default_header);
        }
        return this;
    }

    public BaseViewHolder setOnClickListeners(View.OnClickListener l,int ...args){
        // The same listener goes to every listed id found in the item, e.g. setOnClickListeners(l,
        // idA, idB). Ids not found are skipped.
        for (int i = 0; i < args.length; i++) {
            View childView = findView(args[i]);
            if(childView !=null) {
                childView.setOnClickListener(l);
            }
        }
        return this;
    }
}
