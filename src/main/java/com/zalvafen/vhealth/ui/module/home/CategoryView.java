/*
 * Fills the home page's category block. The base class builds one cell per material item inside a
 * sideways-scrolling row, and a tap hands the item to the base class's web-link opener.
 */
package com.zalvafen.vhealth.ui.module.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvafen.vhealth.domain.bodycheck.MaterialItemJson;

/** The home page's categories: a sideways-scrolling row of pictures with names; each opens its page. */
public class CategoryView extends HomeModuleView<MaterialItemJson> {

    public CategoryView(Context context, LinearLayout container) {
        super(context, container);
        // Must run in the constructor, before any setData, so the item cells go into the scrolling
        // row and not straight into the container.
        scrollSideways();
    }

    @Override
    protected View createItemView(MaterialItemJson item) {
        View cell = imageWithText(item.getImage(), item.getName(), 60);
        cell.setLayoutParams(new LinearLayout.LayoutParams(dp(90), ViewGroup.LayoutParams.WRAP_CONTENT));
        return cell;
    }

    @Override
    protected void onItemClick(MaterialItemJson item) {
        openMaterial(item);
    }
}
