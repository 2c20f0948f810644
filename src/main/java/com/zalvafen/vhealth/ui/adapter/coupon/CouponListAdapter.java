/*
 * Shows coupons in a RecyclerView, each row giving the coupon's name, price and validity range.
 * Tapping a row opens the coupon detail screen with that coupon's record number. The owner passes
 * the list and a history flag through setCouponInfoList. Binding reads the flag to choose between
 * green text with no state icon and the history colour with a used or expired stamp. The click
 * listener looks up the tapped coupon in the same shared list by adapter position.
 */
package com.zalvafen.vhealth.ui.adapter.coupon;

import com.zalvafen.vhealth.util3.DateUtils;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.coupon.CouponInfo;
import com.zalvafen.vhealth.ui.activities.coupon.CouponDetailActivity;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表的适配器
 */
public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.CouponListViewHolder> {

    private Context mContext;

    private LayoutInflater inflater;

    /**
     * Starts empty, so getItemCount returns 0 until a list is set. setCouponInfoList replaces this
     * reference without copying the list.
     */
    private List<CouponInfo> couponInfoList = new ArrayList<>();

    private boolean isHistory = false;//代表了当前的页面是否是历史记录页面


    public CouponListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // Both colours are resolved once here, not on every bind. Their fields are declared below
        // the constructor, but field initialisers run before this body, so the values set here are
        // kept.
        validityColor = mContext.getResources().getColor(R.color.green);
        historyColor = mContext.getResources().getColor(R.color.coupon_history);
    }

    private int validityColor = 0, historyColor = 0;

    /**
     * @param couponInfoList 优惠券列表
     * @param isHistory      是否是历史记录里面的历史优惠券
     */
    public void setCouponInfoList(List<CouponInfo> couponInfoList, boolean isHistory) {
        this.couponInfoList = couponInfoList;
        this.isHistory = isHistory;
    }

    @Override
    public CouponListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CouponListViewHolder couponListViewHolder = null;
        couponListViewHolder = new CouponListViewHolder(inflater.inflate(R.layout.item_coupon, parent, false));
        return couponListViewHolder;
    }

    @Override
    public void onBindViewHolder(CouponListViewHolder holder, int position) {
        CouponInfo bean = couponInfoList.get(position);
        holder.tvCouponName.setText(bean.getCouponName());
        // The string resource is put in front of the price: a price of 20 shows as that symbol
        // followed by 20.
        holder.tvCouponValue.setText(mContext.getResources().getString(R.string.logo_rmb) + bean.getCouponPrice());
        // Shows the two values returned by DateUtils.getDatePart for the start and end dates,
        // joined by "---".
        holder.tvValidityTime.setText(DateUtils.getDatePart(bean.getStartDate()) + "---" + DateUtils.getDatePart(bean.getEndDate()));

        if (isHistory) {
            holder.ivCouponState.setVisibility(View.VISIBLE);
            // Status must be non-null. The value "1" marks a used coupon and is checked before
            // expiry, so a coupon that is both used and expired shows the used stamp.
            if (bean.getStatus().equals("1")) {//=1的时候证明使用了
                holder.ivCouponState.setImageResource(R.mipmap.icon_used);

            } else if (DateUtils.isExpired(bean.getEndDate())) {
                holder.ivCouponState.setImageResource(R.mipmap.icon_out_of_date);

            }
            holder.tvCouponName.setTextColor(historyColor);
            holder.tvCouponValue.setTextColor(historyColor);

        } else {
            // The stamp and the green colour are reset here because holders bound earlier in
            // history mode may be reused for these rows.
            holder.ivCouponState.setVisibility(View.GONE);
            holder.tvCouponName.setTextColor(validityColor);
            holder.tvCouponValue.setTextColor(validityColor);
        }
    }

    @Override
    public int getItemCount() {
        return couponInfoList.size();
    }


    class CouponListViewHolder extends RecyclerView.ViewHolder{
        TextView tvCouponName,tvCouponValue,tvValidityTime;
        ImageView ivCouponState;
        public CouponListViewHolder(View itemView) {
            super(itemView);
            tvCouponName=(TextView)itemView.findViewById(R.id.coupon_name);
            tvCouponValue=(TextView)itemView.findViewById(R.id.coupon_value);
            tvValidityTime=(TextView)itemView.findViewById(R.id.coupon_time);
            ivCouponState=(ImageView)itemView.findViewById(R.id.coupon_state);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row being removed or not yet laid out reports NO_POSITION, and using that
                    // as a list index would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    //跳转到优惠券的详细页面
                    MethodUtil.startActivityWithData(mContext, CouponDetailActivity.class, couponInfoList.get(getAdapterPosition()).getRecordNo());
                }
            });

        }
    }
}
