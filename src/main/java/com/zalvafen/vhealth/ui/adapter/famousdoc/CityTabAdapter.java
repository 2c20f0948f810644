/*
 * Lists the cities of one province and colours the row at selectedPosition with the highlight
 * colour and every other row black. A tap posts a type-0 SelectChangeEvent on the main thread
 * carrying the city name, the city id and the province id.
 */
package com.zalvafen.vhealth.ui.adapter.famousdoc;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.model.SelectChangeEvent;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.ui.adapter.BaseViewHolder;
import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;

//名医导航 列表城市page
public class CityTabAdapter extends HeaderFooterRecyclerAdapter<City> {
	/**
	 * -1 means no row is highlighted, because adapter positions start at 0 and so none can match
	 * it.
	 */
	private int selectedPosition = -1;

	public CityTabAdapter(Context context) {
		super(context, R.layout.item_fd_tab_province);
	}

	@Override
	protected void convert(BaseViewHolder holder, final City city, final int position, int itemType) {

		if (position == selectedPosition) {
			holder.setTextColor2(R.id.tv_name, ContextCompat.getColor(context, R.color.yjk_3d91fe));
		} else {
			holder.setTextColor2(R.id.tv_name, ContextCompat.getColor(context, R.color.black));
		}
		holder.setText2(R.id.tv_name, city.getCityName());

		holder.setOnClickListener2(R.id.tv_name, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The city id is turned into a string because the event carries its id as a
				// string.
				SelectChangeEvent changeEvent = new SelectChangeEvent(0, city.getCityName(), String.valueOf(city.getCityId()));
				changeEvent.setProvinceId(city.getProvinceId());
				EventBusHelper.postOnMainThread(changeEvent);
			}
		});

	}

	//再选择省份的tab时上一次选择要重置
	public void resetSelection() {
		// ProvinceTabAdapter calls this before it loads a new province's cities, so an index from
		// the old list cannot highlight a row in the new one.
		selectedPosition = -1;
	}

}
