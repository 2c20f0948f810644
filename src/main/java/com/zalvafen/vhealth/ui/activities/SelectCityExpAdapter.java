/*
 * Expandable list adapter with provinces as groups and each province's cities as children. Group
 * rows reuse convertView through a parentHolder tag and switch the indicator icon with the
 * expanded state. Child rows are inflated new each time and show the city name in black when
 * getHasValidHos() is 1, light gray otherwise. The province list is held by reference;
 * UpdateTreeNode and notifyDataSetChanged(List) both replace it, but only the latter refreshes the
 * list.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Province;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.List;

public class SelectCityExpAdapter extends BaseExpandableListAdapter {

	private Activity context;
	private List<Province> provinces;
	public static final int PaddingLeft = 36;//父列表元素左边间隔
	public static final int ItemHeight = 48;//列表元素高度
	private LayoutInflater layoutInflater = null;
	private PrefsStore spUtil;

	@SuppressWarnings("deprecation")
	public SelectCityExpAdapter(Activity context, List<Province> provinces, int myPaddingLeft) {
		this.context = context;
		this.provinces = provinces;
		// One inflater from the activity serves both getGroupView and getChildView.
		layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		spUtil = PrefsStore.getInstance();

	}
	
	public List<Province> getCitys(){
		return provinces;
	}
	
	/**
	 * Swaps the data without a refresh, so the caller must call notifyDataSetChanged before the
	 * list redraws.
	 */
	public void UpdateTreeNode(List<Province> Province){
		provinces = Province;
	}

	/**
	 * Replaces the data and calls the base refresh in one step.
	 */
	public void notifyDataSetChanged(List<Province> provinces){
		this.provinces = provinces;
		super.notifyDataSetChanged();
	}
	
	public void RemoveAll()
	{
		// Clears the stored list object itself, so any caller holding the same list sees it
		// emptied; this throws if provinces is null.
		provinces.clear();
	}
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the province's full city list, the same for every childPosition.
		return provinces.get(groupPosition).getCities();
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Child and group ids are simply their positions.
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		List <City> citylist =  provinces.get(groupPosition).getCities();
		// A province whose city list is null counts as having no children, so expanding it shows
		// nothing.
		return citylist == null ? 0 : citylist.size();
	}

	class parentHolder {
		TextView proName;
		ImageView indicator;// 指示器
	}

	
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is not reused here; each call inflates a new row.
		View view = layoutInflater.inflate(R.layout.select_city_exp_item, null);
		TextView cityName = (TextView) view
				.findViewById(R.id.tv_city_name);
		// childPosition must be below getChildrenCount for this group, or get throws.
		City city = provinces.get(groupPosition).getCities().get(childPosition);
		if(city.getHasValidHos() == 1) {
			cityName.setTextColor(context.getResources().getColor(R.color.black));
		}else{
			cityName.setTextColor(context.getResources().getColor(R.color.graylight));
		}
		cityName.setText(city.getCityName());
		return view;
	}

	public Object getGroup(int groupPosition) {
		return provinces.get(groupPosition);
	}

	public int getGroupCount() {
		// A null province list counts as zero groups; the other methods index provinces directly.
		return provinces == null ? 0 : provinces.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Province province = provinces.get(groupPosition);
		parentHolder holder = null;
		// On first use, the row is inflated and its two views are cached in a parentHolder tag;
		// recycled rows read the holder back instead of looking the views up again.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.select_city_item_parent, null);
			holder = new parentHolder();
			convertView.setTag(holder);

			holder.proName = (TextView)convertView.findViewById(R.id.tv_pro_name);
			holder.indicator = (ImageView) convertView
					.findViewById(R.id.select_city_item_indicator);
		} else {
			holder = (parentHolder) convertView.getTag(); 
		}

		holder.proName.setText(province.getProvinceName());
		// Down arrow when the group is open, right arrow when it is closed.
		if (isExpanded) { // true is Expanded or false is not isExpanded
			holder.indicator.setBackgroundResource(R.mipmap.icon_down1);
		} else {
			holder.indicator.setBackgroundResource(R.mipmap.icon_right);
		}
		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public boolean hasStableIds() {
		return true;
	}
	
}
