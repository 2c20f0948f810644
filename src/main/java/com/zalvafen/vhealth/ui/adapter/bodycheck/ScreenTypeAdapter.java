/*
 * Lists PhyType items as item_screen rows, each showing the item's dict name and highlighted when
 * the item is selected. setPhyTypeList supplies the list read by getCount, getItem and getView,
 * and getView reuses rows by keeping a ScreenViewHolderInfo in each row's tag.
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
import com.zalvafen.vhealth.domain.bodycheck.PhyType;
import com.zalvafen.vhealth.domain.bodycheck.ScreenViewHolderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 体检-体检类型筛选 adapter
 */
public class ScreenTypeAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Empty until set, so zero rows show at first; null would make getCount throw.
     */
    private List<PhyType> phyTypeList = new ArrayList<>();

    public ScreenTypeAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the same list object the caller passes; redraws need notifyDataSetChanged from the
     * caller.
     */
    public void setPhyTypeList(List<PhyType> phyTypeList) {
        this.phyTypeList = phyTypeList;
    }

    @Override
    public int getCount() {
        return phyTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return phyTypeList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ScreenViewHolderInfo holder;
        PhyType phyType = (PhyType) getItem(position);

        // Only rows created here get a holder, and the recycled branch relies on that tag being
        // present.
        if (view == null) {

            view = inflater.inflate(R.layout.item_screen, parent, false);

            holder = new ScreenViewHolderInfo();

            holder.tvItem = (TextView) view.findViewById(R.id.tv_item_screen);

            view.setTag(holder);

        } else {
            holder = (ScreenViewHolderInfo) view.getTag();
        }

        holder.tvItem.setText(phyType.getDictName());

        // Setting both background and colour in each branch stops a reused row from keeping the
        // last item's selection look.
        if (phyType.isSelected()) {
            holder.tvItem.setBackgroundResource(R.mipmap.bg_screen_selected);
            holder.tvItem.setTextColor(ContextCompat.getColor(mContext, R.color.conditiontext));
        } else {
            holder.tvItem.setBackgroundResource(R.drawable.btn_gray_round_corner_bg_shape);
            holder.tvItem.setTextColor(ContextCompat.getColor(mContext, R.color.yjk_222222));
        }

        // Padding is reset to zero on every bind.
        view.setPadding(0, 0, 0, 0);

        return view;
    }
}
