/*
 * Shows second-level departments (SecondDpt) in an adapter-backed list, one row per entry with
 * only its name. The row layout is inflated only when no recycled view is offered, and its
 * TextView is cached in a Holder on the view's tag.
 */
package com.zalvafen.vhealth.ui.adapter.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.register.SecondDpt;
import com.zalvafen.vhealth.ui.adapter.BaseAdapter;

/**
 * 二级科室列表
 */
public class SecondDptAdapter extends BaseAdapter<SecondDpt> {
    public SecondDptAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflating against the parent without attaching lets the list take the row itself
            // while the parent's layout parameters still apply.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_second_dpt, parent, false);
            holder = new Holder();
            convertView.setTag(holder);
            holder.tvSecondDptName = (TextView) convertView.findViewById(R.id.tv_second_dpt_name);
        } else holder = (Holder) convertView.getTag();
        // mData comes from BaseAdapter; position must be a valid index into it.
        SecondDpt secondDpt = mData.get(position);
        holder.tvSecondDptName.setText(secondDpt.getName());
        return convertView;
    }

    class Holder {
        private TextView tvSecondDptName;
    }
}
