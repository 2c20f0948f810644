/*
 * Binds one CheckProduct per row: name, real price, struck-through original price, sold count and
 * a check box. Ticks go into selectedStates under the item's adapter position, and callers read
 * that same array to learn which extras are chosen. setData replaces the list and clears the ticks
 * but does not notify, so the caller must refresh the view.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;

import java.util.List;

/**
 * The add-on (extra) items of a body-check product, one checkable row each (extra_item_layout).
 * The ticks are kept by position in the list handed to setData; a new list clears them.
 */
public class ExtraListAdapter extends RecyclerView.Adapter<ExtraListAdapter.ExtraHolder> {

    private final Context mContext;
    private List<CheckProduct> extraList;
    /**
     * A position never ticked reads as false. After a tap the key holds true or false.
     */
    private final SparseBooleanArray selectedStates = new SparseBooleanArray();

    public ExtraListAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<CheckProduct> extraList) {
        this.extraList = extraList;
        // Clearing is needed because the keys are positions in the old list and would tick
        // unrelated items of the new one.
        selectedStates.clear();
    }

    /**
     * Returns the live array, not a copy, so later taps show up in it.
     */
    public SparseBooleanArray getSelectedStates() {
        return selectedStates;
    }

    @Override
    public ExtraHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExtraHolder(LayoutInflater.from(mContext).inflate(R.layout.extra_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ExtraHolder holder, int position) {
        // The check-box listener below stores ticks under this index.
        final int index = holder.getAdapterPosition();
        CheckProduct extra = extraList.get(index);
        holder.name.setText(extra.getName());
        holder.price.setText(mContext.getString(R.string.bc_format_price, extra.getRealPrice()));
        holder.oriPrice.setText(mContext.getString(R.string.bc_format_price, extra.getOrigPrice()));
        // The strike-through flag is set on the view's Paint, so it stays on the recycled view.
        holder.oriPrice.getPaint().setStrikeThruText(true);
        holder.buyNum.setText(mContext.getString(R.string.bc_format_sold, extra.getSoldNum()));
        // Removing the listener first stops setChecked from firing the previous bind's listener.
        // That listener would store this row's state under the recycled row's old index.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selectedStates.get(index));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedStates.put(index, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before any setData the list is null, and the adapter reports zero rows.
        return extraList == null ? 0 : extraList.size();
    }

    static class ExtraHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;
        final TextView oriPrice;
        final TextView buyNum;
        final CheckBox checkBox;

        ExtraHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.extra_name);
            price = (TextView) view.findViewById(R.id.extra_price);
            oriPrice = (TextView) view.findViewById(R.id.extra_oriprice);
            buyNum = (TextView) view.findViewById(R.id.extra_buynum);
            checkBox = (CheckBox) view.findViewById(R.id.cb_extra);
        }
    }
}
