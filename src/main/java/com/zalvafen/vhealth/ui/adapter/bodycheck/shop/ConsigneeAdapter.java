/*
 * Keeps the chosen mark on each ConsigneeJson itself rather than in the adapter, so both setData
 * and a tap work by rewriting those flags and then redrawing. The adapter does no network or
 * storage work: choosing, editing and removing all go out through ConsigneeAdapterListener, and
 * without a listener a tap only changes the marks. The list passed to setData is held as given,
 * not copied, and setData does not notify, so the caller must refresh the view after calling it.
 */
package com.zalvafen.vhealth.ui.adapter.bodycheck.shop;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.bodycheck.ConsigneeJson;
import com.zalvafen.vhealth.ui.activities.bodycheck.shop.AddReceiptAddressActivity;

import java.util.List;

/**
 * The consignees of SelectReceivingAddress: name, phone and address each, the chosen one marked.
 * Tapping a row chooses it and hands it to the listener; its edit button opens
 * AddReceiptAddressActivity in edit mode (request 6) and its delete button asks the listener to
 * remove it by id.
 */
public class ConsigneeAdapter extends RecyclerView.Adapter<ConsigneeAdapter.ItemHolder> {
    /**
     * Sent with the edit intent so the host can tell the result of editing a consignee apart from
     * its other activity results.
     */
    private static final int RC_EDIT_CONSIGNEE = 6;

    private final Context context;
    /**
     * Null until setData is called; getItemCount then reports zero rows.
     */
    private List<ConsigneeJson> consignees;
    /**
     * Optional: every click handler checks it for null first.
     */
    private ConsigneeAdapterListener listener;

    public ConsigneeAdapter(Context context) {
        this.context = context;
    }

    public interface ConsigneeAdapterListener {
        void onStartActivity(Intent intent, int requestCode);

        void onSelected(ConsigneeJson consigneeJson);

        void onRemove(String id);
    }

    public void setListener(ConsigneeAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the list; the entry with the selected id is marked chosen (the others keep their
     * marks when no id is given).
     */
    public void setData(List<ConsigneeJson> consignees, String selectedId) {
        this.consignees = consignees;
        // If selectedId is "12", only an entry whose id equals "12" is marked; if no id matches,
        // every entry ends up unmarked.
        if (consignees != null && !TextUtils.isEmpty(selectedId)) {
            for (ConsigneeJson consignee : consignees) {
                consignee.setChosed(selectedId.equals(consignee.getId()));
            }
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consignee, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Rows are bound only while getItemCount is above zero, so the list is non-null here.
        final ConsigneeJson consignee = consignees.get(position);
        holder.nameText.setText(consignee.getConsigneeName() + "  " + consignee.getPhone());
        holder.addressText.setText(consignee.getFullAddress());
        holder.chosenButton.setChecked(consignee.isChosed());
        View.OnClickListener choose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares by identity, so exactly one object stays chosen even if two entries
                // share an id; every row is redrawn because the previously chosen row's button
                // must be unchecked too.
                for (ConsigneeJson other : consignees) {
                    other.setChosed(other == consignee);
                }
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelected(consignee);
                }
            }
        };
        holder.itemView.setOnClickListener(choose);
        // The radio button shares the row's handler, so a tap on it runs the single-choice update
        // and the redraw resets its checked state from the flags.
        holder.chosenButton.setOnClickListener(choose);
        holder.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The host starts the activity through onStartActivity, since the adapter
                    // holds only a Context and cannot receive the result itself.
                    Intent intent = new Intent(context, AddReceiptAddressActivity.class);
                    intent.putExtra("isAddMode", false);
                    intent.putExtra("consigneeJson", consignee);
                    listener.onStartActivity(intent, RC_EDIT_CONSIGNEE);
                }
            }
        });
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Only the id is reported; the row stays until the host changes the list and
                    // refreshes.
                    listener.onRemove(consignee.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return consignees == null ? 0 : consignees.size();
    }

    /**
     * Finds the five child views once, when the row is inflated, so binding does no lookups.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView nameText, addressText, editText, deleteText;
        final RadioButton chosenButton;

        ItemHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_name_consignee);
            addressText = (TextView) view.findViewById(R.id.tv_address_consignee);
            chosenButton = (RadioButton) view.findViewById(R.id.rb_chosen_consignee);
            editText = (TextView) view.findViewById(R.id.tv_edit_consignee);
            deleteText = (TextView) view.findViewById(R.id.tv_delete_consignee);
        }
    }
}
