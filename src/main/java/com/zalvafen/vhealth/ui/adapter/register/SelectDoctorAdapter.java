package com.zalvafen.vhealth.ui.adapter.register;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.login.LoginBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.register.DoctorBusiness;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.DoctorResource;
import com.zalvafen.vhealth.domain.ResourceSchBean;
import com.zalvafen.vhealth.domain.register.SecondDpt;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.SelectResourceActivity;
import com.zalvafen.vhealth.ui.activities.SelectResourceTimeActivity;
import com.zalvafen.vhealth.ui.adapter.BaseAdapter;
import com.zalvafen.vhealth.ui.helper.ActivitySwitcher;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择医生列表
 */
public class SelectDoctorAdapter extends BaseAdapter<Doctor> {
    /**
     * Passed unchanged to every SelectResourceActivity start; it may stay null if never set.
     */
    private SecondDpt secondDpt;
    private boolean isNeedDpt;
    /**
     * Only consulted when isNeedDpt is true.
     */
    private boolean isCommonDpt;
    /**
     * Defaults to true, so the schedule strip shows unless turned off.
     */
    private boolean isNeedSchedules = true;

    public SelectDoctorAdapter(Context context) {
        super(context);
    }

    public void setSecondDpt(SecondDpt secondDpt) {
        this.secondDpt = secondDpt;
    }

    public void setNeedDpt(boolean needDpt) {
        isNeedDpt = needDpt;
    }

    public void setCommonDpt(boolean commonDpt) {
        isCommonDpt = commonDpt;
    }

