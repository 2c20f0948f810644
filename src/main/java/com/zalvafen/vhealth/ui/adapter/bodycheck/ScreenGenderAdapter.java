/*
 * Binds a list of ScreenGenderInfo items to a BaseAdapter whose rows inflate item_screen and show
 * each item's gender name in tv_item_screen, styled by its selected flag. The owner supplies the
 * list through setScreenGenderInfoList, getCount and getItem read that list, and getView reuses
 * recycled rows through a ScreenViewHolderInfo kept in each row's tag.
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
import com.zalvafen.vhealth.domain.bodycheck.ScreenGenderInfo;
import com.zalvafen.vhealth.domain.bodycheck.ScreenViewHolderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 体检-性别筛选 adapter
 */
public class ScreenGenderAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Starts empty so the adapter reports zero rows before a list is set; it must never be null,
     * because getCount calls size() on it.
     */
    private List<ScreenGenderInfo> screenGenderInfoList = new ArrayList<>();

    public ScreenGenderAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the caller's list by reference and does not notify, so the caller calls
     * notifyDataSetChanged after setting it or after toggling an item's selected flag inside it.
     */
    public void setScreenGenderInfoList(List<ScreenGenderInfo> screenGenderInfoList) {
        this.screenGenderInfoList = screenGenderInfoList;
    }

    @Override
    public int getCount() {
        return screenGenderInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return screenGenderInfoList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ScreenViewHolderInfo holder;

        ScreenGenderInfo screenGenderInfo = (ScreenGenderInfo) getItem(position);

        // A new row stores its holder in the tag, and a recycled row reads it back, which works
        // because every row this adapter hands out was made in this branch.
        if (view == null) {

            view = inflater.inflate(R.layout.item_screen, parent, false);

            holder = new ScreenViewHolderInfo();

            holder.tvItem = (TextView) view.findViewById(R.id.tv_item_screen);

            view.setTag(holder);

        } else {
            holder = (ScreenViewHolderInfo) view.getTag();
        }

        holder.tvItem.setText(screenGenderInfo.getGenderName());

        // Both branches set background and text colour, since a recycled row otherwise keeps the
        // style of the item it showed before.
        if (screenGenderInfo.isSelected()) {
            holder.tvItem.setBackgroundResource(R.mipmap.bg_screen_selected);
            holder.tvItem.setTextColor(ContextCompat.getColor(mContext, R.color.conditiontext));
        } else {
            holder.tvItem.setBackgroundResource(R.drawable.btn_gray_round_corner_bg_shape);
            holder.tvItem.setTextColor(ContextCompat.getColor(mContext, R.color.yjk_222222));
        }

        // Resets the row's padding to zero on every bind, recycled rows included.
        view.setPadding(0, 0, 0, 0);

        return view;
    }
}
