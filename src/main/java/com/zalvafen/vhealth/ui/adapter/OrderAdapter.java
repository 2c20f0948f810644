package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;

import com.zalvafen.vhealth.domain.bodycheck.ResvOrder;

/**
 * The body-check reservation list under the list fragments' adapter type. Its rows (person,
 * institution, contents, date, status, and a tap to the reservation's detail) are those of
 * {@link PhyOrderAdapter}, which binds each row here over the same list.
 */
public class OrderAdapter extends RecyclerAdapter<ResvOrder> {

    private final PhyOrderAdapter orders;

    public OrderAdapter(Context context, int layoutId) {
        super(context, layoutId);
        orders = new PhyOrderAdapter(context);
    }

    @Override
    protected void convert(ViewHolder holder, ResvOrder item, int position, int itemType) {
        orders.setPhyOrderList(items);
        orders.onBindViewHolder(new PhyOrderAdapter.ItemHolder(holder.itemView), position);
    }
}
