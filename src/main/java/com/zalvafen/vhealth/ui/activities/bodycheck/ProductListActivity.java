/*
 * Shows a single ProductListFragment, with no arguments, as this screen's content. initBody swaps
 * it into fl_product_list with replace, so any fragment already in that container is removed.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import android.support.v4.app.FragmentTransaction;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.ui.fragments.bodycheck.ProductListFragment;

/**
 * 体检产品查询
 */
public class ProductListActivity extends SuperActivity{

    @Override
    public String getTitleText() {
        return getString(R.string.bc_label_product);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_list;
    }

    @Override
    public void initBody() {
        ProductListFragment listFragment = new ProductListFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_product_list, listFragment);
        ft.commit();
    }
}
