/*
 * Lists patients to choose from, with a special row whose patient id is "addPatient" that shows an
 * add prompt and icon instead of a name and verification text. Other rows show the patient's name
 * and, when the authentication tag is non-empty, a green verified or red unverified text. When a
 * select listener is set, a tap on a row passes that row's Patient to it.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Patient;

import java.util.List;

public class PatientAdapter extends BaseAdapter <Patient> {

	
	private Context context;
	/**
	 * Null by default; rows get no click listener of their own until one is set.
	 */
	private OnPatientSelectListener onPatientSelectListener;

	public PatientAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// mData is the list held by the base adapter.
		Patient ada = mData.get(position);
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_patient, null);
			holder = new Holder();
			convertView.setTag(holder);
			holder.phoneCheckTV = (TextView)convertView.findViewById(R.id.phone_check_tv);
			holder.patientName = (TextView)convertView.findViewById(R.id.select_pateint_item_patientname);
			holder.ivAdd = (ImageView) convertView.findViewById(R.id.addimage);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		// phoneCheckTV is checked for null before every use.
		if (holder.phoneCheckTV != null) {
			String authenticationTag = ada.getAuthenticationTag();
			// Cleared first so a recycled row does not keep the previous patient's check text.
			holder.phoneCheckTV.setText("");
			if (!TextUtils.isEmpty(authenticationTag)) {
				// A tag starting with "1" shows the verified text in green; any other non-empty
				// tag shows red. An empty tag shows no check text.
				if (authenticationTag.startsWith("1")) {
					holder.phoneCheckTV.setTextColor(context.getResources().getColor(R.color.green) );
					holder.phoneCheckTV.setText(context.getString(R.string.check_yes));
				}else {
					holder.phoneCheckTV.setBackgroundDrawable(null);
					holder.phoneCheckTV.setTextColor(context.getResources().getColor(R.color.red) );
					holder.phoneCheckTV.setText(context.getString(R.string.check_no));
				}
			}
			
			// The add row never shows check text.
			if ("addPatient".equals(ada.getPatientId())) {
				holder.phoneCheckTV.setVisibility(View.GONE);
			}else {
				holder.phoneCheckTV.setVisibility(View.VISIBLE);
			}
		}
		
		
		// Each branch sets both name and icon visibility, so recycled rows switch cleanly between
		// the add row and patient rows.
		if ("addPatient".equals(ada.getPatientId())) {
			if (holder.phoneCheckTV != null) {
				holder.phoneCheckTV.setVisibility(View.GONE);
			}
			holder.patientName.setText(R.string.register_add_patient_select);
			holder.patientName.setVisibility(View.VISIBLE);
			holder.ivAdd.setVisibility(View.VISIBLE);
		}else {
			holder.patientName.setText(ada.getName());
			holder.ivAdd.setVisibility(View.GONE);
			holder.patientName.setVisibility(View.VISIBLE);
		}
		// With a select listener, a tap on a row tells the screen which patient (or the add row)
		// was chosen; without one the list's own item clicks apply.
		if (onPatientSelectListener != null) {
			// Captured per bind, so a recycled row reports the patient it currently shows.
			final Patient selected = ada;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPatientSelectListener.onPatientSelected(selected);
				}
			});
		}
		return convertView;
	}

	public void setPatients(List<Patient> patients) {
		// Hands the list to the base adapter's changeList.
		changeList(patients);
	}

	public void setOnPatientSelectListener(OnPatientSelectListener listener) {
		this.onPatientSelectListener = listener;
	}

	/**
	 * Receives the chosen Patient, including the "addPatient" row.
	 */
	public interface OnPatientSelectListener {
		void onPatientSelected(Patient patient);
	}
	
	
	/**
	 * Cached in each row's tag by getView.
	 */
	class Holder {
		TextView patientName ,phoneCheckTV;
		ImageView  ivAdd;

	}

}
