package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;

import com.zalvafen.vhealth.domain.bodycheck.ReportBean;

/**
 * Check reports as a list (ReportListActivity): each row is bound, with its download, view and
 * e-mail buttons, as ReportListAdapter binds them; the delay task runs after a report is opened.
 */
public class ReportItemAdapter extends RecyclerAdapter<ReportBean> {
    private final ReportListAdapter rowBinder;

    public ReportItemAdapter(Context context, int layoutId) {
        super(context, layoutId);
        rowBinder = new ReportListAdapter(context);
    }

    public void setDelayTask(Runnable delayTask) {
        rowBinder.setCheckReportRunnable(delayTask);
    }

    @Override
    protected void convert(ViewHolder holder, ReportBean item, int position, int itemType) {
        rowBinder.setReportList(items);
        rowBinder.onBindViewHolder(new ReportListAdapter.ViewHolder(holder.itemView), position);
    }
}
