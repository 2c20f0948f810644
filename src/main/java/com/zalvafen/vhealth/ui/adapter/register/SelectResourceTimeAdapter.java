/*
 * Binds a doctor's schedule to a checkable list in which row 0 is a header and every later row is
 * a bookable period. The header takes its date from the first element and labels the fee and
 * service-charge columns. Each slot row shows a fee, a service charge when the hospital's charge
 * is above zero, and a pay icon when pay type is "2". Tapping a slot records it in checkedPosition
 * and refreshes the list, then routes the user. Routes are, in order: login if needed, then
 * patient selection if no usable patient was given, then a patient-list request that opens
 * ConfirmRegisterActivity for the matching patient. Doctor, hospital and patient are fixed at
 * construction and passed on unchanged to the next screens.
 */
package com.zalvafen.vhealth.ui.adapter.register;

import com.zalvafen.vhealth.util2.ViewUtils;
import com.zalvafen.vhealth.util3.StringUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.login.LoginBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.ResourceSchBean;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.ConfirmRegisterActivity;
import com.zalvafen.vhealth.ui.activities.LoginActivity;
import com.zalvafen.vhealth.ui.activities.SelectPatientActivity;
import com.zalvafen.vhealth.ui.adapter.BaseAdapter;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.util.List;

/**
 * 选择门诊号适配器
 */
public class SelectResourceTimeAdapter extends BaseAdapter<ResourceSchBean> {

    private Doctor doctor;
    private Hospital hospital;
    private Patient patient;
    /**
     * This single Drawable is shared by every row, which is why its bounds are set before each
     * use.
     */
    private Drawable payDrawable;
    /**
     * It is read once from the hospital; a value above zero makes the service-charge column appear
     * in the header and in every slot row.
     */
    private float serviceCharge;//服务费用
    /**
     * The value -1 means no row is selected; because row 0 is the header, real selections start at
     * 1.
     */
    private int checkedPosition = -1;//选中的条目

