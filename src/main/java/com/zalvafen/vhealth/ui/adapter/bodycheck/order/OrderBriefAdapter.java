package com.zalvafen.vhealth.ui.adapter.bodycheck.order;

import android.content.Context;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.bodycheck.UnifiedOrderBriefJson;
import com.zalvafen.vhealth.ui.activities.bodycheck.shop.BCOrderDetailActivity;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ViewHolder;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;

/**
 * Rows of the unified (shop) order list: date, status, products and amount. An order waiting for
 * payment (stat "1") has a pay button, which asks the listener to re-query the order before paying;
 * a tap on the row opens the order's detail by its id.
 */
public class OrderBriefAdapter extends RecyclerAdapter<UnifiedOrderBriefJson> {

    private OrderItemListener orderItemListener;

    public OrderBriefAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setOrderItemListener(OrderItemListener orderItemListener) {
        this.orderItemListener = orderItemListener;
    }

    @Override
    protected void convert(ViewHolder holder, final UnifiedOrderBriefJson item, int position, int itemType) {
        holder.setText(R.id.tv_date_item_other_order, item.getOrderDate());
        holder.setText(R.id.tv_state_item_other_order, stateText(item.getStat()));
        holder.setText(R.id.tv_name_item_other_order, item.getProductNames());
        holder.setText(R.id.tv_money_item_other_order,
                context.getString(R.string.bc_format_price, item.getPayMoney()));
        View payView = holder.findView(R.id.tv_pay_item_other_order);
        boolean needPay = "1".equals(item.getStat());
        payView.setVisibility(needPay ? View.VISIBLE : View.GONE);
        payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderItemListener != null) {
                    orderItemListener.loadOrder(item.getId(), false);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.start(context, BCOrderDetailActivity.class, item.getId());
            }
        });
    }

    /** The order states as the order detail screen names them. */
    private String stateText(String stat) {
        if (stat == null) {
            return "";
        }
        switch (stat) {
            case "1":
                return context.getString(R.string.bc_status_need_pay);
            case "2":
                return context.getString(R.string.bc_status_finished);
            case "3":
                return context.getString(R.string.bc_status_close);
            case "4":
                return context.getString(R.string.bc_order_refunding);
            case "5":
                return context.getString(R.string.bc_status_refunded);
            default:
                return "";
        }
    }

    public interface OrderItemListener {
        /** Fetches the order again: refresh only updates its row, otherwise it is paid when still unpaid. */
        void loadOrder(String orderId, boolean refresh);
    }
}
