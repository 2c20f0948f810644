/*
 * Shows price-range choices from a list of ScreenPriceInfo in item_screen rows, turning each
 * item's minimum and maximum into text through one of three format strings and highlighting
 * selected items. setList hands in the list that getCount, getItem and getView all read; getView
 * reuses rows through a ScreenViewHolderInfo stored in the view tag.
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
import com.zalvafen.vhealth.domain.bodycheck.ScreenPriceInfo;
import com.zalvafen.vhealth.domain.bodycheck.ScreenViewHolderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 体检-价格筛选 adapter
 */
public class ScreenPriceAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;

    /**
     * Defaults to empty, giving zero rows; must not be set to null, as getCount calls size() on
     * it.
     */
    private List<ScreenPriceInfo> list = new ArrayList<>();

    public ScreenPriceAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Holds the caller's list by reference; the caller must call notifyDataSetChanged after
     * replacing it or changing its items.
     */
    public void setList(List<ScreenPriceInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ScreenViewHolderInfo holder;
        ScreenPriceInfo screenPriceInfo = (ScreenPriceInfo) getItem(position);

        // The holder saved in the tag here is what the recycled branch casts back, so every row
        // must come from this branch.
        if (view == null) {

            view = inflater.inflate(R.layout.item_screen, parent, false);

            holder = new ScreenViewHolderInfo();

            holder.tvItem = (TextView) view.findViewById(R.id.tv_item_screen);

            view.setTag(holder);

        } else {
            holder = (ScreenViewHolderInfo) view.getTag();
        }

        // 0 as lower or upper bound means the range is open on that side
        if (screenPriceInfo.getMinPrice() == 0) {
            // The minimum is checked first, so an item with both bounds 0 takes this branch. For
            // example min 0, max 500 passes 500 to the low format; min 1000, max 0 passes 1000 to
            // the high format; min 200, max 500 passes both to the middle format.
            holder.tvItem.setText(String.format(mContext.getString(R.string.bc_format_screen_price_low), screenPriceInfo.getMaxPrice()));
        } else if (screenPriceInfo.getMaxPrice() == 0) {
            holder.tvItem.setText(String.format(mContext.getString(R.string.bc_format_screen_price_high), screenPriceInfo.getMinPrice()));
        } else {
            holder.tvItem.setText(String.format(mContext.getString(R.string.bc_format_screen_price_middle), screenPriceInfo.getMinPrice(), screenPriceInfo.getMaxPrice()));
        }

        // Style is set in both branches because a recycled row keeps whatever background and
        // colour its last item gave it.
        if (screenPriceInfo.isSelected()) {
            holder.tvItem.setBackgroundResource(R.mipmap.bg_screen_selected);
            holder.tvItem.setTextColor(ContextCompat.getColor(mContext, R.color.conditiontext));
        } else {
            holder.tvItem.setBackgroundResource(R.drawable.btn_gray_round_corner_bg_shape);
            holder.tvItem.setTextColor(ContextCompat.getColor(mContext, R.color.yjk_222222));
        }

        // Clears padding on the row every time it is bound.
        view.setPadding(0, 0, 0, 0);

        return view;
    }
}
