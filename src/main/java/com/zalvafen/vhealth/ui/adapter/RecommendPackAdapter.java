package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;
import android.view.View;

import com.zalvafen.vhealth.domain.bodycheck.CheckDepartmentBean;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;

/**
 * The packages of one body-check institution as a list (HosDetailActivity): each row is bound,
 * and opens the package's detail with the institution's id, as HosDetailAdapter's package rows
 * do.
 */
public class RecommendPackAdapter extends RecyclerAdapter<CheckProduct> {
    private final HosDetailAdapter rowBinder;

    public RecommendPackAdapter(Context context, int layoutId) {
        super(context, layoutId);
        rowBinder = new HosDetailAdapter(context);
    }

    /** The institution whose id the package detail is opened with. */
    public void setDepartment(CheckDepartmentBean department) {
        rowBinder.setmCheckDepartment(department);
    }

    /** The institution's head, shown above the packages. */
    public void setHeaderView(View headerView) {
        addHeaderView(headerView, 0);
    }

    @Override
    protected void convert(ViewHolder holder, CheckProduct item, int position, int itemType) {
        rowBinder.setmCheckProducts(items);
        // HosDetailAdapter's rows start after its header row, one position later.
        rowBinder.onBindViewHolder(new HosDetailAdapter.PackItemHolder(holder.itemView), position + 1);
    }
}
