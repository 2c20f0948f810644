/*
 * Shows departments sorted by sort letters. Each row that starts a new first character gets a
 * letter header. Tapping a department name opens SelectDoctorActivity for the hospital set through
 * setHospital. When the department has a notice, a confirm dialog shows that notice first.
 */
package com.zalvafen.vhealth.ui.adapter.register;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.SortModelBean;
import com.zalvafen.vhealth.ui.activities.SelectDoctorActivity;
import com.zalvafen.vhealth.ui.adapter.BaseAdapter;
import com.zalvafen.vhealth.ui.widget.UIFactory;

/**
 * 选择科室列表
 */
public class SelectDptAdapter extends BaseAdapter<SortModelBean> {
    /**
     * Read when a name is tapped, so setHospital must be called before clicks; it is passed on
     * as-is, even if null.
     */
    private Hospital hospital;

    public SelectDptAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SortModelBean sortModelBean = mData.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_dpt, parent, false);
            viewHolder.tvDpt = (TextView) convertView.findViewById(R.id.tv_dpt);
            viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.tv_letter);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        // The section is the first character's code. The header shows only on the first row whose
        // uppercased first character equals it. For letters "A", "A", "B", rows 0 and 2 show
        // headers and row 1 hides its own, which also clears a header left on a recycled view.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(sortModelBean.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvDpt.setText(sortModelBean.getName());
        // The listener sits on the name TextView, not the whole row, and is replaced on each bind.
        viewHolder.tvDpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null, non-empty notice goes into a dialog where confirm opens the doctor
                // list and cancel does nothing; an empty notice opens the list directly.
                if (sortModelBean.getDpt().getDeptNotice() != null && sortModelBean.getDpt().getDeptNotice().length() > 0) {
                    UIFactory.createAlertDialog(sortModelBean.getDpt().getDeptNotice(), mContext.getString(R.string.cancel), mContext.getString(R.string.sure), mContext, new UIFactory.DialogCallback() {
                        @Override
                        public void onConfirmClick() {
                            SelectDoctorActivity.startActivityByDpt((Activity) mContext, hospital, sortModelBean.getDpt());

                        }

                        @Override
                        public void onCancelClick() {
                        }

                    }).show();
                } else
                    SelectDoctorActivity.startActivityByDpt((Activity) mContext, hospital, sortModelBean.getDpt());

            }
        });
        return convertView;
    }

    /**
     * Linear scan on every bind, returning the first matching index, or -1 when no row matches.
     */
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mData.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the raw first character as an int rather than an index; each sort string must be
     * non-empty.
     */
    public int getSectionForPosition(int position) {
        return mData.get(position).getSortLetters().charAt(0);
    }

    static final class ViewHolder {
        TextView tvLetter;
        TextView tvDpt;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }
}
