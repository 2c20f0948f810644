/*
 * Shows first-level departments where one row is marked selected with a white background and
 * highlight text color, while the others get a gray background and the default color. The selected
 * index lives in itemClick and is changed through setItemClick.
 */
package com.zalvafen.vhealth.ui.adapter.register;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.register.FirstDpt;
import com.zalvafen.vhealth.ui.adapter.BaseAdapter;

public class FirstDptAdapter extends BaseAdapter<FirstDpt> {

	/**
	 * Index of the highlighted row; it starts at 0, so the first row appears selected until
	 * setItemClick is called.
	 */
	private int itemClick;
	private int tvClickColor;
	private int tvDefaughtColor;
	
	public FirstDptAdapter(Context context) {
		super(context);
		// Both colors are resolved once here rather than on every bind.
		tvClickColor = ViewUtils.getColor(context, R.color.conditiontext);
		tvDefaughtColor = ViewUtils.getColor(context, R.color.coupon_history);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_select_first_dpt, parent, false);
			holder = new Holder();
			convertView.setTag(holder);
			holder.tvFirstDptName = (TextView) convertView
					.findViewById(R.id.tv_first_dpt_name);
		} else {
			holder = (Holder) convertView.getTag();
		}

		FirstDpt firstDpt = mData.get(position);
		holder.tvFirstDptName.setText(firstDpt.getName());

		if (position == itemClick) {
			convertView.setBackgroundResource(R.color.white);
			holder.tvFirstDptName.setTextColor(tvClickColor);
		} else {
			convertView.setBackgroundResource(R.color.dpt_gray);
			holder.tvFirstDptName.setTextColor(tvDefaughtColor);
		}
		return convertView;
	}
	
	public void setItemClick(int position){
		itemClick = position;
		// Redrawing the list is what moves the highlight, since getView compares each position
		// with itemClick.
		notifyDataSetChanged();
	}

	class Holder {
		private TextView tvFirstDptName;
	}

}
