package com.zalvafen.vhealth.ui.adapter.integral;

import android.content.Context;

import com.zalvafen.vhealth.domain.integral.IntegralRecord;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ViewHolder;

/**
 * Rows of the telecom-points exchange records (ExchangeRecordsFragment), one row layout each.
 * IntegralRecord carries no fields yet, so a row binds nothing beyond its layout.
 */
public class IntegralRecordAdapter extends RecyclerAdapter<IntegralRecord> {

    public IntegralRecordAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, IntegralRecord item, int position, int itemType) {
    }
}
