/*
 * Provides a dialog base that applies the app's dialog style and window animation and makes every
 * content view fill the dialog window. The layout-id overload inflates the layout into mRootView
 * so subclasses can find their child views after calling setContentView. The two View overloads
 * ignore any given params and always use MATCH_PARENT for width and height. DialogCallBack is the
 * two-button click contract that subclasses take from their builders.
 */
package com.zalvafen.vhealth.ui.widget.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.vhealth.R;

public class BaseDialog extends Dialog {
    protected Context mContext;
    protected View mRootView;

    public BaseDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        getWindow().setWindowAnimations(R.style.anim_dialog_style);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the root's XML layout params, so explicit full-size
        // params are passed on the next lines.
        mRootView = LayoutInflater.from(mContext).inflate(layoutResID, null);
        ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.setContentView(mRootView, lps);
    }

    @Override
    public void setContentView(View view) {
        ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.setContentView(view, lps);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.setContentView(view, lps);
    }

    public interface DialogCallBack {
        /**
         * 点击左边按钮回调接口
         */
        void leftClick();

        /**
         * 点击右边按钮回调
         */
        void rightClick();
    }
}
