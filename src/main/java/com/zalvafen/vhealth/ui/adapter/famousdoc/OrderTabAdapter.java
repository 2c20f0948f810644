/*
 * Lists sort options with a single selection. A tap logs the option with its 1-based index,
 * redraws the old and new highlighted rows, and then posts a type-2 SelectChangeEvent with the
 * option's name and its value.
 */
package com.zalvafen.vhealth.ui.adapter.famousdoc;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.analytics.UedTracker;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.model.SelectChangeEvent;
import com.zalvafen.vhealth.domain.famousdoc.FamousDocTabOrderItem;
import com.zalvafen.vhealth.ui.adapter.BaseViewHolder;
import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;

import java.util.HashMap;
import java.util.Map;

//名医导航 列表排序page
public class OrderTabAdapter extends HeaderFooterRecyclerAdapter<FamousDocTabOrderItem> {

	/**
	 * Position of the highlighted option; -1 means none is highlighted.
	 */
	private int selectedPosition = -1;

	public OrderTabAdapter(Context context) {
		super(context, R.layout.item_fd_tab_order);
	}

	@Override
	protected void convert(BaseViewHolder holder, final FamousDocTabOrderItem order, final int position, int itemType) {
		holder.setVisibility2(R.id.v_line, View.VISIBLE);
		holder.setText2(R.id.tv_name, order.getName());
		
		// The colour and check icon are set on every bind, because recycled holders would
		// otherwise keep an old highlight.
		holder.setTextColor2(R.id.tv_name, ContextCompat.getColor(context, selectedPosition == position ? R.color.yjk_3d91fe : R.color.yjk_888888));
		holder.setVisibility2(R.id.iv_select, selectedPosition == position ? View.VISIBLE : View.GONE);

		holder.setOnClickListener2(R.id.tv_name, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String,String> params = new HashMap<String ,String>();
				// 1-based index: the first option reports "1".
				params.put("Index",String.valueOf(position+1));
				UedTracker.trackEventWithParams("my_frontpage_orderbylist",order.getName(),params);
				updateSelection();
				// For sort options the event carries the option's value rather than an id.
				EventBusHelper.postOnMainThread(new SelectChangeEvent(2, order.getName(), order.getValue()));
			}

			private void updateSelection() {
				// The previous row is redrawn before the index changes so it loses its highlight,
				// and then the tapped row is redrawn with it.
				notifyItemChanged(selectedPosition);
				selectedPosition = position;
				notifyItemChanged(selectedPosition);
			}
		});
	}

}
