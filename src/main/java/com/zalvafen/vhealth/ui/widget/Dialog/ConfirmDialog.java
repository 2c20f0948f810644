/*
 * Builds a confirmation dialog through a nested Builder. Callers chain setters for title, content,
 * the two button texts, title visibility, right-button-only mode and a DialogCallBack, then call
 * create with a Context. The private constructor keeps a reference to the builder and inflates
 * dialog_confirm_layout through BaseDialog, which stores the inflated view in mRootView.
 */
package com.zalvafen.vhealth.ui.widget.Dialog;

import android.content.Context;
import android.widget.TextView;

import com.zalvafen.vhealth.R;

public class ConfirmDialog extends BaseDialog {

    private TextView mTvDesc, mTvTitle, mTvLeftBtn, mTvRightBtn;
    private Builder mBuilder;

    /**
     * Private, so create on the Builder is the only way to get an instance.
     */
    private ConfirmDialog(Context context, Builder builder) {
        super(context);
        this.mBuilder = builder;
        initViews();
    }

    private void initViews() {
        // Goes through the BaseDialog override, which inflates the layout into mRootView and sizes
        // it to fill the window.
        setContentView(R.layout.dialog_confirm_layout);
    }

    public static class Builder {
        private String title;
        private String content;
        private String leftBtnText, rightBtnText;
        /**
         * Left at false unless the setter is called, while showTitle below starts at true.
         */
        private boolean onlyShowRightBtn;
        private boolean showTitle = true;
        private DialogCallBack callBack;

        /**
         * 设置标题文本
         *
         * @param title
         * @return
         */
        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置内容
         *
         * @param content
         * @return
         */
        public Builder content(String content) {
            this.content = content;
            return this;
        }

        /**
         * 设置左边按钮文本
         *
         * @param leftBtnText
         * @return
         */
        public Builder leftBtnText(String leftBtnText) {
            this.leftBtnText = leftBtnText;
            return this;
        }

        /**
         * 设置右边按钮文本
         *
         * @param rightBtnText
         * @return
         */
        public Builder rightBtnText(String rightBtnText) {
            this.rightBtnText = rightBtnText;
            return this;
        }

        /**
         * 是否只显示右边按钮
         *
         * @param onlyShowRightBtn
         * @return
         */
        public Builder onlyShowRightBtn(boolean onlyShowRightBtn) {
            this.onlyShowRightBtn = onlyShowRightBtn;
            return this;
        }

        /**
         * 是否显示标题
         *
         * @param showTitle
         * @return
         */
        public Builder showTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        /**
         * 设置按钮点击回调
         *
         * @param callBack
         * @return
         */
        public Builder callBack(DialogCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        /**
         * The dialog keeps this same Builder object rather than a copy, so setter calls made on
         * the builder after create still change the values the dialog holds.
         */
        public ConfirmDialog create(Context activity) {
            return new ConfirmDialog(activity, this);
        }
    }
}
