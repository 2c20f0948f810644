/*
 * Copies the consumers handed to setItems and shows each as a CheckedTextView row. The selection
 * is kept twice: selected is the object getSelected returns, and selectedPosition decides which
 * row binds as checked. A tap writes both fields and calls UpdateListener. The adapter never calls
 * a notify method itself.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.zalvafen.vhealth.domain.bodycheck.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * The body-check consumers to choose from, one single-choice row each (name and mobile). A tap
 * selects the row and is reported through UpdateListener.onUpdate, so the owner can refresh the
 * list that wraps this adapter; after setItems/clear the owner refreshes it itself.
 */
public class ConsumerAdapter extends RecyclerView.Adapter<ConsumerAdapter.ConsumerHolder> {

    public interface UpdateListener {
        void onUpdate();
    }

    private final Context mContext;
    /**
     * Holds a copy, so later changes to the caller's list do not show until setItems is called
     * again.
     */
    private final List<Consumer> items = new ArrayList<>();
    private Consumer selected;
    /**
     * INVALID_POSITION matches no row position, so no row binds as checked.
     */
    private int selectedPosition = AdapterView.INVALID_POSITION;
    private UpdateListener updateListener;

    public ConsumerAdapter(Context context) {
        this.mContext = context;
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public Consumer getSelected() {
        return selected;
    }

    /**
     * Nothing keeps selected and selectedPosition in step. Callers restoring a choice set both.
     */
    public void setSelected(Consumer selected) {
        this.selected = selected;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setItems(List<Consumer> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    /**
     * Resets both selection fields with the list, so no stale row stays checked.
     */
    public void clear() {
        items.clear();
        selected = null;
        selectedPosition = AdapterView.INVALID_POSITION;
    }

    private void notifyUpdate() {
        if (updateListener != null) {
            updateListener.onUpdate();
        }
    }

    @Override
    public ConsumerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This platform layout supplies the CheckedTextView with id text1 that ConsumerHolder
        // looks up.
        return new ConsumerHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(ConsumerHolder holder, final int position) {
        final Consumer consumer = items.get(position);
        holder.text.setText(consumer.getName() + "  " + consumer.getMobile());
        holder.text.setChecked(position == selectedPosition);
        // The click keeps the position captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = consumer;
                selectedPosition = position;
                // Until the owner refreshes in onUpdate, the old and new rows keep their earlier
                // check marks.
                notifyUpdate();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ConsumerHolder extends RecyclerView.ViewHolder {
        final CheckedTextView text;

        ConsumerHolder(View view) {
            super(view);
            text = (CheckedTextView) view.findViewById(android.R.id.text1);
        }
    }
}
