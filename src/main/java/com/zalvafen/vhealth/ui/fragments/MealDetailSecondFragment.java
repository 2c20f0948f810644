/*
 * Lists a product's check items in a vertical RecyclerView. The host must call setItems before
 * initView, because setupRecyclerView passes the items to ProductDetailSecondAdapter only once.
 */
package com.zalvafen.vhealth.ui.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.bodycheck.BCItem;
import com.zalvafen.vhealth.ui.adapter.ProductDetailSecondAdapter;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;

import java.util.List;

public class MealDetailSecondFragment extends BaseFragment {

    private WrapRecyclerView recyclerView;

    /**
     * Stays null when setItems gets null or empty input, and the adapter then receives null.
     */
    List<BCItem> items;

    @Override
    protected int getLayoutResId() {
        return R.layout.recyclerview_without_onrefresh;
    }

    @Override
    public void initView(View view) {
        recyclerView = (WrapRecyclerView) view.findViewById(R.id.health_info_Rv);
        setupRecyclerView();
    }

    protected void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ProductDetailSecondAdapter(items));
    }

    public void setItems(List<BCItem> items) {
        if (items != null && items.size() > 0) {
            this.items = items;
        }
    }
}
