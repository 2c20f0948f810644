/*
 * Lists coupons that can still be used, with the same item layout as the general coupon list but
 * always green and with the state stamp hidden. Tapping a row does not open a screen. Instead, it
 * packs that coupon into an Intent under the key "couponInfo" and passes the Intent to the
 * callback registered with setEffectiveCouponCallBack. The owner supplies rows with
 * setCouponInfoList. The click listener reads the same list by adapter position.
 */
package com.zalvafen.vhealth.ui.adapter.coupon;

import com.zalvafen.vhealth.util3.DateUtils;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.coupon.CouponInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 专供于可用优惠券的适配器
 */
public class EffectiveCouponListAdapter extends RecyclerView.Adapter<EffectiveCouponListAdapter.EffectiveCoupontViewHolder> {


    private Context mContext;

    private List<CouponInfo> couponInfoList = new ArrayList<>();

    private LayoutInflater inflater;

    /**
     * Optional. While it is null, taps build the Intent but go no further.
     */
    private EffectiveCouponCallBack effectiveCouponCallBack;

    private int validityColor = 0;

    public EffectiveCouponListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // Only one colour is needed because rows here are never shown as history.
        validityColor = mContext.getResources().getColor(R.color.green);
    }


    @Override
    public EffectiveCoupontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        EffectiveCoupontViewHolder effectiveCoupontViewHolder = new EffectiveCoupontViewHolder(inflater.inflate(R.layout.item_coupon, parent, false));
        return effectiveCoupontViewHolder;
    }

    /**
     * Keeps the caller's list as it is and sends no change notification, so call
     * notifyDataSetChanged after setting it. A null list would make getItemCount throw.
     */
    public void setCouponInfoList(List<CouponInfo> couponInfoList) {
        this.couponInfoList = couponInfoList;
    }

    public void setEffectiveCouponCallBack(EffectiveCouponCallBack effectiveCouponCallBack) {
        this.effectiveCouponCallBack = effectiveCouponCallBack;
    }

    @Override
    public void onBindViewHolder(EffectiveCoupontViewHolder holder, int position) {
        CouponInfo bean = couponInfoList.get(position);
        holder.tvCouponName.setText(bean.getCouponName());
        // The string resource goes in front of the price, so a price of 15 shows as that symbol
        // followed by 15.
        holder.tvCouponValue.setText(mContext.getResources().getString(R.string.logo_rmb) + bean.getCouponPrice());
        holder.tvValidityTime.setText(DateUtils.getDatePart(bean.getStartDate()) + "---" + DateUtils.getDatePart(bean.getEndDate()));

        // Every row is reset the same way, since no row here is marked as used or expired.
        holder.ivCouponState.setVisibility(View.GONE);
        holder.tvCouponName.setTextColor(validityColor);
        holder.tvCouponValue.setTextColor(validityColor);
    }


    @Override
    public int getItemCount() {
        return couponInfoList.size();
    }

    class EffectiveCoupontViewHolder extends RecyclerView.ViewHolder{
        TextView tvCouponName,tvCouponValue,tvValidityTime;
        ImageView ivCouponState;

        public EffectiveCoupontViewHolder(View itemView) {
            super(itemView);
            tvCouponName=(TextView)itemView.findViewById(R.id.coupon_name);
            tvCouponValue=(TextView)itemView.findViewById(R.id.coupon_value);
            tvValidityTime=(TextView)itemView.findViewById(R.id.coupon_time);
            ivCouponState=(ImageView)itemView.findViewById(R.id.coupon_state);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips taps on rows that have no adapter position, such as a row being
                    // removed.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    //把选中的Bean通过回调传递出去
                    Intent intent=new Intent();
                    // The cast throws ClassCastException unless CouponInfo implements
                    // Serializable. Whoever receives the Intent has to read the coupon back under
                    // the key "couponInfo".
                    intent.putExtra("couponInfo", (Serializable) couponInfoList.get(getAdapterPosition()));
                    if (effectiveCouponCallBack!=null){
                        effectiveCouponCallBack.callBack(intent);
                    }
                }
            });

        }
    }

    /**
     * 点击事件对应的对外接口
     */
    public interface EffectiveCouponCallBack {
        /**
         * Receives the Intent that carries the tapped coupon. What happens next is up to the
         * implementer.
         */
        void callBack(Intent intent);
    }


}
