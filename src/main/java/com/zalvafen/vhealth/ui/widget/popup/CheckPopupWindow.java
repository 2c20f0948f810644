/*
 * Each of the three overridden show methods first runs removeFromParent and only then calls the
 * PopupWindow version, so the same content view can be shown again after it was attached
 * elsewhere.
 */
package com.zalvafen.vhealth.ui.widget.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnoro.activity.R;

/**
 * 展示前先将内容视图从原父布局中移除，避免内容视图已有父布局时展示出错
 */
public class CheckPopupWindow extends PopupWindow {

    /**
     * Passes the app's popupWindowStyle attribute as the default style, so this form is suitable
     * for XML inflation.
     */
    public CheckPopupWindow(Context ctx, AttributeSet atts) {
        this(ctx, atts, R.attr.popupWindowStyle);
    }

    public CheckPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        // No default style resource is given (0).
        super(context, attrs, defStyleAttr, 0);
    }

    @Override
    public void dismiss() {
        // Only delegates; dismissing does not detach the content view, which the next show call
        // does.
        super.dismiss();
    }


    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        removeFromParent();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    /**
     * A null content view or one with no parent is left alone; a parent is cast to ViewGroup
     * before removal.
     */
    private void removeFromParent() {
        View contentView = getContentView();
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        removeFromParent();
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        removeFromParent();
        super.showAtLocation(parent, gravity, x, y);
    }
}
