package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.ui.widget.DialogHelper.DialogCallback;

/**
 * A {@link CountdownDialog} whose body is a caller's view: title "提示", a left and a right button
 * reporting through a {@link DialogCallback}.
 */
public class CustomDialog extends CountdownDialog {

    public CustomDialog(Context context, DialogCallback listener, View body, String leftText, String rightText) {
        super(context, R.style.dialog, listener, "提示", body, leftText, rightText);
    }
}
