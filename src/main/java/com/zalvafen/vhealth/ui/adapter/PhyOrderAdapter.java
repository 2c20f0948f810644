/*
 * Lists examination reservation orders. Each row shows the consumer's name and sex, exam contents,
 * hospital and reserve date, plus a status badge chosen from the order's status code. The
 * constructor's Context supplies strings, colours and startActivity, so it must stay valid for the
 * adapter's life. Tapping a row opens PhyOrderDetailActivity with that order's id. Replacing the
 * list through setPhyOrderList does not refresh the view by itself.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.bodycheck.ResvOrder;
import com.zalvafen.vhealth.ui.activities.bodycheck.PhyOrderDetailActivity;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.util.List;

public class PhyOrderAdapter extends RecyclerView.Adapter<PhyOrderAdapter.ItemHolder> {
    private List<ResvOrder> phyOrderList;
    private Context mContext;

    public void setPhyOrderList(List<ResvOrder> phyOrderList) {
        this.phyOrderList = phyOrderList;
    }


    /**
     * This context, not the parent's, is used for resources and to start the detail screen.
     */
    public PhyOrderAdapter(Context mcontext) {

        this.mContext = mcontext;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.phyorder_item, parent, false);
        ItemHolder itemHolder = new ItemHolder(view);
        return itemHolder;
    }


    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

        if (phyOrderList == null || phyOrderList.size() == 0) {
            return;
        }

        // The first row hides its top spacer, so only gaps between rows are drawn.
        if (position == 0) {
            holder.topView.setVisibility(View.GONE);
        } else {
            holder.topView.setVisibility(View.VISIBLE);
        }

        final ResvOrder phyorder = phyOrderList.get(position);
        holder.patientName.setText(phyorder.getConsumerName());
        holder.patientSex.setText(phyorder.getConsumerSex());
        holder.phyContent.setText(phyorder.getExamContents());
        holder.phyDepartment.setText(phyorder.getHospitalName());

        holder.phyDate.setText(MethodUtil.isStringEmpty(phyorder.getReserveDate()) ? mContext.getResources().getString(R.string.bc_status_unknown) : phyorder.getReserveDate());

        // Both branches set the colour, so a recycled row does not keep orange from an earlier
        // order whose date was empty.
        if (MethodUtil.isStringEmpty(phyorder.getReserveDate())) {
            holder.phyDate.setText(mContext.getResources().getString(R.string.bc_status_unknown));
            holder.phyDate.setTextColor(ContextCompat.getColor(mContext, R.color.orangedeep));
        } else {
            holder.phyDate.setText(phyorder.getReserveDate());
            holder.phyDate.setTextColor(ContextCompat.getColor(mContext, R.color.checkblack));
        }
        String orderStatus = phyorder.getResvOrderStat();

        // Status "1" shows white text on the layoutorderstate3 background. "2" and "0" share white
        // text on layoutorderstate. "3", "4", "5", "8" and "9" show purple text with no
        // background. Any other value, null included, hides the badge. Every branch sets
        // visibility, colour and background again, because recycled rows keep the previous order's
        // styling.
        if ("1".equals(orderStatus)) {
            holder.orderState.setVisibility(View.VISIBLE);
            holder.orderState.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder.orderState.setBackgroundResource(R.drawable.layoutorderstate3);
            holder.orderState.setText(mContext.getResources().getString(R.string.bc_status_need_pay));

        } else if ("2".equals(orderStatus) || "0".equals(orderStatus)) {

            holder.orderState.setVisibility(View.VISIBLE);
            holder.orderState.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder.orderState.setBackgroundResource(R.drawable.layoutorderstate);
            holder.orderState.setText(mContext.getResources().getString(R.string.bc_status_can_check));
        } else if ("3".equals(orderStatus)) {

            holder.orderState.setVisibility(View.VISIBLE);
            holder.orderState.setTextColor(ContextCompat.getColor(mContext, R.color.checkpurple));
            // Resource id 0 removes any background left from a pay or check badge on a recycled
            // view.
            holder.orderState.setBackgroundResource(0);
            holder.orderState.setText(mContext.getResources().getString(R.string.bc_status_checked));
        } else if ("4".equals(orderStatus)) {

            holder.orderState.setVisibility(View.VISIBLE);
            holder.orderState.setTextColor(ContextCompat.getColor(mContext, R.color.checkpurple));
            holder.orderState.setBackgroundResource(0);
            holder.orderState.setText(mContext.getResources().getString(R.string.bc_status_refund_applying));
        } else if ("5".equals(orderStatus)) {

            holder.orderState.setVisibility(View.VISIBLE);
            holder.orderState.setTextColor(ContextCompat.getColor(mContext, R.color.checkpurple));
            holder.orderState.setBackgroundResource(0);
            holder.orderState.setText(mContext.getResources().getString(R.string.bc_status_refunded));
        } else if ("8".equals(orderStatus)) {

            holder.orderState.setVisibility(View.VISIBLE);
            holder.orderState.setTextColor(ContextCompat.getColor(mContext, R.color.checkpurple));
            holder.orderState.setBackgroundResource(0);
            holder.orderState.setText(mContext.getResources().getString(R.string.bc_status_expired));
        } else if ("9".equals(orderStatus)) {

            holder.orderState.setVisibility(View.VISIBLE);
            holder.orderState.setTextColor(ContextCompat.getColor(mContext, R.color.checkpurple));
            holder.orderState.setBackgroundResource(0);
            holder.orderState.setText(mContext.getResources().getString(R.string.bc_status_cancel_applying));
        } else {
            holder.orderState.setVisibility(View.GONE);
        }

        // The listener captures this bind's order, so a tap opens the order shown at bind time.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPhyOrderDeaiLPage(phyorder);
            }
        });

    }


    /**
     * Passes only the reservation id under the key "resvorderId"; the detail screen gets nothing
     * else.
     */
    private void goPhyOrderDeaiLPage(ResvOrder phyorder) {

        Intent in=new Intent(mContext, PhyOrderDetailActivity.class);
        in.putExtra("resvorderId",phyorder.getResvOrderId());
        mContext.startActivity(in);


    }

    /**
     * A null or empty list gives zero rows, which keeps onBindViewHolder's get(position) within
     * range.
     */
    @Override
    public int getItemCount() {
        if (phyOrderList != null && phyOrderList.size() != 0) {
            return phyOrderList.size();
        } else {
            return 0;
        }
    }

    /**
     * Looks up each view once by id, so binding does not search the row again.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {

        public TextView patientName;
        public TextView patientSex;
        public TextView orderState;
        public View topView;
        public TextView phyDepartment;
        public TextView phyContent;
        public TextView phyDate;
        public View contentView;

        public ItemHolder(View itemView) {
            super(itemView);
            this.patientName = (TextView) itemView.findViewById(R.id.patientname);
            this.patientSex = (TextView) itemView.findViewById(R.id.patientsex);
            this.orderState = (TextView) itemView.findViewById(R.id.order_state);
            this.phyContent = (TextView) itemView.findViewById(R.id.phycontent);
            this.phyDepartment = (TextView) itemView.findViewById(R.id.phydepartment);
            this.phyDate = (TextView) itemView.findViewById(R.id.phydate);
            this.contentView = itemView.findViewById(R.id.contentview);
            this.topView = itemView.findViewById(R.id.topview);
        }
    }

}
