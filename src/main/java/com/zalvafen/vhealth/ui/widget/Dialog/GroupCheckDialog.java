/*
 * Shows a dialog with an image, a description, a close image and a confirm text button, configured
 * through a Builder and reporting taps through a DialogCallBack. The constructor copies the
 * builder's values into its own fields, so changing the builder afterwards does not affect a
 * dialog already created. initView inflates dialog_guide_layout, finds the views in mRootView and
 * attaches one shared listener to the background, the close image and the confirm button. That
 * listener dismisses on a background tap and, for the two buttons, calls leftClick or rightClick
 * and then dismisses.
 */
package com.zalvafen.vhealth.ui.widget.Dialog;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;

/**
 * 微群体检弹出框
 */
public class GroupCheckDialog extends BaseDialog {
    private int imgId;

    private String descText;

    private String optimisticText;

    private DialogCallBack callBack;

    private ImageView mIvImg, mNegativeBtn;
    private TextView mTvDesc;
    private TextView mOptimisticBtn;

    public GroupCheckDialog(Builder builder, Context context) {
        super(context);
        imgId = builder.imgId;
        descText = builder.descText;
        optimisticText = builder.optimisticText;
        callBack = builder.callBack;
        // mOnclickListener is a field initializer, so it is already set when initView runs here
        // after super returns.
        initView();
    }

    public static class Builder {
        /**
         * The dialog keeps the layout's own image only when this is -1. The field starts at -1 if
         * imgId() is never called.
         */
        int imgId = -1;

        String descText;

        String optimisticText;

        DialogCallBack callBack;

        public Builder imgId(int imgId) {
            this.imgId = imgId;
            return this;
        }

        public Builder descText(String descText) {
            this.descText = descText;
            return this;
        }

        public Builder optimisticText(String optimisticText) {

            this.optimisticText = optimisticText;
            return this;
        }

        public Builder callBack(DialogCallBack callback) {
            this.callBack = callback;
            return this;
        }

        public GroupCheckDialog create(Context context) {
            return new GroupCheckDialog(this, context);
        }
    }

    private void initView() {
        setContentView(R.layout.dialog_guide_layout);
        ViewUtils.findViewWithClick(mRootView, R.id.rlBg, mOnclickListener);
        mIvImg = (ImageView) ViewUtils.findView(mRootView, R.id.ivImg);
        mTvDesc = (TextView) ViewUtils.findView(mRootView, R.id.tvDesc);
        mNegativeBtn = (ImageView) ViewUtils.findViewWithClick(mRootView, R.id.ivNegativeBtn, mOnclickListener);
        mOptimisticBtn = (TextView) ViewUtils.findViewWithClick(mRootView, R.id.tvOptimisticBtn, mOnclickListener);
        if (-1 != imgId) {
            mIvImg.setImageResource(imgId);
        }
        // A null or empty value leaves the text defined in the layout, and the same holds for the
        // button text below.
        if (!TextUtils.isEmpty(descText)) {
            mTvDesc.setText(descText);
        }

        if (!TextUtils.isEmpty(optimisticText)) {
            mOptimisticBtn.setText(optimisticText);
        }
    }


    /**
     * Dispatches by view id, so the three ids registered in initView are the only taps handled.
     */
    private View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                int id = v.getId();
                switch (id) {
                    case R.id.rlBg:
                        dismiss();
                        break;
                    case R.id.ivNegativeBtn:
                        // With no callback set, taps on the close image and the confirm button
                        // neither call back nor dismiss; only the background tap closes the
                        // dialog.
                        if (callBack != null) {
                            callBack.leftClick();
                            dismiss();
                        }
                        break;
                    case R.id.tvOptimisticBtn:
                        if (callBack != null) {
                            callBack.rightClick();
                            dismiss();
                        }
                        break;
                }
            }
        }
    };

}
