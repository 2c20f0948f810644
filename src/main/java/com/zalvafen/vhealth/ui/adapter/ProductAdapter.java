package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;

import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;

/**
 * Body-check packages as a list (CheckProductsActivity, ProductListFragment): each row is bound,
 * and opens the package's detail (with the group batch when one is set), as HotProductsAdapter's
 * rows do.
 */
public class ProductAdapter extends RecyclerAdapter<CheckProduct> {
    private final HotProductsAdapter rowBinder;

    public ProductAdapter(Context context, int layoutId) {
        super(context, layoutId);
        rowBinder = new HotProductsAdapter(context);
    }

    public void setGroupBatchId(String groupBatchId) {
        rowBinder.setGroupsBatchId(groupBatchId);
    }

    @Override
    protected void convert(ViewHolder holder, CheckProduct item, int position, int itemType) {
        rowBinder.setCheckProducts(items);
        rowBinder.onBindViewHolder(rowBinder.new ItemHolder(holder.itemView), position);
    }
}
