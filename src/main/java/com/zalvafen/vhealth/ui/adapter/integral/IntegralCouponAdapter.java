package com.zalvafen.vhealth.ui.adapter.integral;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.vhealth.domain.integral.IntegralToCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the coupons that telecom points can be exchanged for (IntegralCouponFragment): the
 * fragment hands the list with setItems and shows it with refresh. IntegralToCoupon carries no
 * fields yet, so a row is a plain empty row.
 */
public class IntegralCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<IntegralToCoupon> items = new ArrayList<>();

    public void setItems(List<IntegralToCoupon> items) {
        this.items = items == null ? new ArrayList<IntegralToCoupon>() : items;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = new View(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
