package com.zalvafen.vhealth.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The delivery of a goods order, in the given container: consignee and phone, address, carrier
 * with its waybill number (the express part), and the delivery state. The page shows the
 * container, the express part and the state each as the order's status asks.
 */
public class LogisticsView {
    private final View container;
    private TextView consigneeText, addressText, expressText, statusText;

    public LogisticsView(View container) {
        this.container = container;
        if (container instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) container;
            consigneeText = addText(group);
            addressText = addText(group);
            expressText = addText(group);
            statusText = addText(group);
        }
    }

    private static TextView addText(ViewGroup group) {
        TextView text = new TextView(group.getContext());
        group.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    public void bindData(String consigneeName, String phone, String address, String company,
                         String number, String status) {
        if (consigneeText == null) {
            return;
        }
        consigneeText.setText("收货人：" + text(consigneeName) + "  " + text(phone));
        addressText.setText("收货地址：" + text(address));
        expressText.setText("快递：" + text(company) + "  " + text(number));
        statusText.setText("物流状态：" + text(status));
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public void setContainerVisibility(int visibility) {
        if (container != null) {
            container.setVisibility(visibility);
        }
    }

    public void setExpressVisibility(int visibility) {
        if (expressText != null) {
            expressText.setVisibility(visibility);
        }
    }

    public void setStatusVisibility(int visibility) {
        if (statusText != null) {
            statusText.setVisibility(visibility);
        }
    }
}
