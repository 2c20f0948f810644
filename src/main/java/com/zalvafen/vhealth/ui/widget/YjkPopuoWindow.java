/*
 * Wraps a PopupWindow around a label and its arrow container. Construction sets content, size and
 * focusability. Dismissing resets the label to the default condition text color and sets the
 * container's background to the down icon. The context used for these resources comes from the
 * content view.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.vhealth.R;

public class YjkPopuoWindow extends PopupWindow {

    /**
     * Taken from the content view; dismiss reads colors through it.
     */
    private Context mContext;
    TextView tv;
    LinearLayout ln;

    private WindowManager mWindowManager;

    public YjkPopuoWindow(View contentView, int width, int height, boolean focusable,
                          TextView tv, LinearLayout ln) {
        if (null != contentView) {
            mContext = contentView.getContext();
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        }

        this.setContentView(contentView);
        this.setWidth(width);
        this.setHeight(height);
        this.setFocusable(focusable);

        this.tv = tv;
        this.ln = ln;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        tv.setTextColor(mContext.getResources().getColor(R.color.conditiontextdefault));
        ln.setBackgroundResource(R.mipmap.icon_down);
    }
}
