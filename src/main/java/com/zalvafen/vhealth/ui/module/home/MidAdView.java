package com.zalvafen.vhealth.ui.module.home;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zalvafen.vhealth.domain.bodycheck.MaterialItemJson;

import java.util.List;

/** The banner in the middle of the home page: the first banner's picture, which opens its page. */
public class MidAdView extends HomeModuleView<MaterialItemJson> {

    public MidAdView(Context context, FrameLayout container) {
        super(context, container);
    }

    @Override
    public void setData(List<MaterialItemJson> items) {
        super.setData(items == null || items.isEmpty() ? items : items.subList(0, 1));
    }

    @Override
    protected View createItemView(MaterialItemJson item) {
        return imageWithText(item.getImage(), null, 90);
    }

    @Override
    protected void onItemClick(MaterialItemJson item) {
        openMaterial(item);
    }
}
