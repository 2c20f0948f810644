/*
 * Adapts a list of ScreenMaritalInfo items for a BaseAdapter, one item_screen row per item showing
 * its marital status text, highlighted when the item is selected. setScreenMaritalInfoList
 * supplies the list that getCount, getItem and getView read, and getView recycles rows by keeping
 * a ScreenViewHolderInfo in each row's tag.
 */
package com.zalvafen.vhealth.ui.adapter.bodycheck;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.bodycheck.ScreenMaritalInfo;
import com.zalvafen.vhealth.domain.bodycheck.ScreenViewHolderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 体检-婚姻状态筛选 adapter
 */
public class ScreenMaritalAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Empty by default, so zero rows show until a list is set; a null list would make getCount
     * throw.
     */
    private List<ScreenMaritalInfo> screenMaritalInfoList = new ArrayList<>();

    public ScreenMaritalAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the reference, not a copy; changes made through it, such as selection flags, show
     * only once the caller triggers notifyDataSetChanged.
     */
    public void setScreenMaritalInfoList(List<ScreenMaritalInfo> screenMaritalInfoList) {
        this.screenMaritalInfoList = screenMaritalInfoList;
    }

    @Override
    public int getCount() {
        return screenMaritalInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return screenMaritalInfoList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ScreenViewHolderInfo holder;

        ScreenMaritalInfo screenMaritalInfo = (ScreenMaritalInfo) getItem(i);

        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving attachment to the list view.
        if (view == null) {

            view = inflater.inflate(R.layout.item_screen, viewGroup, false);

            holder = new ScreenViewHolderInfo();

            holder.tvItem = (TextView) view.findViewById(R.id.tv_item_screen);

            view.setTag(holder);

        } else {
            holder = (ScreenViewHolderInfo) view.getTag();
        }

        holder.tvItem.setText(screenMaritalInfo.getMaritalStatus());

        // Each bind sets both style properties, because a reused row would otherwise carry over
        // the previous item's highlight.
        if (screenMaritalInfo.isSelected()) {
            holder.tvItem.setBackgroundResource(R.mipmap.bg_screen_selected);
            holder.tvItem.setTextColor(ContextCompat.getColor(mContext, R.color.conditiontext));
        } else {
            holder.tvItem.setBackgroundResource(R.drawable.btn_gray_round_corner_bg_shape);
            holder.tvItem.setTextColor(ContextCompat.getColor(mContext, R.color.yjk_222222));
        }

        // Zero padding is applied on every bind, fresh or recycled.
        view.setPadding(0, 0, 0, 0);

        return view;
    }
}
