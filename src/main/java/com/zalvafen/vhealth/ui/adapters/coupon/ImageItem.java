package com.zalvafen.vhealth.ui.adapters.coupon;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.coupon.CouponExchange;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the health-point coupon exchange list (HpCouponExchangeFragment): the coupon's name and
 * the points it costs on the left (llConvertFlagLeft, opens the coupon's notice) and the exchange
 * button on the right (tvConvertFlagRight). Both carry the row's CouponExchange as the
 * R.id.itemDatas tag and report taps to the item click listener.
 */
public class ImageItem extends RecyclerView.Adapter<ImageItem.ExchangeHolder> {

    private List<CouponExchange> data = new ArrayList<>();
    private View.OnClickListener onItemClickListener;

    public void setData(List<CouponExchange> data) {
        this.data = data == null ? new ArrayList<CouponExchange>() : data;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ExchangeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_exchange, parent, false);
        return new ExchangeHolder(view);
    }

    @Override
    public void onBindViewHolder(ExchangeHolder holder, int position) {
        CouponExchange item = data.get(position);
        holder.nameView.setText(item.name);
        holder.pointsView.setText(holder.itemView.getContext().getString(R.string.format_points,
                String.valueOf(item.defaultPoints)));
        holder.leftView.setTag(R.id.itemDatas, item);
        holder.exchangeView.setTag(R.id.itemDatas, item);
        holder.leftView.setOnClickListener(onItemClickListener);
        holder.exchangeView.setOnClickListener(onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ExchangeHolder extends RecyclerView.ViewHolder {
        final View leftView;
        final TextView nameView;
        final TextView pointsView;
        final TextView exchangeView;

        ExchangeHolder(View itemView) {
            super(itemView);
            leftView = itemView.findViewById(R.id.llConvertFlagLeft);
            nameView = (TextView) itemView.findViewById(R.id.tvCouponExchangeName);
            pointsView = (TextView) itemView.findViewById(R.id.tvCouponExchangePoints);
            exchangeView = (TextView) itemView.findViewById(R.id.tvConvertFlagRight);
        }
    }
}
