/*
 * Shows a visit reminder passed in through the launching Intent, lets the user choose a patient
 * and a reminder time, then posts the reminder to the server. startActivity packs a LetoutTips and
 * a Doctor into extras, and initBody reads them back before filling the views. The patient row
 * launches patient selection, and onActivityResult copies the chosen patient into the same
 * LetoutTips. The time row opens a date/time dialog whose result toSetTime checks and writes back,
 * or reopens the dialog if the time is rejected. The submit button runs toAddNotify, which checks
 * the edited LetoutTips, sends its fields as request parameters and opens LetoutTipsActivity on
 * success.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.login.LoginBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.LetoutTips;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.helper.ActivitySwitcher;
import com.zalvafen.vhealth.ui.widget.AlwaysMarqueeTextView;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.util.Calendar;
import com.zalvafen.vhealth.ui.activities.register.LetoutTipsActivity;

public class ConfirmLetOutTipsActivity extends SuperActivity implements View.OnClickListener {
    /**
     * The reminder being edited; patient selection and toSetTime write into it, and toAddNotify
     * sends its fields as parameters.
     */
    private LetoutTips letoutTips;
    private Doctor doctor;
    private TextView tvPatient;
    private TextView tvTipsTime;
    /**
     * Request code (291) passed to patient selection and matched again in onActivityResult.
     */
    private final int START_ACTIVITY_SELECT_PATIENT = 291;

    /**
     * The extra keys used here must match the ones initData reads back.
     */
    public static void startActivity(@NonNull Activity activity, @NonNull LetoutTips letoutTips, @NonNull Doctor doctor) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA_LETOUT_TIPS", letoutTips);
        bundle.putSerializable("DATA_DOCTOR", doctor);
        ActivitySwitcher.startActivityWithData(activity, ConfirmLetOutTipsActivity.class, bundle);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_confirm_letout_tips;
    }

    @Override
    public void initBody() {
        // initData must run first because initView dereferences letoutTips straight away.
        initData();
        initView();
    }

    private void initData() {
        // Expects the two extras put by startActivity; the casts assume those exact types.
        Bundle bundle = getIntent().getExtras();
        letoutTips = (LetoutTips) bundle.getSerializable("DATA_LETOUT_TIPS");
        doctor = (Doctor) bundle.getSerializable("DATA_DOCTOR");
    }

    private void initView() {
        ToastUtils.showShortToast(R.string.register_letouttips);
        ((AlwaysMarqueeTextView) findViewById(R.id.tv_letouttips_hospital_name)).setText(String.format(getString(R.string.register_letouttips_hospital_name), letoutTips.getHospitalName()));
        ((TextView) findViewById(R.id.tv_letouttips_department_name)).setText(String.format(getString(R.string.register_letouttips_department_name), letoutTips.getDepartmentName()));
        ((TextView) findViewById(R.id.tv_letouttips_doctor)).setText(String.format(getString(R.string.register_letouttips_doctor_name), letoutTips.getDoctorName()));
        ((TextView) findViewById(R.id.tv_letouttips_order_time)).setText(String.format(getString(R.string.register_letouttips_order_time), MethodUtil.getTimeNoHS(letoutTips.getLetoutTime())));
        ((TextView) findViewById(R.id.tv_letouttips_time)).setText(String.format(getString(R.string.register_letouttips__time), letoutTips.getLetoutRealDate()));
        tvPatient = (TextView) findViewById(R.id.tv_patient_name);
        tvTipsTime = (TextView) findViewById(R.id.tv_tips_time);
        // The initial reminder text comes from the model; toSetTime replaces it after a valid
        // pick.
        tvTipsTime.setText(letoutTips.getNotifyTime());

        findViewById(R.id.layout_patient).setOnClickListener(this);
        findViewById(R.id.layout_tipstime).setOnClickListener(this);

        setRightBtn(getString(R.string.submit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddNotify(letoutTips);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection leaves the earlier patient in place.
        if (RESULT_OK == resultCode) {
            if (requestCode == START_ACTIVITY_SELECT_PATIENT) {
                // The selection screen returns the Patient under the key "data"; its id and name
                // are both stored so toAddNotify can send them.
                Patient patient = (Patient) data.getSerializableExtra("data");
                letoutTips.setPatientId(patient.getPatientId());
                letoutTips.setPatientName(patient.getName());
                tvPatient.setText(patient.getName());
            }
        }
    }

    /**
     * Works on a clone so that subtracting 15 minutes does not shift the caller's Calendar, which
     * is the model's tips time; a stored 09:00 opens the pickers at 08:45.
     */
    private void showDatePicker(Calendar mCalendar) {
        Calendar calendar = (Calendar) mCalendar.clone();
        calendar.add(Calendar.MINUTE, -15);
        LinearLayout linear = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.datetime_picker2, null);
        final DatePicker date = (DatePicker) linear.findViewById(R.id.datepicker);
        final TimePicker time = (TimePicker) linear.findViewById(R.id.timepicker);
        time.setIs24HourView(true);
        time.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(calendar.get(Calendar.MINUTE));
        // The change listener is empty; the pickers are read only when the positive button is
        // pressed.
        date.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setView(linear)
                .setTitle(String.format(getString(R.string.register_letout_time_default), calendar.getTime().toLocaleString()))
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The five-field set leaves seconds and milliseconds from the current
                        // time, so the chosen time can be up to a minute off the whole minute.
                        Calendar ca = Calendar.getInstance();
                        ca.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time
                                .getCurrentHour(), time.getCurrentMinute());
                        dialog.dismiss();
                        toSetTime(ca);

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }

    /**
     * 设置提醒时间
     */
    protected void toSetTime(Calendar ca) {
        // A time not in the future shows a toast and reopens the dialog from the stored tips time,
        // not from the rejected pick.
        if (ca != null && ca.getTimeInMillis() - System.currentTimeMillis() <= 0) {
            ToastUtils.showShortToast(R.string.register_letout_time_now);
            showDatePicker(letoutTips.getTipsTime());
        } else {
            Calendar calLetout = MethodUtil.stringToCalendar(letoutTips.getLetoutRealDate());
            // diff is how far the reminder lies before the visit time parsed from letoutRealDate.
            long diff = calLetout.getTimeInMillis() - ca.getTimeInMillis();
            // 提醒时间须在就诊时间之前一天以内
            if (diff < 0 || diff > 86400000L) {
                ToastUtils.showShortToast(R.string.register_letout_time_one);
                showDatePicker(letoutTips.getTipsTime());
            } else {
                // Both forms are kept: the Calendar feeds the next dialog and the check in
                // toAddNotify, and the formatted string is sent as notifyDate.
                letoutTips.setTipsTime(ca);
                String notify = MethodUtil.getTipsTimeString(ca.getTime());
                letoutTips.setNotifyTime(notify);

                tvTipsTime.setText(letoutTips.getNotifyTime());
            }
        }
    }

    //新增就诊提醒
    private void toAddNotify(LetoutTips letoutTips) {
        String phoneNumber = spUtil.getString("number", "");
        // A patient is required only when the stored "number" is not a valid phone number.
        if (!LoginBusiness.isPhoneNumber(phoneNumber) && letoutTips.getPatientId() == null) {
            ToastUtils.showShortToast(R.string.register_letouttips_select_patient);
            return;
        }
        Calendar selectTipsTime = letoutTips.getTipsTime();
        // Checked again at submit because a reminder time that was valid when picked may have
        // passed since.
        if (selectTipsTime != null && selectTipsTime.getTimeInMillis() - System.currentTimeMillis() <= 0) {
            ToastUtils.showShortToast(getString(R.string.register_letout_time_early));
            return;
        }
        OkHttpEngine.Builder builder = new OkHttpEngine.Builder();
        // Patient parameters are added only when set, so a user with a valid phone number can
        // submit without them.
        if (letoutTips.getPatientId() != null) {
            builder.addParams("patientId", letoutTips.getPatientId());
        }
        if (letoutTips.getPatientName() != null) {
            builder.addParams("patientName", letoutTips.getPatientName());
        }

        builder.addParams("departmentId", letoutTips.getDepartmentId());
        builder.addParams("doctorId", letoutTips.getDoctorId());
        builder.addParams("notifyDate", letoutTips.getNotifyTime());
        builder.addParams("hospitalId", letoutTips.getHospitalId());
        builder.addParams("letoutRealDate", letoutTips.getLetoutRealDate());
        builder.addParams("letoutDate", letoutTips.getLetoutTime());
        builder.tag(this)
                .alias("PHY_PRODUCT_RECOMMEND")
                .url("https://api.clinic-portal.example:8020/health//letoutNotify/add.do")
                .loadCache(false)
                .noLoadCacheIfInvalid(true)
                .build().execute(new CacheableCallback<YjkBaseResponse<Object>>(mContext, true, true) {
            @Override
            public void onSuccess(YjkBaseResponse<Object> result, boolean cache) {
                super.onSuccess(result, cache);
                // Success leads to the reminder list screen; this screen stays on the stack.
                LetoutTipsActivity.startActivity(mContext);
            }
        });
    }

    @Override
    public String setTitle() {
        return getString(R.string.register_letouttips_title);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_patient:
                // Passes the doctor and the command string; the chosen patient comes back through
                // onActivityResult under the request code.
                SelectPatientActivity.startActivityByCMD(mContext, doctor, "selectpatientForTips", START_ACTIVITY_SELECT_PATIENT);
                break;
            case R.id.layout_tipstime:
                // Reopens the picker from the current tips time, 15 minutes earlier as shown in
                // showDatePicker.
                showDatePicker(letoutTips.getTipsTime());
                break;
        }
    }
}
