/*
 * Shows and keeps the consignee chosen for a goods order. The constructor adds a text row through
 * OrderConditionsView.addRow and makes the whole container clickable. A tap builds the chooser
 * intent and hands it to the page's ConsignListener, which starts it for a result. The page passes
 * the returned ConsigneeJson to setConsignee, which redraws the row, and reads the id back with
 * getConsignee.
 */
package com.zalvafen.vhealth.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.bodycheck.ConsigneeJson;
import com.zalvafen.vhealth.ui.activities.bodycheck.shop.SelectReceivingAddress;

/**
 * The delivery address of a goods order: one row in the given container showing the chosen
 * consignee; tapping it opens SelectReceivingAddress (request 4, result "consigneeJson"), whose
 * choice the page hands back through {@link #setConsignee}.
 */
public class ConsignView implements View.OnClickListener {
    private static final int RC_CONSIGNEE_CHOOSE = 4;

    private final Context context;
    private final View container;
    private TextView consigneeText;
    private ConsigneeJson consignee;
    private ConsignListener listener;

    public ConsignView(Context context, View container) {
        this.context = context;
        this.container = container;
        if (container instanceof ViewGroup) {
            consigneeText = OrderConditionsView.addRow(context, (ViewGroup) container);
        }
        // The click goes on the whole container, not just the text row, so a tap anywhere in it
        // opens the chooser.
        if (container != null) {
            container.setOnClickListener(this);
        }
    }

    public interface ConsignListener {
        void launch(Intent intent, int requestCode);
    }

    public void setListener(ConsignListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        // Redrawing here puts the prompt text in place when no consignee has been set yet.
        refresh();
    }

    public void setConsignee(ConsigneeJson consignee) {
        this.consignee = consignee;
        refresh();
    }

    /** The chosen consignee's id, "" while none is chosen. */
    public String getConsignee() {
        return consignee == null || consignee.getId() == null ? "" : consignee.getId();
    }

    private void refresh() {
        if (consigneeText == null) {
            return;
        }
        if (consignee == null) {
            consigneeText.setText(context.getString(R.string.bc_tips_choose_consignee));
        } else {
            // Two spaces separate the name and the phone, the address goes on a second line, and a
            // null address shows as empty.
            consigneeText.setText(consignee.getConsigneeName() + "  " + consignee.getPhone() + "\n"
                    + (consignee.getFullAddress() == null ? "" : consignee.getFullAddress()));
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap does nothing, so the page must call setListener first.
        if (listener != null) {
            Intent intent = new Intent(context, SelectReceivingAddress.class);
            // Passes the current id, or "" when none is chosen, so the chooser can tell which
            // address is selected.
            intent.putExtra("id", getConsignee());
            listener.launch(intent, RC_CONSIGNEE_CHOOSE);
        }
    }
}
