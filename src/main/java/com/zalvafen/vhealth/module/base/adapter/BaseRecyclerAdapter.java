/*
 * Generic RecyclerView adapter over a list of T that uses a single item layout. Each holder is a
 * BaseViewHolder inflated from layoutId. Binding records the position, then passes the holder, its
 * item view and the item to the subclass's convert. Subclasses can add per-holder setup in
 * createViewHolder.
 */
package com.zalvafen.vhealth.module.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.vhealth.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用化的adapter,添加了传入List<T> datas 属性
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * The constructor copies the given items into this list. setData instead stores the caller's
     * list itself, so later changes to that list show up here.
     */
    protected List<T> datas = new ArrayList();
    private Context context;
    private Activity activity;
    private Fragment fragment;
    private int layoutId;

    public BaseRecyclerAdapter(int resLayoutId, Context context, List<T> datas) {
        this.layoutId = resLayoutId;
        this.context = context;
        LogUtils.v(getClass().getSimpleName());
        // Holders get this activity for image loading only when the context is an Activity.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (datas != null && !datas.isEmpty()) {
            this.datas.addAll(datas);
        }
        LogUtils.debug(getClass().getName() + "");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(layoutId, parent, context);
        if (activity != null) {
            holder.setActivity(activity);
        } else if (fragment != null) {
            holder.setFragment(fragment);
        }
        // Runs after the activity or fragment is set, so the hook can already use a holder's image
        // setters.
        createViewHolder(holder, viewType);
        return holder;
    }

    protected void createViewHolder(BaseViewHolder viewHolder,int viewtype){

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        bindViewHolder(viewHolder, position);
    }


    public final void bindViewHolder(BaseViewHolder viewHolder, int position) {
        viewHolder.setPosition(position);
        convert(viewHolder, position, viewHolder.getItemView(), datas.get(position));
    }


    protected abstract void convert(BaseViewHolder holder, final int position, View convertView, T item);


    @Override
    public int getItemCount() {
        // setData may store null, and a null list counts as empty.
        return null == datas ? 0 : datas.size();
    }

    public void setData(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public Context getContext() {
        return context;
    }
}