    public SelectResourceTimeAdapter(Context context, Doctor doctor, Hospital hospital, Patient patient) {
        super(context);
        this.hospital = hospital;
        // The hospital is dereferenced here, so a null hospital fails in the constructor.
        serviceCharge = this.hospital.getServiceChargeFloat();
        payDrawable = ViewUtils.getDrawable(context, R.mipmap.icon_zhi);
        this.patient = patient;
        this.doctor = doctor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_resource_time, parent, false);
            holder = new Holder();
            convertView.setTag(holder);
            holder.tvResourceTime = (TextView) convertView.findViewById(R.id.tv_resource_time);
            holder.tvResourceTimeFee = (TextView) convertView.findViewById(R.id.tv_resource_time_fee);
            holder.tvResourceTimePayServer = (TextView) convertView.findViewById(R.id.tv_resource_time_pay_server);
            holder.cb = (CheckBox) convertView.findViewById(R.id.checkBox);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ResourceSchBean resourceSch = mData.get(position);
        // Element 0 supplies only the header date; its period and fee are never shown or
        // selectable.
        if (position == 0) {//第一条是表头
            holder.cb.setVisibility(View.GONE);
            // This clears a listener a recycled slot row may still carry, so taps on the header do
            // nothing.
            convertView.setOnClickListener(null);
            // The length check guards substring(5). For example, a yyyy-MM-dd value becomes MM-dd
            // after its first five characters are dropped.
            if (resourceSch.getScheduleDate() != null && resourceSch.getScheduleDate().length() >= 10) {//出诊日
                holder.tvResourceTime.setText(String.format(mContext.getString(R.string.register_resource_time), resourceSch.getScheduleDate().substring(5)));
            }
            holder.tvResourceTimeFee.setText(R.string.register_fee);//费用
            // This removes a pay icon left over from a recycled slot row.
            holder.tvResourceTimeFee.setCompoundDrawables(null, null, null, null);
            if (serviceCharge > 0) {
                holder.tvResourceTimePayServer.setText(R.string.register_pay_server);
                holder.tvResourceTimePayServer.setCompoundDrawables(null, null, null, null);
            } else {
                holder.tvResourceTimePayServer.setVisibility(View.GONE);
            }
        } else {//其他条目是出诊时间
            holder.cb.setVisibility(View.VISIBLE);
            holder.tvResourceTime.setText(resourceSch.getAppointPeriod());//挂号时间
            // An empty fee is displayed as zero in the same currency format.
            holder.tvResourceTimeFee.setText(TextUtils.isEmpty(resourceSch.getFee()) ? String.format(mContext.getString(R.string.format_value_only_rmb), 0) : String.format(mContext.getString(R.string.format_value_only_rmb), resourceSch.getFee()));//费用
            if (serviceCharge > 0) {//服务费用
                holder.tvResourceTimePayServer.setVisibility(View.VISIBLE);
                holder.tvResourceTimePayServer.setText(String.format(mContext.getString(R.string.format_value_only_rmb), serviceCharge));
            } else {
                holder.tvResourceTimePayServer.setVisibility(View.GONE);
            }
            // Pay type "2" adds the icon after the service charge when that column is shown, and
            // after the fee otherwise.
            if ("2".equals(resourceSch.getPayType())) {
                // setCompoundDrawables draws using the drawable's existing bounds, so without this
                // line the icon would have zero size.
                payDrawable.setBounds(0, 0, payDrawable.getMinimumWidth(), payDrawable.getMinimumHeight());
                if (serviceCharge > 0)//显示在服务费用后面
                    holder.tvResourceTimePayServer.setCompoundDrawables(null, null, payDrawable, null);
                else//显示在门诊费用后面
                    holder.tvResourceTimeFee.setCompoundDrawables(null, null, payDrawable, null);
            } else {
                // This clears the icon from the same column the other branch would use, because a
                // recycled row may have one.
                if (serviceCharge > 0)
                    holder.tvResourceTimePayServer.setCompoundDrawables(null, null, null, null);
                else
                    holder.tvResourceTimeFee.setCompoundDrawables(null, null, null, null);
            }
            // These final copies let the listener capture this row's checkbox and position.
            final CheckBox cb = holder.cb;
            final int checkedPos = position;
            // The tick is recomputed from checkedPosition on each bind, so a recycled checkbox
            // never keeps another row's state.
            cb.setChecked(checkedPos == checkedPosition);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkedPosition = checkedPos;
                    cb.setChecked(true);
                    // Rebinding all rows unticks the row that was selected before.
                    notifyDataSetChanged();
                    // The user is sent to the login screen with cmd "selectpatient", and the
                    // current screen is closed.
                    if (LoginBusiness.isNeedLogin()) {
                        Intent it = new Intent(mContext, LoginActivity.class);
                        it.putExtra("cmd", "selectpatient");
                        mContext.startActivity(it);
                        ((Activity)mContext).finish();
                    } else {
                        // A patient is used directly only when both the ID and the name are
                        // non-empty; otherwise the user picks a patient on SelectPatientActivity.
                        if (patient != null && StringUtils.isStringNotEmpty(patient.getPatientId()) && StringUtils.isStringNotEmpty(patient.getName())) {
                            getPatients(patient.getPatientId(), resourceSch);
                        } else {
                            SelectPatientActivity.startActivityByRegister((Activity) mContext, doctor, hospital, resourceSch, "selectpatient");
                            ((Activity)mContext).finish();
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 根据默认就诊人为条件
     *
     * @param id
     */
    private void getPatients(final String id, final ResourceSchBean resourceSch) {
        new OkHttpEngine.Builder()
                .tag(mContext)
                .alias("getPatients")
                .url("https://registry.example:8020/health//patient/queryList.do")
                .build()
                .execute(new CacheableCallback<YjkBaseResponse<List<Patient>>>((Activity)mContext,false,true) {
                    @Override
                    public void onSuccess(YjkBaseResponse<List<Patient>> result, boolean cache) {
                        super.onSuccess(result, cache);
                        List<Patient> patients = result.getResponse();
                        // The first patient with a matching ID wins, and the return skips the
                        // toast below.
                        if (patients != null && patients.size() > 0) {
                            for (Patient patient : patients) {
                                if (patient.getPatientId().equals(id)) {
                                    ConfirmRegisterActivity.startActivity((Activity) mContext, doctor, patient, hospital, resourceSch);
                                    ((Activity)mContext).finish();
                                    return;
                                }
                            }
                        }
                        // This is reached when the list is null, empty, or has no patient with the
                        // given ID; the screen then stays open.
                        ToastUtils.showShortToast(R.string.register_patient_empty);
                    }

                    @Override
                    public void onEmpty(YjkBaseResponse<List<Patient>> result) {
                        // Empty and failed responses are left to CacheableCallback's own handling,
                        // and this class shows nothing extra.
                        super.onEmpty(result);

                    }

                    @Override
                    public void onFailed(int errorCode) {
                        super.onFailed(errorCode);
                    }
                });
    }

    class Holder {
        TextView tvResourceTime;//挂号时间
        TextView tvResourceTimeFee;//费用
        TextView tvResourceTimePayServer;//服务费用
        CheckBox cb;
    }
}
