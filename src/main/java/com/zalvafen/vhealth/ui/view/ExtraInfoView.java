package com.zalvafen.vhealth.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * The extra information a goods order asks for: one text field in the given container, whose
 * hint is the product's tip.
 */
public class ExtraInfoView {
    private EditText input;

    public ExtraInfoView(View container) {
        if (container instanceof EditText) {
            input = (EditText) container;
        } else if (container instanceof ViewGroup) {
            input = new EditText(container.getContext());
            ((ViewGroup) container).addView(input, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setTip(String tip) {
        if (input != null) {
            input.setHint(tip);
        }
    }

    /** The text entered, trimmed; "" when none. */
    public String getExtraInfo() {
        return input == null ? "" : input.getText().toString().trim();
    }
}
