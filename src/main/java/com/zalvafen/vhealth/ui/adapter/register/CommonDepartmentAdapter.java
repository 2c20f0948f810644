/*
 * Lists common departments as tappable rows, each showing the department name on a background
 * chosen by row position. Tapping a row records a statistics event with the department name and
 * then opens the doctor-selection screen for that department. Row views are recycled through a
 * Holder kept in the view tag.
 */
package com.zalvafen.vhealth.ui.adapter.register;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.analysis.UMengStatistics;
import com.zalvafen.vhealth.domain.CommonDepartment;
import com.zalvafen.vhealth.ui.activities.SelectDoctorByCommonDptActivity;
import com.zalvafen.vhealth.ui.adapter.BaseAdapter;

import java.util.HashMap;

public class CommonDepartmentAdapter extends
        BaseAdapter<CommonDepartment> {

    public CommonDepartmentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener below can capture this position's department.
        final CommonDepartment commonDepartment = mData.get(position);
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_common_dpt, parent, false);
            holder = new Holder();
            convertView.setTag(holder);
            holder.tvDptName = (TextView) convertView
                    .findViewById(R.id.tv_dpt_name);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.tvDptName.setText(commonDepartment.getDeptName());

        setCommonDepartmentBg(holder.tvDptName, position);

        // A new listener is set on every bind, replacing the one a recycled row carried, so a
        // click opens the department currently shown.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String dept = commonDepartment.getDeptName();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("dept", dept);
                // The event is counted before navigation, with the department name stored under
                // the key "dept".
                UMengStatistics.count(mContext, "INDEX_CommonOffice", map);

                // mContext is cast to Activity, so the adapter must be created with an Activity
                // context or this click throws ClassCastException.
                SelectDoctorByCommonDptActivity.startActivityByDepartment((Activity) mContext,commonDepartment);
            }
        });
        return convertView;
    }

    /**
     * Applies the background to the name TextView, not the whole row; positions 0 to 7 each get
     * their own drawable and later positions reuse the first, so position 9 gets comdptitem0.
     */
    private void setCommonDepartmentBg(View view, int position) {
        switch (position) {
            case 0:
                view.setBackgroundResource(R.drawable.comdptitem0);
                break;
            case 1:
                view.setBackgroundResource(R.drawable.comdptitem1);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.comdptitem2);
                break;
            case 3:
                view.setBackgroundResource(R.drawable.comdptitem3);
                break;
            case 4:
                view.setBackgroundResource(R.drawable.comdptitem4);
                break;
            case 5:
                view.setBackgroundResource(R.drawable.comdptitem5);
                break;
            case 6:
                view.setBackgroundResource(R.drawable.comdptitem6);
                break;
            case 7:
                view.setBackgroundResource(R.drawable.comdptitem7);
                break;
            default:
                view.setBackgroundResource(R.drawable.comdptitem0);
                break;
        }
    }

    class Holder {
        TextView tvDptName;
    }

}
