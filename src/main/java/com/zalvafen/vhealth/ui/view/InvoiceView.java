package com.zalvafen.vhealth.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.domain.bodycheck.InvoiceJson;
import com.zalvafen.vhealth.ui.activities.bodycheck.shop.InvoiceInfoActivity;

/**
 * The invoice of a goods order: one row in the given container, "不需要发票" until an invoice is
 * asked for. Tapping it opens InvoiceInfoActivity with the current choice (request 7, results
 * "isNeed" and "invoiceJson"), which the page hands back through {@link #setInvoice}.
 */
public class InvoiceView implements View.OnClickListener {
    private static final int RC_INVOICE_SELECT = 7;

    private final Context context;
    private TextView invoiceText;
    private boolean needInvoice;
    private InvoiceJson invoice;
    private InvoiceListener listener;

    public InvoiceView(Context context, View container) {
        this.context = context;
        if (container instanceof ViewGroup) {
            invoiceText = OrderConditionsView.addRow(context, (ViewGroup) container);
        }
        if (container != null) {
            container.setOnClickListener(this);
        }
        refresh();
    }

    public interface InvoiceListener {
        void launch(Intent intent, int requestCode);
    }

    public void setListener(InvoiceListener listener) {
        this.listener = listener;
    }

    public void setInvoice(boolean needInvoice, InvoiceJson invoice) {
        this.needInvoice = needInvoice;
        this.invoice = needInvoice ? invoice : null;
        refresh();
    }

    /** The id of the invoice the order asks for, "" when it asks for none. */
    public String getInvoiceId() {
        return needInvoice && invoice != null && invoice.getId() != null ? invoice.getId() : "";
    }

    private void refresh() {
        if (invoiceText == null) {
            return;
        }
        if (needInvoice && invoice != null) {
            invoiceText.setText("发票：" + invoice.getTitle() + "  "
                    + BodyCheckBusiness.getInvoiceContentName(invoice.getContent()));
        } else {
            invoiceText.setText("发票：不需要发票");
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            Intent intent = new Intent(context, InvoiceInfoActivity.class);
            intent.putExtra("isNeed", needInvoice);
            if (invoice != null) {
                intent.putExtra("invoiceJson", invoice);
            }
            listener.launch(intent, RC_INVOICE_SELECT);
        }
    }
}
