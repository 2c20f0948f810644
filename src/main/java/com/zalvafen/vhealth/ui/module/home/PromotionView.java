/*
 * Fills the promotion block with one caption-less, 100dp-high picture per material item, stacked
 * vertically; each opens its body-check web link through the base class.
 */
package com.zalvafen.vhealth.ui.module.home;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvafen.vhealth.domain.bodycheck.MaterialItemJson;

/** The home page's promotions: one picture under another; each opens its page. */
public class PromotionView extends HomeModuleView<MaterialItemJson> {

    public PromotionView(Context context, LinearLayout container) {
        super(context, container);
        // Vertical so that the pictures stack instead of lining up side by side.
        container.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected View createItemView(MaterialItemJson item) {
        return imageWithText(item.getImage(), null, 100);
    }

    @Override
    protected void onItemClick(MaterialItemJson item) {
        openMaterial(item);
    }
}
