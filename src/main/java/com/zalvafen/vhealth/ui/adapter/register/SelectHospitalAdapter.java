/*
 * Binds Hospital items to list rows and reuses each row's child views through a Holder kept in the
 * view's tag. Two flags, read on every bind, shape a row. isNeedAdd switches between browsing mode
 * and picking mode: in browsing mode the detail area opens HospitalDetailActivity and a row tap
 * opens SelectDptActivity; in picking mode a row tap hands the hospital back as an activity result
 * and finishes the host. isSortByDistance only decides whether the distance text is shown. Click
 * handlers cast mContext to Activity, so the adapter must be built with an Activity context.
 */
package com.zalvafen.vhealth.ui.adapter.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.ui.activities.HospitalDetailActivity;
import com.zalvafen.vhealth.ui.activities.SelectDptActivity;
import com.zalvafen.vhealth.ui.adapter.BaseAdapter;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;

/**
 * 选择医院适配器
 */
public class SelectHospitalAdapter extends BaseAdapter<Hospital> {

    /**
     * When false, the detail area is hidden and a row tap returns the hospital to the calling
     * screen instead of moving on to department selection.
     */
    private boolean isNeedAdd = true; //是否需要添加"查看医院详情"按钮，默认为true

    /**
     * Nothing in this adapter reorders mData; the flag only shows or hides the distance text.
     */
    public boolean isSortByDistance; //当前是否为根据距离排序

    public SelectHospitalAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row layout params from the list
            // without adding it, because the ListView adds returned rows itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_hospital, parent, false);
            holder = new Holder();
            // The holder stays in the tag so a recycled row can skip the findViewById lookups.
            convertView.setTag(holder);
            holder.ivHospitalPhoto = (ImageView) convertView.findViewById(R.id.iv_hospital_photo);
            holder.layoutHospitalDetail = convertView.findViewById(R.id.layout_hospital_detail);
            holder.tvHospitalName = (TextView) convertView.findViewById(R.id.tv_hospital_name);
            holder.tvHospitalLevel = (TextView) convertView.findViewById(R.id.tv_hospital_level);
            holder.tvCanRegister = convertView.findViewById(R.id.tv_can_register);
            holder.tvHospitalDistance = (TextView) convertView.findViewById(R.id.tv_hospital_distance);
            holder.tvHospitalAddress = (TextView) convertView.findViewById(R.id.tv_hospital_address);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final Hospital hospital = mData.get(position);
        // A null or empty photo string shows the hos_bg placeholder directly; otherwise the Glide
        // helper loads the photo with the same placeholder.
        if (hospital.getPhoto() != null && hospital.getPhoto().length() > 0) {//加载医院图片
            ImageLoaderGlideUtils.displayImage(holder.ivHospitalPhoto, hospital.getPhoto(), R.mipmap.hos_bg);
        } else {
            holder.ivHospitalPhoto.setImageResource(R.mipmap.hos_bg);
        }
        // Each branch sets the detail visibility and the row listener again, so a recycled row
        // keeps nothing from the other mode.
        if (isNeedAdd) {//选择医院
            holder.layoutHospitalDetail.setVisibility(View.VISIBLE);
            holder.layoutHospitalDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//跳转到医院详情
                    // The cast throws ClassCastException if the adapter was built with a
                    // non-Activity context.
                    HospitalDetailActivity.startActivity((Activity) mContext, hospital);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//跳转到选择科室界面
                    SelectDptActivity.startActivity((Activity) mContext, hospital);
                }
            });
        }else{
            holder.layoutHospitalDetail.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//返回所选医院
                    Intent data = new Intent();
                    // putExtra accepts the Hospital only as a Serializable or Parcelable, and the
                    // caller reads it back under the key "data".
                    data.putExtra("data", hospital);
                    ((Activity) mContext).setResult(Activity.RESULT_OK, data);
                    ((Activity) mContext).finish();
                }
            });
        }
        holder.tvHospitalName.setText(hospital.getHospitalName());//医院名字
        holder.tvHospitalLevel.setText(hospital.getGrade());//医院级别
        // The tag shows only when direct registration is allowed; the else branch hides it again
        // on recycled rows.
        if (hospital.getIsRegAble()) {//是否可以直接挂号
            holder.tvCanRegister.setVisibility(View.VISIBLE);
        } else {
            holder.tvCanRegister.setVisibility(View.GONE);
        }
        if (isSortByDistance) {//显示医院距离
            holder.tvHospitalDistance.setVisibility(View.VISIBLE);
            // The distance value from the hospital is inserted into the register_hospital_distance
            // format string.
            holder.tvHospitalDistance.setText(String.format(mContext.getString(R.string.register_hospital_distance), hospital.getDistance()));
        } else {
            holder.tvHospitalDistance.setVisibility(View.GONE);
        }
        holder.tvHospitalAddress.setText(String.format(mContext.getString(R.string.register_hospital_address), hospital.getAddress()));//医院地址
        return convertView;
    }

    /**
     * 设置是否需要显示"查看医院详情"按钮
     *
     * @param isNeedAdd
     */
    public void setNeedAdd(boolean isNeedAdd) {
        // Rows already on screen keep their old look until the adapter rebinds them.
        this.isNeedAdd = isNeedAdd;
    }

    /**
     * 设置是否按照距离排序
     *
     * @param isSortByDistance
     */
    public void setSortByDistance(boolean isSortByDistance) {
        // Like setNeedAdd, this triggers no refresh, so the list must be rebound to show the
        // change.
        this.isSortByDistance = isSortByDistance;
    }

    class Holder {
        ImageView ivHospitalPhoto;//医院图片
        View layoutHospitalDetail;//查看详情布局（中间部分那个）
        TextView tvHospitalName;//医院名字
        TextView tvHospitalLevel;//医院级别
        View tvCanRegister;//是否可以直接挂号
        TextView tvHospitalDistance;//医院距离
        TextView tvHospitalAddress;//医院地址
    }
}
