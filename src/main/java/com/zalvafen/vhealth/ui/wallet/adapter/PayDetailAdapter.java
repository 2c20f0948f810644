/*
 * Feeds a RecyclerView list of income and expense entries, preceded by one fixed header row.
 * addRecords and clearRecords manage the backing list, and getItemCount adds one for the header,
 * so position p binds records.get(p - 1). Each entry row shows the date, the amount with a payment
 * or refund state, and the entry's description.
 */
package com.zalvafen.vhealth.ui.wallet.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.domain.wallet.PayDetailBean;
import com.zalvafen.vhealth.util2.DecimalUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 收支明细适配器
 */

public class PayDetailAdapter extends RecyclerView.Adapter {
    /**
     * May be null. Null and empty lists both yield just the header row.
     */
    private List<PayDetailBean> records;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PayDetailViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Clears the held list before dropping it, which also clears a list the caller handed over
     * earlier. No change is reported to the view here or in addRecords.
     */
    public void clearRecords() {
        if (records != null) {
            records.clear();
        }
        records = null;
    }

    /**
     * Keeps the first list passed in as the backing list, so later additions go into that same
     * caller-owned object.
     */
    public void addRecords(List<PayDetailBean> addRecords) {
        if (records != null) {
            records.addAll(addRecords);
        } else {
            records = addRecords;
        }
    }

    public PayDetailViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_wallet_record, null);
        PayDetailViewHolder holder = new PayDetailViewHolder(view);

        return holder;
    }

    public void bindHolder(PayDetailViewHolder holder, int position) {
        Context context = YjkApplication.getContext();
        // Position 0 is the header: it shows column titles with the type column and the darker
        // color, and reads no entry.
        if (0 == position) {
            holder.timeText.setText(R.string.register_date);
            holder.statusFeeText.setText(R.string.user_fee_status);
            holder.typeText.setText(R.string.user_type);
            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.blackpale));
            holder.statusFeeText.setTextColor(ContextCompat.getColor(context, R.color.blackpale));
            holder.typeText.setTextColor(ContextCompat.getColor(context, R.color.blackpale));
            return;
        } else {
            // Entry rows set the lighter color every time, because a reused holder may have been
            // the header.
            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.graydeep));
            holder.statusFeeText.setTextColor(ContextCompat.getColor(context, R.color.graydeep));
            holder.typeText.setTextColor(ContextCompat.getColor(context, R.color.graydeep));
        }
        if (records == null) {
            return;
        }
        // Shifted by one for the header. Two entries give a count of 3, and position 1 reads index
        // 0.
        PayDetailBean bean = records.get(position - 1);
        if (bean != null) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // createTime must parse as a long of epoch milliseconds. It is formatted as yyyy-MM-dd
            // in the default locale.
            calendar.setTimeInMillis(Long.parseLong(bean.getCreateTime()));
            String time = format.format(calendar.getTime());
            holder.timeText.setText(time);

            String status = bean.getStatus();
            String state;
            // Paid shows the payment-success label. Reversed is split by comparing amounts. Every
            // other status, null included, shows the exception label.
            if ("Paid".equals(status)) {
                state = context.getString(R.string.user_pay_success);
            } else if ("Reversed".equals(status)) {
                // Both amounts must be integer text. An amount of 1000 with a refund of 400 shows
                // partial refund, and 1000 with 1000 shows refunded.
                if (Integer.parseInt(bean.getAmount()) != Integer.parseInt(bean.getRefundAmount())) {
                    state = context.getString(R.string.user_partial_refund);

                } else {
                    state = context.getString(R.string.user_refunded);
                }
            } else {
                state = context.getString(R.string.user_exception);
            }
            // The amount goes through divideSafe with "100" and scale 2, and is then joined with
            // the yuan suffix, a slash and the state.
            String amount = DecimalUtils.divideSafe(bean.getAmount(), "100", 2) + context
                    .getString(R.string.user_yuan);
            String statusFee = amount + "/" + state;
            holder.statusFeeText.setText(statusFee);

            String type = bean.getDescription();
            // Null or the literal text "null" gives an empty string, so no leftover text from a
            // reused holder remains.
            if (type != null && !"null".equals(type)) {
                holder.typeText.setText(type);

            } else {
                holder.typeText.setText("");
            }


        }

    }

    @Override
    public int getItemCount() {
        // One more than the entry count, or 1 when there is no list, for the header row.
        return records != null ? records.size() + 1 : 1;
    }

    class PayDetailViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        TextView statusFeeText;
        TextView typeText;

        public PayDetailViewHolder(View itemView) {
            super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            statusFeeText = (TextView) itemView.findViewById(R.id.tv_status_fee);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
        }
    }
}
