/*
 * Shows one advert as a centered dialog: an image sized from the screen width that opens the
 * advert's jump URL when tapped, plus a close icon. The advert travels through the arguments
 * bundle under "advertData" from createInstance and is read back in onCreateDialog, which builds
 * the view; onStart then shrinks the window to wrap that view. Back presses and outside taps do
 * not cancel the dialog, so closing goes through the OnCloseListener, and DismissOnCloseListener
 * is a ready-made one that dismisses it.
 */
package com.zalvafen.vhealth.ui.widget.dialogf;

import com.zalvafen.vhealth.util3.ScreenUtil;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.ui.helper.JumpHelper;
import com.zalvafen.vhealth.utils.ImageHelper;

/**
 * 广告
 */
public class AdvertDailogF extends BaseDialogFragment {
    private OnCloseListener listener;
    /**
     * Read from the arguments in onCreateDialog and used again in onClick for the jump URL.
     */
    private Advert advert;

    /**
     * 获取实例
     *
     * @param advert 广告数据
     * @return
     */
    public static com.zalvafen.vhealth.ui.widget.dialogf.AdvertDailogF newInstance(Advert advert) {
        return createInstance(advert);
    }

    /**
     * 创建实例
     *
     * @param advert
     * @return
     */
    public static com.zalvafen.vhealth.ui.widget.dialogf.AdvertDailogF createInstance(Advert advert) {
        // The advert goes into the arguments bundle rather than a field, so onCreateDialog can
        // read it back under the same "advertData" key.
        com.zalvafen.vhealth.ui.widget.dialogf.AdvertDailogF advertDailogF = new com.zalvafen.vhealth.ui.widget.dialogf.AdvertDailogF();
        Bundle bundle = new Bundle();
        bundle.putSerializable("advertData", advert);
        advertDailogF.setArguments(bundle);
        return advertDailogF;
    }

    /**
     * 设置关闭监听
     *
     * @param listener
     */
    public com.zalvafen.vhealth.ui.widget.dialogf.AdvertDailogF setOnCloseListener(OnCloseListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getLayoutId() {
        // Returns 0; the dialog's content view is inflated directly in onCreateDialog instead.
        return 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置Gravity使Dialog居中，wrap_content
        Window window = getDialog().getWindow();
        if (window != null) {
            window.getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Wrap content so the window takes the size of the image set in onCreateDialog instead
            // of a default dialog width.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * 初始化视图
     *
     * @param savedInstanceState 保存状态
     * @return
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs a fragment built by newInstance or createInstance, so that the arguments hold the
        // advert under "advertData".
        advert = (Advert) getArguments().getSerializable("advertData");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BlackProgressDialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_advert, null);
        ImageView ivUrl = (ImageView) view.findViewById(R.id.iv_advert_url);
        ImageView imgClose = (ImageView) view.findViewById(R.id.img_close);

        // 宽度为屏幕宽度的4/5，高度按图片比例计算
        ViewGroup.LayoutParams layoutParams = ivUrl.getLayoutParams();
        // The multiplication happens before the integer division, e.g. a 1080 px screen gives 4320
        // / 5 = 864 px.
        layoutParams.width = ScreenUtil.getScreenWidth(YjkApplication.getContext()) * 4 / 5;
        // Keeps a 293:340 width-to-height ratio, e.g. 864 * 340 / 293 = 1002.6, truncated to 1002
        // px.
        layoutParams.height = (int) (layoutParams.width * 340d / 293d);
        ivUrl.setLayoutParams(layoutParams);
        ivUrl.requestLayout();

        ImageHelper.Loader.loadImage(YjkApplication.getContext(), ivUrl, advert.getPicUrl(), null);

        imgClose.setOnClickListener(this);
        ivUrl.setOnClickListener(this);

        // With cancelling turned off, the close icon and its listener are how this dialog gets
        // closed.
        setCancelable(false);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_advert_url:
                JumpHelper.jump(YjkApplication.getContext(), advert.getJumpUrl());
                break;
            case R.id.img_close:
                // With no listener set, tapping the close icon does nothing.
                if (listener != null) {
                    listener.onClose(this);
                }
                break;
        }
    }

    public void show(Activity activity) {
        // Always uses the fixed tag "advertDialogF".
        show(activity, "advertDialogF");
    }

    public static class DismissOnCloseListener implements OnCloseListener {

        @Override
        public void onClose(com.zalvafen.vhealth.ui.widget.dialogf.AdvertDailogF advertDailogF) {
            // Passes the fragment's own host activity to dismissDialog.
            advertDailogF.dismissDialog(advertDailogF.getActivity());
        }
    }

    public interface OnCloseListener {
        void onClose(com.zalvafen.vhealth.ui.widget.dialogf.AdvertDailogF advertDailogF);
    }
}