    public void setNeedSchedules(boolean needSchedules) {
        isNeedSchedules = needSchedules;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_doctor, parent, false);
            holder = new Holder();
            convertView.setTag(holder);
            holder.ivDoctorPhoto = (ImageView) convertView.findViewById(R.id.iv_doctor_photo);
            holder.tvDoctorName = (TextView) convertView.findViewById(R.id.tv_doctor_name);
            holder.tvDoctorGrade = (TextView) convertView.findViewById(R.id.tv_doctor_grade);
            holder.ivDoctorGender = (ImageView) convertView.findViewById(R.id.iv_doctor_gender);
            holder.tvDoctorTitle = (TextView) convertView.findViewById(R.id.tv_doctor_title);
            holder.atvDoctorTitle = (TextView) convertView.findViewById(R.id.atv_doctor_title);
            holder.tvDoctorGoodat = (TextView) convertView.findViewById(R.id.tv_doctor_goodat);
            holder.llSchedule = convertView.findViewById(R.id.layout_schedule);
            holder.btnScheduleCheck = (Button) convertView.findViewById(R.id.btn_schedule_check);
            holder.btnScheduleAm = (Button) convertView.findViewById(R.id.btn_schedule_am);
            holder.btnSchedulePm = (Button) convertView.findViewById(R.id.btn_schedule_pm);
        } else holder = (Holder) convertView.getTag();
        final Doctor doctor = mData.get(position);
        if ("0".equals(doctor.getSex())) {
            ImageLoaderGlideUtils.displayCircleImage(holder.ivDoctorPhoto, doctor.getPhoto(), R.mipmap.doc_female);
        } else {
            ImageLoaderGlideUtils.displayCircleImage(holder.ivDoctorPhoto, doctor.getPhoto(), R.mipmap.doc_male);
        }
        holder.tvDoctorName.setText(doctor.getDoctorName());
        holder.tvDoctorGrade.setText(doctor.getTitle());
        // Without the department flag, tvDoctorTitle is cleared and the hospital goes into
        // atvDoctorTitle. With it, hospital "A" and department "B" show as "A" and "-B". Both
        // views are written each time so a recycled row is fully overwritten.
        if (!isNeedDpt) {
            holder.tvDoctorTitle.setText("");
            holder.atvDoctorTitle.setText(doctor.getHospitalName());
        } else {
            holder.tvDoctorTitle.setText(doctor.getHospitalName());
            holder.atvDoctorTitle.setText("-" + doctor.getDepartmentName());
        }

        holder.tvDoctorGoodat.setText(doctor.getSpecialty());
        //进入到资源列表
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDoctorResource(doctor);
            }
        });

        // The strip's content depends on how many resources the doctor has: zero, one, or two or
        // more.
        if (isNeedSchedules) {
            holder.llSchedule.setVisibility(View.VISIBLE);
            // Final so the click listeners below can capture it; its size picks the branch.
            final List<DoctorResource> list = DoctorBusiness.getResourceList(doctor);
            // With no resources, the first button alone is shown. If the doctor has schedules it
            // opens the resource list; otherwise it shows the empty text.
            if (list.size() == 0) {
                if (doctor.getSchedules() != null && doctor.getSchedules().size() != 0) {
                    holder.btnScheduleCheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toDoctorResource(doctor);
                        }
                    });
                    holder.btnScheduleCheck.setText(R.string.register_select_schedule_info);
                    holder.btnScheduleCheck.setBackgroundResource(R.drawable.panban2_selector);
                } else {
                    holder.btnScheduleCheck.setText(R.string.register_doctor_schedule_empty);
                    holder.btnScheduleCheck.setBackgroundResource(R.drawable.nopanban_selector);
                    // An empty listener replaces any handler left on this recycled button, so
                    // tapping the empty-schedule button does nothing.
                    holder.btnScheduleCheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                holder.btnScheduleCheck.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the two unused buttons' space in the layout.
                holder.btnScheduleAm.setVisibility(View.INVISIBLE);
                holder.btnSchedulePm.setVisibility(View.INVISIBLE);
            } else {
                final DoctorResource doctorResource0 = list.get(0);
                // With exactly one resource, the first button opens that slot's times, the second
                // opens the full resource list, and the third is hidden.
                if (list.size() == 1) {
                    holder.btnScheduleCheck.setVisibility(View.VISIBLE);
                    // The label drops the first five characters of scheDate and appends the
                    // half-day text, so for a yyyy-MM-dd value it shows MM-dd. A date shorter than
                    // five characters throws here.
                    holder.btnScheduleCheck.setText(doctorResource0.getScheDate().substring(5) + doctorResource0.getAmPm());
                    holder.btnScheduleCheck.setBackgroundResource(R.drawable.paiban_selector);
                    holder.btnScheduleCheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toResourceTime(doctor, list.get(0));
                        }
                    });
                    holder.btnScheduleAm.setVisibility(View.VISIBLE);
                    holder.btnScheduleAm.setText(R.string.register_select_schedule_info);
                    holder.btnScheduleAm.setBackgroundResource(R.drawable.panban2_selector);
                    holder.btnScheduleAm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toDoctorResource(doctor);
                        }
                    });

                    holder.btnSchedulePm.setVisibility(View.INVISIBLE);
                } else {
                    holder.btnScheduleCheck.setVisibility(View.VISIBLE);
                    holder.btnScheduleCheck.setText(doctorResource0.getScheDate().substring(5) + doctorResource0.getAmPm());
                    holder.btnScheduleCheck.setBackgroundResource(R.drawable.paiban_selector);
                    holder.btnScheduleCheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toResourceTime(doctor, list.get(0));
                        }
                    });
                    holder.btnScheduleAm.setVisibility(View.VISIBLE);
                    holder.btnScheduleAm.setText(list.get(1).getScheDate().substring(5) + list.get(1).getAmPm());
                    holder.btnScheduleAm.setBackgroundResource(R.drawable.paiban_selector);
                    holder.btnScheduleAm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toResourceTime(doctor, list.get(1));
                        }
                    });
                    holder.btnSchedulePm.setVisibility(View.VISIBLE);
                    holder.btnSchedulePm.setText(R.string.register_select_schedule_info);
                    holder.btnSchedulePm.setBackgroundResource(R.drawable.panban2_selector);
                    holder.btnSchedulePm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toDoctorResource(doctor);
                        }
                    });
                }
            }
        } else {
            // GONE removes the strip from the layout entirely when schedules are not wanted.
            holder.llSchedule.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Checks login first: when login is needed it shows a toast and switches to the login screen,
     * and no request is made. Otherwise it queries the slots for the given resource. Both the
     * callback and the screen start cast mContext to Activity.
     */
    private void toResourceTime(final Doctor doc, final DoctorResource doctorResource) {
        if (LoginBusiness.isNeedLogin()) {
            ToastUtils.showShortToast(R.string.login_error);
            ActivitySwitcher.toLogin(mContext);
        } else {
            DoctorBusiness.queryDoctorResource(mContext, doc, doctorResource, new CacheableCallback<YjkBaseResponse<List<ResourceSchBean>>>((Activity) mContext, true, true) {
                @Override
                public void onSuccess(YjkBaseResponse<List<ResourceSchBean>> result, boolean cache) {
                    super.onSuccess(result, cache);
                    List<ResourceSchBean> resourceSchBeen = result.getResponse();
                    ArrayList<ResourceSchBean> resourceSchBeenList = new ArrayList<>();
                    // 只保留可用、状态为 0 且与所选时段相同的号源
                    for (ResourceSchBean r : resourceSchBeen) {
                        // For example, of three slots with matching half-day, slot (available "1",
                        // state "0") is kept, while (available "1", state "1") and (available "0",
                        // state "0") are dropped. r.getAmPm() must be non-null, since equals is
                        // called on it.
                        if ("1".equals(r.getAvailable()) && "0".equals(r.getShceduleState()) && r.getAmPm().equals(doctorResource.getAmPm()))
                            resourceSchBeenList.add(r);
                    }
                    // An empty filtered list shows a toast instead of opening a screen with no
                    // choices.
                    if (resourceSchBeenList.size() > 0)
                        SelectResourceTimeActivity.startActivtiyByResource((Activity) mContext, doc, resourceSchBeenList);
                    else
                        ToastUtils.showShortToast(R.string.register_resource_time_empty);
                }
            });
        }
    }

    /**
     * Picks the start variant from the flags. isNeedDpt false passes 2, whatever isCommonDpt
     * holds. isNeedDpt and isCommonDpt both true passes 1. isNeedDpt true with isCommonDpt false
     * uses the overload without that argument.
     */
    private void toDoctorResource(Doctor doctor) {
        if (!isNeedDpt) {
            SelectResourceActivity.startActivityByDoctor((Activity) mContext, doctor, secondDpt, 2);
        } else if (isCommonDpt) {
            SelectResourceActivity.startActivityByDoctor((Activity) mContext, doctor, secondDpt, 1);
        } else {
            SelectResourceActivity.startActivityByDoctor((Activity) mContext, doctor, secondDpt);
        }
    }

    /**
     * ivDoctorGender is looked up but not written to in getView.
     */
    class Holder {
        public ImageView ivDoctorPhoto;
        public TextView tvDoctorName;
        public TextView tvDoctorGrade;
        public ImageView ivDoctorGender;
        public TextView tvDoctorTitle;
        public TextView atvDoctorTitle;
        public TextView tvDoctorGoodat;
        public View llSchedule;
        public Button btnScheduleCheck;
        public Button btnScheduleAm;
        public Button btnSchedulePm;
    }
}
