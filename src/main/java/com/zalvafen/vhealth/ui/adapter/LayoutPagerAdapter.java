package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager adapter: one page inflated from getLayoutId per item, bound in bindView. With two
 * or more items the pages wrap for LoopViewPager: page 0 repeats the last item and the page after
 * the last item repeats the first, so page 1 is the first item.
 */
public abstract class LayoutPagerAdapter<T> extends PagerAdapter {

    protected Context context;
    private List<T> items = new ArrayList<>();

    public LayoutPagerAdapter(Context context) {
        this.context = context;
    }

    protected abstract int getLayoutId();

    protected abstract void bindView(View view, int position, Object item);

    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    /**
     * The item shown on the given page.
     */
    protected int getItemIndex(int page) {
        int size = items.size();
        if (size < 2) {
            return page;
        }
        return (page - 1 + size) % size;
    }

    @Override
    public int getCount() {
        int size = items.size();
        return size < 2 ? size : size + 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(getLayoutId(), container, false);
        int index = getItemIndex(position);
        bindView(view, index, items.get(index));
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
        // Pages are rebuilt after setItems, since any page may now show another item.
        return POSITION_NONE;
    }
}
