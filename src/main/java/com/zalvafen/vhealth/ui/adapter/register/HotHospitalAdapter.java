/*
 * Shows a list of Hospital entries as tappable cards. getView inflates select_hospital_item only
 * when no recycled row is given and caches its views in a Holder on the tag. It then rebinds the
 * name, address, grade and photo, hides the distance and detail areas, and shows the registrable
 * marker only when the hospital allows registration. Tapping a card records a UMeng count event
 * and opens that hospital's detail screen.
 */
package com.zalvafen.vhealth.ui.adapter.register;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.analysis.UMengStatistics;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.ui.activities.HospitalDetailActivity;
import com.zalvafen.vhealth.ui.adapter.BaseAdapter;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;

public class HotHospitalAdapter extends BaseAdapter<Hospital> {

    public HotHospitalAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Hospital hospital = mData.get(position);
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_hospital_item, parent, false);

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

        // The distance and detail areas are hidden on every bind, so no row shows them, whatever
        // the layout's defaults are.
        holder.layoutDetail.setVisibility(View.GONE);
        holder.layoutdistans.setVisibility(View.GONE);
        holder.layoutDetail.setVisibility(View.GONE);
        // Set both ways because a recycled row may still show the previous hospital's marker.
        if (hospital.getIsRegAble()) {
            holder.canRegister.setVisibility(View.VISIBLE);
        } else {
            holder.canRegister.setVisibility(View.GONE);
        }
        holder.hotpitalName.setText(hospital.getHospitalName());

        holder.hospitalAddr.setText(hospital.getAddress());
        holder.hospitalLevel.setText(hospital.getGrade());

        // Loads the hospital photo into the card image, with R.mipmap.hos_bg passed to the helper
        // as its default image.
        ImageLoaderGlideUtils.displayImage(holder.layout,hospital.getPhoto(),R.mipmap.hos_bg);

        // A new listener is set on every bind, so the tap uses this position's hospital rather
        // than the one a recycled row was first built for. The cast requires mContext to be an
        // Activity.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengStatistics.count(mContext, "INDEX_PopularHos");
                HospitalDetailActivity.startActivity((Activity) mContext, hospital);
            }
        });


        return convertView;
    }

    /**
     * Per-row view cache kept in the row's tag.
     */
    class Holder {
        TextView hotpitalName;
        TextView hospitalAddr;
        TextView hospitalLevel;
        TextView tvdistan;
        ImageView layout;
        LinearLayout layoutdistans;
        View layoutDetail;
        TextView canRegister;
        LinearLayout detailline;
    }


}
