/*
 * Uses the item_wallet_record layout for every row and binds the order date, paid beans and
 * product names of a BCWelfarePayRecordBean into its time, fee and type views.
 */
package com.zalvafen.vhealth.ui.adapter.welfarepay;

import android.content.Context;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.bodycheck.BCWelfarePayRecordBean;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ViewHolder;

/** Rows of the welfare-bean payment record, on the wallet record's row: date, beans paid, products. */
public class WelfarePayRecordAdapter extends RecyclerAdapter<BCWelfarePayRecordBean> {

    public WelfarePayRecordAdapter(Context context) {
        super(context, R.layout.item_wallet_record);
    }

    @Override
    protected void convert(ViewHolder holder, BCWelfarePayRecordBean item, int position, int itemType) {
        holder.setText(R.id.tv_time, item.getOrderDate());
        // The bean amount is bound as returned, with no unit or formatting added.
        holder.setText(R.id.tv_status_fee, item.getPayBean());
        holder.setText(R.id.tv_type, item.getProductNames());
    }
}
