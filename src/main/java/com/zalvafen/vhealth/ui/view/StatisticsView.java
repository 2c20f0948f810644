package com.zalvafen.vhealth.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.vhealth.domain.bodycheck.ItemStatisticsInfo;

import java.util.List;

/**
 * The running total of a body-check order: one line per chosen item (name and price) in the
 * given container, and the sum of their prices. A price that is no number counts as 0.
 */
public class StatisticsView {

    private final Context context;
    private final View container;
    private double totalPrice;
    private boolean enabled;

    public StatisticsView(Context context, View container) {
        this.context = context;
        this.container = container;
    }

    public void setItems(List<ItemStatisticsInfo> items) {
        totalPrice = 0;
        ViewGroup group = container instanceof ViewGroup ? (ViewGroup) container : null;
        if (group != null) {
            group.removeAllViews();
        }
        for (ItemStatisticsInfo item : items) {
            totalPrice += parsePrice(item.getPrice());
            if (group != null) {
                TextView line = new TextView(context);
                line.setText(item.getName() + "  ¥" + (item.getPrice() == null ? "0" : item.getPrice()));
                group.addView(line);
            }
        }
        enabled = !items.isEmpty();
    }

    private static double parsePrice(String price) {
        if (price == null) {
            return 0;
        }
        try {
            return Double.parseDouble(price.replace("元", "").replace("¥", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    /** True once items have been set. */
    public boolean isEnabled() {
        return enabled;
    }
}
