/*
 * Keeps its own list of phone numbers and shows each in an item_popup_text row through a Holder,
 * which looks up tv_popup_text once when the row is created. setData empties the list, copies in
 * the bean's numbers and refreshes, so each call replaces the earlier data.
 */
package com.zalvafen.vhealth.ui.adapter.user.vip;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.user.vip.VipHomeNumberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP home numbers of the account, one phone number a row.
 */
public class HomeNumberAdapter extends RecyclerView.Adapter<HomeNumberAdapter.Holder> {

    /**
     * Refilled in place by copying the strings, so later changes to the bean's own list do not
     * show until setData runs again.
     */
    private final List<String> phoneNumbers = new ArrayList<>();

    /** Shows the bean's phone numbers; a null bean or list shows none. */
    public void setData(VipHomeNumberBean bean) {
        phoneNumbers.clear();
        if (bean != null && bean.getPhoneNumbers() != null) {
            phoneNumbers.addAll(bean.getPhoneNumbers());
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_text, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The position is within range because getItemCount reports this same list's size.
        holder.numberText.setText(phoneNumbers.get(position));
    }

    @Override
    public int getItemCount() {
        return phoneNumbers.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView numberText;

        Holder(View itemView) {
            super(itemView);
            numberText = (TextView) itemView.findViewById(R.id.tv_popup_text);
        }
    }
}
