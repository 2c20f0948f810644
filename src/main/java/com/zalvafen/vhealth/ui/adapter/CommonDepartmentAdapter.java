/*
 * Shows a list of common departments, each row giving the department name on a background chosen
 * by its position. Tapping a row records a statistics event keyed by the department name and opens
 * SelectDoctorByCommonDptActivity for that department. Rows reuse their views through a Holder
 * kept in the view tag. notifyDataSetChanged(List) swaps in a new list reference before asking the
 * list view to redraw.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.analysis.UMengStatistics;
import com.zalvafen.vhealth.domain.CommonDepartment;
import com.zalvafen.vhealth.ui.activities.SelectDoctorByCommonDptActivity;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.util.HashMap;
import java.util.List;

public class CommonDepartmentAdapter extends BaseAdapter{

	private List<CommonDepartment> cities;
	private Context mContext;

	public CommonDepartmentAdapter(List<CommonDepartment> cities,Context context){
		this.cities=cities;
		mContext=context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view asks for no items until a list is set.
		return cities == null?0:cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show after the next
	 * redraw.
	 */
	public void notifyDataSetChanged(List<CommonDepartment> cities){
		this.cities=cities;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CommonDepartment city = cities.get(position);
		Holder holder;
		// Child views are looked up only when a row is first inflated; a reused row gets its
		// Holder back from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_color_item,null);
			holder = new Holder();
			convertView.setTag(holder);
			holder.cityName = (TextView) convertView.findViewById(R.id.tv_city_name);
			holder.layoutcolor= (LinearLayout) convertView.findViewById(R.id.layoutcolor);
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.cityName.setText(city.getDeptName());
		// The colour follows the position rather than the department, so a reused view is
		// recoloured on each bind.
		MethodUtil.setCommonDepartmentBg(holder.layoutcolor,position);
		// A fresh listener on each bind keeps the click tied to the department shown now, not the
		// one a reused view held before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String dept = city.getDeptName();
				HashMap<String,String> map = new HashMap<>();
				map.put("dept", dept);
				UMengStatistics.count(mContext, "INDEX_Common office", map);

				Intent in = new Intent(mContext, SelectDoctorByCommonDptActivity.class);
				// The screen reads the department under "data" and sends its name and id as
				// regSubject/regId (they were put as extras under those names, which it never read).
				in.putExtra("data", city);
				mContext.startActivity(in);
			}
		});
		return convertView;
	}
	
	class Holder{
		TextView cityName;
		LinearLayout layoutcolor;
	}

}
