/*
 * Flash-sale screen built on the shared recycler-view base, returning no adapter and an empty
 * title, and leaving the right-button, content and data hooks empty.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.nothing.ui.base.BaseRecycleViewActivity;

/**
 * 限时限量抢购界面
 */
public class FlashSaleActivity  extends BaseRecycleViewActivity {

    @Override
    protected RecyclerAdapter createAdapter() {
        return null;
    }

    @Override
    protected void addRightButton() {

    }

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public void loadContent() {

    }

    @Override
    protected void loadData() {

    }
}
