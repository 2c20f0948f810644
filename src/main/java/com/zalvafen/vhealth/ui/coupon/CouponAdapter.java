/*
 * Shows coupons in a RecyclerView, binding every row with the available-coupon background, the
 * name, the price and the validity dates. A tap puts that row's CouponInfo into an Intent under
 * "couponInfo" and passes it to the registered listener. setCoupons only replaces the list
 * reference, so the rows change when the adapter is next refreshed.
 */
package com.zalvafen.vhealth.ui.coupon;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.coupon.CouponInfo;
import com.zalvafen.vhealth.util3.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券选择列表适配器
 */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {
    /**
     * Starts empty so that getItemCount returns 0 before setCoupons is called; passing null to
     * setCoupons would make getItemCount throw.
     */
    private List<CouponInfo> coupons = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private CouponSelectListener listener;

    public CouponAdapter(Context context) {
        this.context = context;
        // The inflater is created once and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = inflater.inflate(R.layout.item_coupon, parent, false);
        CouponViewHolder holder = new CouponViewHolder(v);
        return holder;
    }

    public void setCoupons(List<CouponInfo> coupons) {
        // The caller's list is stored directly, so later changes to it show up on the next bind.
        this.coupons = coupons;
    }

    public void setSelectListener(CouponSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        CouponInfo coupon = coupons.get(position);
        // 默认有效
        holder.titleGroup.setBackgroundResource(R.mipmap.bg_available_coupon);
        holder.nameView.setText(coupon.getCouponName());
        holder.valueView.setText(String.valueOf(coupon.getCouponPrice()));
        // The date format string receives the date parts of the start date and then of the end
        // date.
        holder.dateView.setText(String.format(context.getString(R.string.format_date_valid), DateUtils.getDatePart(coupon.getStartDate()),
                DateUtils.getDatePart(coupon.getEndDate())));
        holder.stateView.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    /**
     * An inner class, so the click listener can read the adapter's current coupons and listener.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        TextView valueView;
        TextView dateView;
        ImageView stateView;
        RelativeLayout titleGroup;

        public CouponViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.coupon_name);
            valueView = (TextView) itemView.findViewById(R.id.coupon_value);
            dateView = (TextView) itemView.findViewById(R.id.coupon_time);
            stateView = (ImageView) itemView.findViewById(R.id.coupon_state);
            titleGroup = (RelativeLayout) itemView.findViewById(R.id.coupon_title_group);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click can arrive while the row has no adapter position, for example during
                    // removal; such clicks are ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Intent intent = new Intent();
                    // The cast requires CouponInfo to be Serializable, otherwise it throws. When
                    // no listener is set, the Intent is built and then dropped.
                    intent.putExtra("couponInfo", (Serializable) coupons.get(getAdapterPosition()));
                    if(listener != null){
                        listener.onCouponSelected(intent);
                    }
                }
            });
        }
    }

    /**
     * Receives the Intent that holds the chosen coupon under the key "couponInfo".
     */
    public interface CouponSelectListener {
        void onCouponSelected(Intent intent);
    }
}
