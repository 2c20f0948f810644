/*
 * Shows hospitals with name, address, grade, a registrable marker and a photo. Tapping a row
 * records a statistics event and opens HostpitalDetailsActivity for that hospital. Photos load
 * through the shared Universal Image Loader instance, with the image view tagged by its URL so a
 * late load cannot land on a reused row. The list passed in is used directly; addItems extends it
 * and notifyDataSetChanged(List) replaces it.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.analysis.UMengStatistics;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.ui.activities.HostpitalDetailsActivity;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;

import java.util.List;

public class HotHospitalAdapter extends BaseAdapter {

	private List<Hospital> hospitals;
	private Context context;

	public HotHospitalAdapter(List<Hospital> hospitals, Context context) {
		this.hospitals = hospitals;
		this.context = context;
	}

	/**
	 * Appends to the held list, which is the caller's own list, and does not redraw; call
	 * notifyDataSetChanged afterwards.
	 */
	public void addItems(List<Hospital> list) {
		hospitals.addAll(list);
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list given to the constructor or to
		// notifyDataSetChanged must not be null.
		return hospitals.size();
	}

	@Override
	public Object getItem(int position) {
		return hospitals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void notifyDataSetChanged(List<Hospital> hospitals) {
		this.hospitals = hospitals;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Hospital hospital = hospitals.get(position);
		Holder holder;
		// Child views are found only when a row is first inflated; a reused row brings its Holder
		// back through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.select_hospital_item, null);
			holder = new Holder();
			convertView.setTag(holder);
			holder.hotpitalName = (TextView) convertView.findViewById(R.id.select_hospital_item_hospitalname);
			holder.hospitalAddr = (TextView) convertView.findViewById(R.id.select_hospital_item_hospital_address);
			holder.hospitalLevel = (TextView) convertView.findViewById(R.id.select_hospital_item_level);
			holder.tvdistan = (TextView) convertView.findViewById(R.id.tvdistan);
			holder.canRegister = (TextView) convertView.findViewById(R.id.canRegister);
			holder.layoutdistans = (LinearLayout) convertView.findViewById(R.id.layoutdistans);
			holder.detailline = (LinearLayout) convertView.findViewById(R.id.detailline);
			holder.layoutDetail = convertView.findViewById(R.id.select_hospital_item_todetail);
			holder.layout = (ImageView) convertView.findViewById(R.id.layout);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The detail link and the distance box are hidden on every row, whatever a reused view
		// showed before.
		holder.layoutDetail.setVisibility(View.GONE);
		holder.layoutdistans.setVisibility(View.GONE);
		holder.layoutDetail.setVisibility(View.GONE);
		if (hospital.getIsRegAble())
			holder.canRegister.setVisibility(View.VISIBLE);
		else
			holder.canRegister.setVisibility(View.GONE);
		holder.hotpitalName.setText(hospital.getHospitalName());
		holder.hospitalAddr.setText(hospital.getAddress());
		holder.hospitalLevel.setText(hospital.getGrade());

		// The URL is set as the tag before loading. If the row is reused for hospital B while A's
		// photo is still loading, the tag then holds B's URL, so the callback drops A's finished
		// bitmap.
		if (hospital.getPhoto() != null && hospital.getPhoto().length() > 0) {
			holder.layout.setTag(hospital.getPhoto());
			final ImageView image = holder.layout;
			ImageLoader.getInstance().displayImage(hospital.getPhoto(), image, ImageLoaderUtil.getDisplayImageOptionsHospital(),
					new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if(image.getTag() != null && image.getTag().equals(imageUri)){
								image.setImageBitmap(loadedImage);
							}
						}
					});
		} else {
			// With no photo, any pending load is cancelled and the tag cleared, so neither an old
			// request nor a late callback can fill this row.
			ImageLoader.getInstance().cancelDisplayTask(holder.layout);
			holder.layout.setTag(null);
			holder.layout.setImageDrawable(null);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengStatistics.count(context, "INDEX_Popular hos");
				Intent it = new Intent(context, HostpitalDetailsActivity.class);
				it.putExtra("hospital", hospital);
				// The details screen receives the hospital itself and a regtype of 0.
				it.putExtra("regtype", 0);
				context.startActivity(it);
			}
		});
		return convertView;
	}

	class Holder {
		ImageView layout;
		TextView hotpitalName;
		TextView hospitalAddr;
		TextView hospitalLevel;
		TextView tvdistan;
		TextView canRegister;
		LinearLayout layoutdistans;
		LinearLayout detailline;
		View layoutDetail;
	}

}
