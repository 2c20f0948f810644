/*
 * Full-screen dialog that shows the home-page ad image. show stores the item and displays the
 * dialog only when the item has an image; initView then sizes the image and loads it. The window
 * gets a transparent background and the full screen width, and outside taps do not cancel it.
 * Tapping the image opens the ad's link and closes the dialog, while the close icon just closes
 * it.
 */
package com.zalvafen.vhealth.ui.fragments.bodycheck;

import com.zalvafen.vhealth.util3.ScreenUtil;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnoro.activity.R;
import com.elnoro.image.ImageLoader2;
import com.zalvafen.vhealth.domain.bodycheck.MaterialItemJson;
import com.zalvafen.vhealth.ui.helper.WebLauncher;
import com.zalvafen.vhealth.ui.widget.dialogf.BaseDialogFragment;

/**
 * 首页广告
 */
public class BCHomeAdImgFragment extends BaseDialogFragment {
    private MaterialItemJson adItem;

    public static BCHomeAdImgFragment newInstance() {
        return new BCHomeAdImgFragment();
    }

    /**
     * adItem must be set before super.show, because initView reads it when the view is built. An
     * empty image URL means the dialog is never shown.
     */
    public void show(Activity activity, @NonNull MaterialItemJson item) {
        adItem = item;
        if (!TextUtils.isEmpty(adItem.getImage())) {
            super.show(activity, BCHomeAdImgFragment.class.getSimpleName());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bc_home_ad_img;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        findClickableView(R.id.ll_root);
        ImageView adIv = (ImageView) findClickableView(R.id.iv_ad);
        findClickableView(R.id.iv_close);

        Activity activity = getActivity();
        if (activity != null) {
            int w = ScreenUtil.getScreenWidth(activity);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adIv.getLayoutParams();
            // Width is the screen width less 40 dp, and height is three fifths of that. On a 1080
            // px screen where 40 dp converts to 120 px, this gives 960 by 576.
            lp.width = w - ScreenUtil.dp2px(activity, 40.0f);
            lp.height = lp.width * 3 / 5;
            if (adItem != null) {
                ImageLoader2.loadImage(activity, adIv, adItem.getImage());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = getDialog().getWindow();
        if (window != null) {
            // The width is forced to the display width while the window's current height is kept.
            window.setLayout(dm.widthPixels, window.getAttributes().height);
        }
    }

    @Override
    public void dismiss() {
        // Every close path goes through the base's dismissDialog with the current activity.
        dismissDialog(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Outside taps cannot cancel the dialog. It closes only through the clicks handled in
        // onClick.
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // With no item, a tap on any registered view closes the dialog. With an item, taps on the
        // root view fall to the default case and do nothing.
        if (adItem == null) {
            dismiss();
        } else {
            switch (v.getId()) {
                case R.id.iv_ad:
                    WebLauncher.open(getActivity(), adItem.getUrl(), adItem.getName(), false, null);
                    dismiss();
                    break;
                case R.id.iv_close:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

}
