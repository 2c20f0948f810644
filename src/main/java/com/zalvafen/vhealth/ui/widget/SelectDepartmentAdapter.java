/*
 * Lists departments and turns a tap into disease selection. A tap caches a new Register holding
 * only that department, then opens SelectDiseaseActivity with the local and tapped department ids.
 * The adapter keeps its own copy of the department list and refills it on notifyDataSetChanged.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.DepartmentForV3;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.ui.activities.SelectDiseaseActivity;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectDepartmentAdapter extends BaseAdapter {
	
	private List<DepartmentForV3> hospital;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The list must not be null, because size() is called on it. Its items are copied, so later
	 * changes to the caller's list are not seen.
	 */
	public SelectDepartmentAdapter(List<DepartmentForV3> list, Context context) {
		hospital = new ArrayList<DepartmentForV3>();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				hospital.add(list.get(i));
			}
		}
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return hospital.size();
	}

	public Object getItem(int position) {
		return hospital.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Clears and refills the private copy, then refreshes the view. A null argument throws.
	 */
	public void notifyDataSetChanged(List<DepartmentForV3> List) {
		hospital.clear();
		if (List.size() > 0) {
			for (int i = 0; i < List.size(); i++) {
				hospital.add(List.get(i));
			}
		}
		super.notifyDataSetChanged();
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		final DepartmentForV3 department = hospital.get(position);
		Holder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_department_item, null);
			holder = new Holder();
			convertView.setTag(holder);
			holder.departmentName = (TextView) convertView
					.findViewById(R.id.select_department_item_name);
			holder.layoutDetail = convertView
					.findViewById(R.id.select_hospital_item_todetail);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Set on every bind, so recycled rows always show the detail view.
		holder.layoutDetail.setVisibility(View.VISIBLE);

		holder.departmentName.setText(department.getDepartmentName());
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(context,SelectDiseaseActivity.class);
				// Replaces any cached Register with one holding only this department, its id
				// turned into a String.
				Register register = new Register();
				register.setDepartment(new Department(String.valueOf(department.getDepartmentId()),department.getDepartmentName()));
				MyCacheUtil.setRegister(register);
				in.putExtra("loDepId",MethodUtil.getLoDepId(context));
				// ltDepId is sent as a String, e.g. id 12 becomes "12".
				in.putExtra("ltDepId",department.getDepartmentId()+"");
				context.startActivity(in);
			}
		});
		return convertView;
	}
}
