/*
 * Lists provinces and drives a linked CityTabAdapter. Tapping a province highlights it with a
 * white background and blue text, redraws the previous row, clears the city selection and replaces
 * the city list with that province's cities. A separate flag, set by select() and read by
 * canLoadMore(), is kept apart from the highlight.
 */
package com.zalvafen.vhealth.ui.adapter.famousdoc;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.analytics.UedTracker;
import com.zalvafen.vhealth.domain.Province;
import com.zalvafen.vhealth.ui.adapter.BaseViewHolder;
import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;

//名医导航 列表省份page
public class ProvinceTabAdapter extends HeaderFooterRecyclerAdapter<Province> {
	/**
	 * Position of the highlighted province; -1 means none is highlighted.
	 */
	private int selectedPosition = -1;
	private CityTabAdapter cityAdapter;
	/**
	 * Starts false; select() sets it, and canLoadMore() reports it.
	 */
	private boolean selected;
	public ProvinceTabAdapter(Context context) {
		super(context, R.layout.item_fd_tab_province);
	}

	public boolean canLoadMore() {
		return selected;
	}

	public void select(){
		selected = true;
	}

	@Override
	protected void convert(BaseViewHolder holder, final Province province, final int position, int itemType) {

		if (position == selectedPosition) {
			holder.setBackgroundColor2(R.id.tv_name, ContextCompat.getColor(context, R.color.white));
			holder.setTextColor2(R.id.tv_name, ContextCompat.getColor(context, R.color.yjk_3d91fe));
		} else {
			holder.setBackgroundColor2(R.id.tv_name, ContextCompat.getColor(context, R.color.yjk_f3f3f3));
			holder.setTextColor2(R.id.tv_name, ContextCompat.getColor(context, R.color.black));
		}
		holder.setText2(R.id.tv_name, province.getProvinceName());

		holder.setOnClickListener2(R.id.tv_name, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UedTracker.trackEvent("my_frontpage_regionlist");
				// The old position is saved so its row can lose the highlight; -1 is skipped
				// because no row has that position.
				int previousPosition = selectedPosition;
				selectedPosition = position;
				if (previousPosition != -1) {
					notifyItemChanged(previousPosition);
				}
				notifyItemChanged(selectedPosition);

				// Nothing happens to the cities until setCityAdapter is called. The selection is
				// reset before the list is swapped so that no stale index highlights a row of the
				// new province.
				if (cityAdapter != null) {
					cityAdapter.resetSelection();
					cityAdapter.setItems(province.getCities());
				}
			}
		});
	}

	public void setCityAdapter(CityTabAdapter adapter) {
		cityAdapter = adapter;
	}

}
