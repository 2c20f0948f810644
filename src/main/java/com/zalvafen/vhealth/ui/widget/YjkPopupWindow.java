/*
 * Wraps a PopupWindow tied to a label and, optionally, a container for its arrow icon. Both
 * constructors set content, size and focusability and keep the label. Only the first one also
 * keeps the container. On dismiss the label's text color is reset. If a container was given its
 * background becomes the down icon; otherwise the down icon is drawn to the right of the label
 * text.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.vhealth.R;

public class YjkPopupWindow extends PopupWindow {

    private Context mContext;
    TextView tv;
    LinearLayout ln;

    private WindowManager mWindowManager;

    public YjkPopupWindow(View contentView, int width, int height, boolean focusable,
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

    /**
     * Leaves ln null, which makes dismiss draw the arrow on the label itself.
     */
    public YjkPopupWindow(View contentView, int width, int height, boolean focusable,
                          TextView tv) {
        if (null != contentView) {
            mContext = contentView.getContext();
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        }

        this.setContentView(contentView);
        this.setWidth(width);
        this.setHeight(height);
        this.setFocusable(focusable);

        this.tv = tv;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        tv.setTextColor(mContext.getResources().getColor(R.color.conditiontextdefault));
        // The branch follows which constructor built this popup.
        if (null != ln) {
            ln.setBackgroundResource(R.mipmap.icon_down);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(
                    R.mipmap.icon_down);
            // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set
            // first to the drawable's minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(null, null, drawable, null);
        }
    }
}
