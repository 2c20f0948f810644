/*
 * Shows a list of hospitals and turns a row tap into the next step of a registration or card flow.
 * Each row shows name, address, grade, photo, an optional distance and a registrable badge.
 * setIntentData must be called before rows are tapped, because cmd and regtype decide what a tap
 * does. With the add-card command the tapped hospital is returned to the calling Activity.
 * Otherwise a new registration object for regtype is cached in MyCacheUtil and SelectDptActivity
 * is opened. The detail area of a row opens HostpitalDetailsActivity.
 */
package com.zalvafen.vhealth.ui.adapter.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.QuickRegister;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.domain.TogetherRegister;
import com.zalvafen.vhealth.ui.activities.HostpitalDetailsActivity;
import com.zalvafen.vhealth.ui.activities.SelectDptActivity;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectHospitalForSearchAdapter extends BaseAdapter {
	
	/**
	 * Kept as the caller's list, not a copy, so addItems and removeAllItems also change the list
	 * that was passed in.
	 */
	private List<Hospital> hospitals;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Chooses which registration object a row tap caches: 0 Register, 1 QuickRegister, 2
	 * TogetherRegister.
	 */
	private int regtype;
	private String cmd;
	private boolean isSearch;
	/**
	 * Read on every bind, so callers change it and then refresh the list to show or hide the
	 * distance row.
	 */
	public  boolean isSortByDistance=false;
	
	/**
	 * A null list becomes an empty list, so getCount returns 0 instead of throwing.
	 */
	public SelectHospitalForSearchAdapter(List<Hospital> list, Context context) {
		if (list == null) {
			hospitals = new ArrayList<Hospital>();
		} else {
			hospitals = list;
		}
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public SelectHospitalForSearchAdapter(Context context) {
		this(null, context);
	}
	
	public void setIntentData(String cmd,int regtype,boolean isSearch){
		this.cmd=cmd;
		this.regtype=regtype;
		this.isSearch = isSearch;
	}
	
	/**
	 * Neither this method nor removeAllItems notifies the list, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void addItems(List<Hospital> list){
		hospitals.addAll(list);
	}
	
	public void removeAllItems(){
		this.hospitals.clear();
	}
	
	public int getCount() {
		return hospitals.size();
	}

	public Object getItem(int position) {
		return hospitals.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces the backing list rather than copying it. The list must not be null, because
	 * getCount calls size() on it.
	 */
	public void notifyDataSetChanged(List<Hospital> list) {
		hospitals=list;
		super.notifyDataSetChanged();
	}

	class Holder {
		TextView hotpitalName;
		TextView hospitalAddr;
		TextView hospitalLevel;
		TextView tvdistan;
		TextView canRegister;
		LinearLayout layoutdistans;
		ImageView layout;
		View layoutDetail;
	}	
	
	
	/**
	 * Recycled rows keep their old visibility and listeners, so each bind sets them again for the
	 * current hospital. The final hospital is captured by both click listeners.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Hospital hospital = hospitals.get(position);
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_hospital_item, null);
			holder = new Holder();
			convertView.setTag(holder);
			holder.hotpitalName = (TextView) convertView
					.findViewById(R.id.select_hospital_item_hospitalname);
			holder.hospitalAddr = (TextView) convertView
					.findViewById(R.id.select_hospital_item_hospital_address);
			holder.hospitalLevel = (TextView) convertView
					.findViewById(R.id.select_hospital_item_level);
			holder.tvdistan =(TextView) convertView.findViewById(R.id.tvdistan);
			holder.canRegister=(TextView)convertView.findViewById(R.id.canRegister);
			holder.layoutdistans=(LinearLayout) convertView.findViewById(R.id.layoutdistans);
			holder.layoutDetail = convertView
					.findViewById(R.id.select_hospital_item_todetail);
			holder.layout=(ImageView) convertView.findViewById(R.id.layout);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		if("cmd_select_hospital_for_addcard".equals(cmd)){
			holder.layoutDetail.setVisibility(View.GONE);
		}
		
		if(isSortByDistance){
			holder.layoutdistans.setVisibility(View.VISIBLE);
			// A distance of 2.5 is shown as "2.5km".
			holder.tvdistan.setText(hospital.getDistance()+"km");
		}else{
			holder.layoutdistans.setVisibility(View.GONE);
		}
		if(hospital.getIsRegAble()){
			holder.canRegister.setVisibility(View.VISIBLE);
		}else{
			holder.canRegister.setVisibility(View.GONE);
		}
		
		
		holder.hotpitalName.setText(hospital.getHospitalName());
		holder.hospitalAddr.setText(hospital.getAddress());
		holder.hospitalLevel.setText(hospital.getGrade());

		// A null or empty photo URL skips loading and shows the hos_bg placeholder.
		if(hospital.getPhoto() != null && hospital.getPhoto().length() > 0){
			ImageLoaderGlideUtils.displayImage(holder.layout, hospital.getPhoto(), R.mipmap.hos_bg);
		}else{
			holder.layout.setImageResource(R.mipmap.hos_bg);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For the add-card command the hospital goes back under the "data" key with
				// RESULT_OK, and the screen closes. The context must be an Activity.
				if("cmd_select_hospital_for_addcard".equals(cmd)){
					Intent data=new Intent();
					data.putExtra("data",hospital);
					((Activity)context).setResult(Activity.RESULT_OK, data);
					((Activity)context).finish();
				}else{
					// A regtype other than 0, 1 or 2 caches nothing, but still opens
					// SelectDptActivity.
					switch(regtype){
					case 0:	Register register = new Register();
					register.setHospital(hospital);
					MyCacheUtil.setRegister(register);
						break;
					case 1:	QuickRegister qregister = new QuickRegister();
					qregister.setHospital(hospital);
					MyCacheUtil.setQRegister(qregister);
						break;
					case 2: TogetherRegister tregister = new TogetherRegister();
					tregister.setHospital(hospital);
					MyCacheUtil.setTregister(tregister);
					    break;
					}
					// Type 2 only caches the together-registration and closes the screen. The
					// other types go on to department selection, carrying the hospital, regtype
					// and isSearch.
					if(regtype!=2){
						Intent it=new Intent(context.getApplicationContext(), SelectDptActivity.class);
						it.putExtra("hospital", hospital);
						it.putExtra("regtype", regtype);
						it.putExtra("isSearch", isSearch);
						context.startActivity(it);	
					}else{
						((Activity)context).finish();
					}
				}
			}
		});

		holder.layoutDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(context, HostpitalDetailsActivity.class);
				it.putExtra("hospital", hospital);
				it.putExtra("regtype", regtype);
				context.startActivity(it);
			}
		});
		return convertView;
	}


}
