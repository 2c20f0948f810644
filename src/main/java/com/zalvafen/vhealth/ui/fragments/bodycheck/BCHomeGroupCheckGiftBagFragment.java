/*
 * Shows a full-screen dialog offering a group-check gift bag. The caller sets the tip text and the
 * reservation order id, then calls showDialog. Tapping the receive button posts a
 * GroupCheckPackageEvent with the order id, when there is one, and closes the dialog; tapping the
 * background image only closes it. The window is transparent, ignores outside touches, and is
 * stretched to the display width in onStart.
 */
package com.zalvafen.vhealth.ui.fragments.bodycheck;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.bodycheck.GroupCheckPackageEvent;
import com.zalvafen.vhealth.ui.widget.dialogf.BaseDialogFragment;

public class BCHomeGroupCheckGiftBagFragment extends BaseDialogFragment {
    /**
     * The order id posted on receive, set through setResvOrderId before the dialog is shown.
     */
    private String resvOrderId;
    private String signTip;

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_group_check_gift_bag;
    }

    public static BCHomeGroupCheckGiftBagFragment newInstance() {
        return new BCHomeGroupCheckGiftBagFragment();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setClickListener(R.id.iv_bg_group_check_gift_bag);
        setClickListener(R.id.btn_receive_group_check_gift_bag);
        TextView textView = (TextView) findView(R.id.tv_tip_group_check_gift_bag);
        // signTip is read when the view is built, so setSignTip has to be called before
        // showDialog.
        textView.setText(signTip);
    }

    public void setSignTip(String signTip) {
        // A null or empty tip becomes empty text rather than null.
        if (TextUtils.isEmpty(signTip)) {
            this.signTip = "";
        } else {
            this.signTip = signTip;
        }
    }

    public void showDialog(Activity activity) {
        show(activity, BCHomeAdImgFragment.class.getSimpleName());
    }

    @Override
    public void dismiss() {
        // Closing goes through hide with the current activity.
        hide(getActivity());
    }

    public void setResvOrderId(String resvOrderId) {
        this.resvOrderId = resvOrderId;
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_receive_group_check_gift_bag:
                // Without an order id the dialog still closes, but no event is posted.
                if (!TextUtils.isEmpty(resvOrderId)) {
                    EventBusHelper.post(new GroupCheckPackageEvent(resvOrderId));
                }
                dismiss();
                break;
            case R.id.iv_bg_group_check_gift_bag:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Window window = getDialog().getWindow();
        if (window != null) {
            // The width becomes the display width in pixels; the height keeps the window's current
            // value.
            window.setLayout(metrics.widthPixels, window.getAttributes().height);
        }
    }
}
