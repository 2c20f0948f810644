/*
 * Lists saved release reminders, showing doctor, hospital and department, a time and a status
 * label for each. The list is filled through addItem, addItems or notifyDataSetChanged with a
 * list, and rows reuse their views with a holder. Tapping a row opens LetOutTipsDetailsActivity
 * for a result with the reminder and the isFromNoti flag.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.LetoutTips;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.util.ArrayList;
import java.util.List;
import com.zalvafen.vhealth.ui.activities.register.LetOutTipsDetailsActivity;

class TipsAdapter extends BaseAdapter{
	
	
	public TipsAdapter(Context context,boolean isFromNoti) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.isFromNoti = isFromNoti;
	}

	private LayoutInflater inflater;
	private List<LetoutTips> orders = new ArrayList<LetoutTips>();  //放号提醒集合
	private Context context;
	private boolean isFromNoti;

	public int getCount() {
		
		// Returns 0 for a null list, although the other methods assume it is not null.
		return orders == null ? 0 :orders.size();
	}


	public Object getItem(int position) {
		
		return orders.get(position);
	}


	public long getItemId(int position) {
		return position;
	}
	
	public void addItem(LetoutTips order){
		orders.add(order);
	}
	
	public void addItems(List<LetoutTips> orders){
		this.orders.addAll(orders);
	}
	
	/**
	 * Adopts the caller's list itself instead of copying it, so later changes to that list show up
	 * here; null keeps the current list.
	 */
	public void notifyDataSetChanged(List<LetoutTips> orders) {
		if(orders != null){
			this.orders = orders;
		}
		super.notifyDataSetChanged();
	}
	
	public void clear(){
		orders.clear();
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		final LetoutTips order = orders.get(position);
		Holder2 holder;
		// Inflates and binds the holder once per recycled view, and reuses the tagged holder
		// afterwards.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.my_reserve_item, null);
			holder = new Holder2();
			holder.reserveInfo = (TextView) convertView.findViewById(R.id.reserve_info);
			holder.reserveOrderId = (TextView) convertView.findViewById(R.id.reserve_orderid);
			holder.reserveTime = (TextView) convertView.findViewById(R.id.reserve_time);
			holder.stateLayout = (Button) convertView.findViewById(R.id.reserve_state_layout);
			convertView.setTag(holder);
		}else{
			holder = (Holder2) convertView.getTag();
		}
		
		holder.reserveOrderId.setText(order.getDoctorName());
		
		String letoutRealDate = order.getLetoutRealDate();
		// The real release date is shown when present; older reminders without one fall back to a
		// time derived from the notify time.
		if(MethodUtil.isStringNotEmpty(letoutRealDate)){
			holder.reserveTime.setText(letoutRealDate);
		}else{
			String letTime = MethodUtil.getLetTime(order.getNotifyTime());
			holder.reserveTime.setText(letTime);
		}
		
		String reserveInfo = order.getHospitalName() + " " + order.getDepartmentName();
		holder.reserveInfo.setText(reserveInfo);
		
		// Status 0 is the only one with the valid button background; 1, 2 and any other value use
		// the invalid one.
		if(order.getStatus() == 0){
			holder.stateLayout.setBackgroundResource(R.mipmap.btn_valid_bg);
			holder.stateLayout.setText("待提醒");
			
		}else if(1 == order.getStatus()){
			holder.stateLayout.setBackgroundResource(R.mipmap.btn_invalid_bg);
			holder.stateLayout.setText("已提醒");
		}else if(2 == order.getStatus()){
			holder.stateLayout.setBackgroundResource(R.mipmap.btn_invalid_bg);
			holder.stateLayout.setText("已取消");
		}else
		{
			holder.stateLayout.setBackgroundResource(R.mipmap.btn_invalid_bg);
			holder.stateLayout.setText("未知");
		}
		
		
		// The listener is reset on each bind, so a recycled view opens the reminder it now shows;
		// context must be an Activity.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,LetOutTipsDetailsActivity.class);
				intent.putExtra("order", order);
				intent.putExtra("isFromNoti", isFromNoti);
				((Activity) context).startActivityForResult(intent, 1);
			}
		});
		
		return convertView;
	}
	
	
	class Holder2{
		TextView reserveInfo;
		TextView reserveOrderId;
		TextView reserveTime;
		Button stateLayout;
	}

	
}
