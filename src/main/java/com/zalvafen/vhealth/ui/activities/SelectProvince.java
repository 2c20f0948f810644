/*
 * Shows the province list and hands the tapped province back to the activity that started this
 * screen. initBody registers the activity with AppManager, finds the list and calls loadProvinces.
 * loadProvinces queries RegionDao on a worker thread, then switches to the UI thread to build a
 * ProvinceAdapter. Each row's click listener calls returnSelectedProvince, which puts the Province
 * under "data" with RESULT_OK and finishes.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.storage.RegionDao;
import com.zalvafen.vhealth.domain.Province;

import java.util.List;

public class SelectProvince extends SuperActivity{

	private ListView listView;
	/**
	 * Written by the worker thread in loadProvinces and read by bindAdapter on the UI thread; it
	 * stays null until the query returns.
	 */
	private List<Province> provinces;

	private ProvinceAdapter adapter;
	
	/**
	 * 把所选省份返回
	 * 
	 * @param province
	 */
	private void returnSelectedProvince(Province province){
		// The caller reads the chosen province from the "data" extra of this result intent.
		Intent resultIntent = new Intent();
		resultIntent.putExtra("data", province);
		// setResult must come before finish so the result is delivered to the caller.
		setResult(RESULT_OK,resultIntent);
		finish();
	}
	
	private void loadProvinces(){
		new Thread(new Runnable() {
			public void run() {
				RegionDao addressCache = RegionDao.getInstance();
				// The storage query runs here, off the UI thread, so the list screen does not
				// block while it loads.
				provinces = addressCache.queryProvinces(null,false);
				
				// ListView may only be touched on the UI thread, so the adapter is bound there
				// once the query has finished.
				runOnUiThread(new Runnable() {
					public void run() {
						bindAdapter();
					}
				});
			}
		}).start();
	}
	
	private void bindAdapter(){
		adapter = new ProvinceAdapter(provinces, this);
		listView.setAdapter(adapter);
	}
	
	@Override
	public String getTitleText() {
		return "选择省份";
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.select_province;
	}
	
	@Override
	public void initBody() {
		AppManager.getInstance().addActivity(this);;
		
		listView = (ListView) findViewById(R.id.listview);
		
		loadProvinces();
	}

 

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class ProvinceAdapter extends BaseAdapter {

		private List<Province> provinces;
		private LayoutInflater inflater;

		public ProvinceAdapter(List<Province> provinces, Context context) {
			this.provinces = provinces;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list from the query gives zero rows, so the screen shows an empty list
			// instead of failing.
			return provinces == null ? 0 : provinces.size();
		}

		@Override
		public Object getItem(int arg0) {
			return provinces.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row position doubles as the item id.
			return arg0;
		}

		@Override
		public View getView(int arg0, View cv, ViewGroup arg2) {
			final Province province = provinces.get(arg0);
			ViewHolder holder;
			// A row is inflated only when there is no recycled view; the ViewHolder stored in the
			// tag caches the TextView so findViewById runs once per inflated row.
			if (cv == null) {
				cv = inflater.inflate(R.layout.select_city_item, null);
				holder = new ViewHolder();
				cv.setTag(holder);
				holder.cityName = (TextView) cv
						.findViewById(R.id.tv_city_name);
			} else {
				holder = (ViewHolder) cv.getTag();
			}

			holder.cityName.setText(province.getProvinceName());

			// The listener is set again on every bind because a recycled row may now show a
			// different province; it captures the final province for this position.
			cv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					returnSelectedProvince(province);
				}
			});

			return cv;
		}

		class ViewHolder {
			TextView cityName;
		}
	}

}
