package com.zalvafen.vhealth.ui.widget.textview;

import android.content.Context;
import android.widget.TextView;

/**
 * The text part of MoreTextView, whose height MoreTextView animates between the collapsed and the
 * full number of lines; the text is top-aligned so that it is cut at the bottom while collapsed.
 */
public class ExpandTextView extends TextView {

    public ExpandTextView(Context context) {
        super(context);
        setGravity(android.view.Gravity.TOP | android.view.Gravity.START);
    }
}
