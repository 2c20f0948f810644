/*
 * Binds a list of question records to one inflated row each, filling a sender label and a message
 * text; setRecords swaps in the list and refreshes, with null treated as empty.
 */
package com.zalvafen.vhealth.ui.adapter.askdoctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.askdoctor.RecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of an answered question, one row each: who wrote it (the doctor's name for the
 * doctor's side, "我" for the user's own) and what was written.
 */
public class ImHistoryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Never null, because setRecords replaces a null argument with an empty list.
     */
    private List<RecordBean> records = new ArrayList<RecordBean>();

    public ImHistoryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setRecords(List<RecordBean> records) {
        this.records = records == null ? new ArrayList<RecordBean>() : records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public RecordBean getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when no recycled view is offered; both text fields are set on
        // every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_im_history_record, parent, false);
        }
        RecordBean record = records.get(position);
        TextView fromView = (TextView) convertView.findViewById(R.id.tv_record_from);
        TextView contentView = (TextView) convertView.findViewById(R.id.tv_record_content);
        // Only a role exactly equal to "manager" shows the record's manager name; any other role,
        // including null, shows "我".
        fromView.setText("manager".equals(record.getRole()) ? record.getManagerName() : "我");
        // A record with no message object shows empty text, so a recycled row does not keep an
        // older message.
        contentView.setText(record.getRecordMsgBean() != null ? record.getRecordMsgBean().getContent() : "");
        return convertView;
    }
}
