/*
 * Thank-you screen shown after an evaluation is submitted, with an optional ad taken from the
 * "data" argument. The ad image is sized by a ratio and loaded when the item exists. Tapping it
 * opens the item's URL through WebLauncher, and the confirm button closes the screen.
 */
package com.zalvafen.vhealth.ui.fragments.bodycheck;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.view.View;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.elnoro.image.ImageLoader2;
import com.zalvafen.vhealth.domain.bodycheck.MaterialItemJson;
import com.zalvafen.vhealth.ui.helper.WebLauncher;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;

/**
 * 提交体检评价成功,悬浮广告
 */
public class BCGoodsEvaluateResultFragment extends BaseFragment {
    private MaterialItemJson adItem;
    private ImageView adImage;

    public static BCGoodsEvaluateResultFragment newInstance() {
        return new BCGoodsEvaluateResultFragment();
    }

    @Override
    public void initView(View view) {
        setTitleRes(R.string.bc_eva_result_success);
        initViews();
        bindData();
    }

    private void initViews() {
        // Only registers the confirm button for clicks; the view itself is not kept.
        findClickableView(R.id.btn_confirm);
        adImage = (ImageView) findClickableView(R.id.iv_ad);
    }

    private void bindData() {
        // The height is set by a 0.325 ratio before any image loads, so the slot keeps its size
        // even when there is no ad.
        ViewUtils.setHeightByRatio(adImage, 0.325d);
        adItem = (MaterialItemJson) getArguments().getSerializable("data");
        if (adItem != null) {
            ImageLoader2.loadImage(activity, adImage, adItem.getImage());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bc_goods_evaluate_result;
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_ad:
                // Without an item, a tap on the ad does nothing.
                if (adItem != null) {
                    WebLauncher.open(activity, adItem.getUrl(), null, false, null);
                }
                break;
            case R.id.btn_confirm:
                finishActivity();
                break;
            default:
                break;
        }
    }

}
