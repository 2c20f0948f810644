/*
 * Binds each CommonDepartment to one cell of the given layout by writing its department name into
 * tv_dpt_name. RecyclerAdapter owns the list, inflation and recycling, and calls convert once for
 * each cell it binds.
 */
package com.zalvafen.vhealth.ui.adapter.register;

import android.content.Context;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.CommonDepartment;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ViewHolder;

/**
 * 常用科室 grid of the register tab: one department name a cell.
 */
public class CommonDeptAdapter extends RecyclerAdapter<CommonDepartment> {

    public CommonDeptAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, CommonDepartment item, int position, int itemType) {
        ((TextView) holder.findView(R.id.tv_dpt_name)).setText(item.getDeptName());
    }
}
