/*
 * Adds nothing to CheckInDialog: the constructor passes every argument unchanged to it, so all
 * behaviour is CheckInDialog's.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.widget.TextView;

import com.zalvafen.vhealth.domain.Order;

/**
 * The order's check-in dialog: it is {@link CheckInDialog}.
 */
public class MemoDialog extends CheckInDialog {

    public MemoDialog(Context context, int theme, String info, boolean canCheckIn, String orderId, int width,
                      TextView signInView, Order order) {
        super(context, theme, info, canCheckIn, orderId, width, signInView, order);
    }
}
