/*
 * Supplies a list view with MobileWaiting records, one row each. A row shows the creation time,
 * the doctor, department and hospital names, the patient name and a status button. Rows are reused
 * through a Holder kept in the view tag. Tapping a row opens RecMobileWaitingDetail for a result
 * with request code 1.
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
import com.zalvafen.vhealth.domain.MobileWaiting;

import java.util.ArrayList;
import java.util.List;

class MyAdapter extends BaseAdapter {
	private List<MobileWaiting> waitings = new ArrayList<>();
	private LayoutInflater inflater;
	private Context context;

	/**
	 * The context is also cast to Activity when a row is clicked, so it must be an Activity.
	 */
	public MyAdapter(Context cxt) {
		inflater = LayoutInflater.from(cxt);
		context = cxt;
	}
	@Override
	public int getCount() {
		return waitings == null ? 0 : waitings.size();
	}

	@Override
	public Object getItem(int i) {
		return waitings.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Neither add method, nor clear, refreshes the list; call notifyDataSetChanged afterwards.
	 */
	public void addItem(MobileWaiting order) {
		waitings.add(order);
	}

	public void addItems(List<MobileWaiting> orders) {
		waitings.addAll(orders);
	}

	/**
	 * A non-null list replaces the held one by reference, so later add or clear calls change the
	 * caller's list; null keeps the current data and only refreshes.
	 */
	public void notifyDataSetChanged(List<MobileWaiting> orders) {

		if (orders != null) {
			waitings = orders;
		}
		super.notifyDataSetChanged();

	}
	public void clear(){
		waitings.clear();
	}

	@Override
	public View getView(int i, View v, ViewGroup viewGroup) {
		String state;
		final MobileWaiting order = waitings.get(i);
		Holder holder;
		// A recycled row already has its Holder in the tag, so the child lookups run only when a
		// row is first inflated.
		if (v == null) {
			v = inflater.inflate(R.layout.urgentrecord_item, null);
			holder = new Holder();
			holder.statulayout = (Button) v.findViewById(R.id.reserve_state_layout);
			holder.depandhospital = (TextView) v.findViewById(R.id.hospitalaname);
			holder.patientname = (TextView) v.findViewById(R.id.patientname);
			holder.comedate = (TextView) v.findViewById(R.id.comedate);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		String dataTime = order.getCreateTime();
		holder.comedate.setText(dataTime);

		//科室和医院名称、医生名称
		String  reserveInfo =  order.getDocName()+"-"+order.getDepName()+"-"+ order.getHospName();
		// The parts run doctor, department, hospital, joined by "-".
		holder.depandhospital.setText(reserveInfo);

		//预约的患者姓名
		holder.patientname.setText(order.getPatientName());
		//候诊状态
		state = order.getStatus();
		// Only status "0" gets the active style; any other value, null included, gets the ended
		// style.
		if ("0".equals(state)) {
			holder.statulayout.setBackgroundResource(R.mipmap.btn_valid_bg);
			holder.statulayout.setText("正在候诊");
		} else {
			holder.statulayout.setBackgroundResource(R.mipmap.btn_invalid_bg);
			holder.statulayout.setText("候诊结束");
		}

		// The listener is set on every bind, not only at inflation, so a recycled row opens the
		// record it shows now rather than the one it was first built for.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,RecMobileWaitingDetail.class);
				intent.putExtra("data",order);
				((Activity)context).startActivityForResult(intent,1);
			}
		});

		return v;
	}



}
