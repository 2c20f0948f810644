package com.zalvafen.vhealth.ui.adapter.order;

import android.content.Context;
import android.view.ViewGroup;

import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.ui.adapter.BaseViewHolder;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ViewHolder;
import com.zalvafen.vhealth.ui.adapter.register.FullFlowOrderAdpter;

/**
 * The registration orders of the home tab and of the order list tabs in a RecyclerView. A row is
 * the home screen's full-flow order row: {@link FullFlowOrderAdpter} inflates and binds it (status
 * icon and label from fullFlowStatus/fullFlowStatusExt, waiting count, fee, report count, and the
 * taps to pay, queue, report, comment or details), over the same list this adapter holds.
 */
public class OrderListAdapter extends RecyclerAdapter<Order> {
    private final FullFlowOrderAdpter rows;
    /** 0 the coming orders, 1 the past ones (the order list tabs). */
    private int orderType;

    public OrderListAdapter(Context context, int layoutId) {
        super(context, layoutId);
        rows = new FullFlowOrderAdpter(context);
    }

    @Override
    protected BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // An item row is only created while there are items; the row view is inflated for the
        // first one and bound again to its own order in convert.
        rows.changeList(items);
        return new ViewHolder(rows.getView(0, null, parent));
    }

    @Override
    protected void convert(ViewHolder holder, Order item, int position, int itemType) {
        rows.changeList(items);
        rows.getView(position, holder.itemView, null);
    }

    /** Shows the "more" label, whose tap opens the whole order list. */
    public void setShowFooter(boolean show) {
        rows.setIsMore(show);
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
