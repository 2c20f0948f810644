package com.zalvafen.vhealth.ui.adapter.bodycheck;

import android.content.Context;

import com.zalvafen.vhealth.domain.bodycheck.BCCardDetailBean;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ViewHolder;

/**
 * Body-check cards as a list (ElectronicCardListActivity): each row is bound, and opens the card's
 * detail, as ElectronicCardListAdapter's rows do.
 */
public class CardListAdapter extends RecyclerAdapter<BCCardDetailBean> {
    private final ElectronicCardListAdapter rowBinder;

    public CardListAdapter(Context context, int layoutId) {
        super(context, layoutId);
        rowBinder = new ElectronicCardListAdapter(context);
    }

    @Override
    protected void convert(ViewHolder holder, BCCardDetailBean item, int position, int itemType) {
        rowBinder.setPhyCardJsonInfoList(items);
        rowBinder.onBindViewHolder(rowBinder.new ItemHolder(holder.itemView), position);
    }
}
