/*
 * Base for list screens that keeps paging state: a page counter starting at 1, a fixed page size
 * of 10, and the loaded items, which onDestroy empties before the superclass teardown.
 */
package com.zalvafen.vhealth.ui.activities.base;

import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.ui.adapter.ListAdapter;

import java.util.List;

public abstract class BaseRecycleViewActivity<T> extends SuperActivity implements ListAdapter.OnItemClickListener {
    protected int page = 1;
    protected final int pageSize = 10;
    protected List<T> items;

    @Override
    public void onDestroy() {
        if (items != null) {
            items.clear();
            items = null;
        }
        super.onDestroy();
    }
}
