/*
 * Confirms a reminder for a doctor's visit. The caller passes a LetoutTips and the Doctor as
 * serializable extras, and initBody unpacks them into fields before binding the summary views. The
 * user can pick a patient, which comes back through onActivityResult. The user can also pick a
 * reminder time through a date/time dialog, which onTipsTimeSelected validates. Both choices are
 * written back into the same letOutTips object. The submit button sends that object to the server.
 * On success it opens the reminder list, returns RESULT_OK and closes.
 */
package com.zalvafen.vhealth.ui.activities.register;

import com.zalvafen.vhealth.util3.DateUtils;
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

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.LetoutTips;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.widget.AlwaysMarqueeTextView;

import java.util.Calendar;

public class ConfirmLetOutTipsActivity extends SuperActivity implements View.OnClickListener {

    private LetoutTips letOutTips;
    private Doctor doctor;
    private TextView patientNameView;
    private TextView tipsTimeView;
    /**
     * Used for the patient picker and checked again in onActivityResult. It holds the same 291
     * value that start uses when launching this screen.
     */
    private final int requestCode=291;

    public static void start(@NonNull Activity act, @NonNull LetoutTips loTips, @NonNull Doctor doc) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA_LETOUT_TIPS",loTips);
        bundle.putSerializable("DATA_DOCTOR",doc);
        // The extra keys must match the ones loadArguments reads. The caller gets a result under
        // request code 291.
        ActivityNavigator.startForResult(act, ConfirmLetOutTipsActivity.class,bundle,291);
    }
    private void submit(LetoutTips loTips){
        // When UserManager says the user info is not empty, a patient must have been chosen before
        // submitting.
        if (!UserManager.isEmpty(UserManager.getInstance().getUserInfo()) && loTips.getPatientId()==null){
            ToastUtils.show(R.string.register_letouttips_select_patient);
            return;
        }

        Calendar calendar= loTips.getTipsTime();
        // A stored reminder time that is not in the future is rejected. A null time skips this
        // check, and the request is sent with the existing notify date.
        if(calendar!=null && calendar.getTimeInMillis()-System.currentTimeMillis()<=0){
            ToastUtils.show(getString(R.string.register_letout_time_early));
            return;
        }

        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();
        // Patient id and name are sent only when set, so a request made without a chosen patient
        // simply leaves them out.
        if (loTips.getPatientId()!=null){builder.addParam("patientId",loTips.getPatientId());}
        if (loTips.getPatientName()!=null){builder.addParam("patientName",loTips.getPatientName());}

        builder.addParam("departmentId",loTips.getDepartmentId());
        builder.addParam("doctorId",loTips.getDoctorId());
        builder.addParam("notifyDate",loTips.getNotifyTime());
        builder.addParam("hospitalId",loTips.getHospitalId());
        builder.addParam("letoutRealDate",loTips.getLetoutRealDate());
        builder.addParam("letoutDate",loTips.getLetoutTime());

        HttpRequest request = builder.context(this).tag("PHY_PRODUCT_RECOMMEND").url(RegisterURL.LETOUT_NOTIFY_ADD).build();
        request.execute(new ResponseCallback<BaseResponse>(mActivity,true,true) {
            @Override
            public void onSuccess(BaseResponse response, boolean cache) {
                // After success the reminder list is opened, the caller is told RESULT_OK and this
                // screen closes.
                super.onSuccess(response, cache);
                LetoutTipsActivity.start(mActivity);
                setResult(RESULT_OK);
                finish();
            }
        });
    }


    private  void showTimePicker(Calendar clendar){
        // The copy keeps the subtraction off letOutTips's own calendar. The picker opens 15
        // minutes before the given time, for example 08:45 for a 09:00 reminder.
        clendar=(Calendar)clendar.clone();
        clendar.add(Calendar.MINUTE,-15);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.datetime_picker2, null);
        final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
        final TimePicker timePicker = (TimePicker) layout.findViewById(R.id.timepicker);

        timePicker.setIs24HourView(true);

        timePicker.setCurrentHour(clendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(clendar.get(Calendar.MINUTE));
        datePicker.init(clendar.get(Calendar.YEAR), clendar.get(Calendar.MONTH), clendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {

            }
        });
        // The dialog title shows the shifted time, so it matches the value the pickers start on.
        new AlertDialog.Builder(mActivity).setView(layout).setTitle(String.format(getString(R.string.register_letout_time_default),clendar.getTime().toLocaleString())).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Calendar selectDate = Calendar.getInstance();
                // getInstance starts at the current moment, and only date, hour and minute are
                // overwritten. Seconds and milliseconds therefore carry over from now.
                selectDate.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                dialogInterface.dismiss();
                onTipsTimeSelected(selectDate);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    private void loadArguments() {
        Bundle bl = getIntent().getExtras();
        // Both values are read under the same keys start wrote. They must be present, because
        // initViews reads fields of letOutTips directly.
        letOutTips = (LetoutTips) bl.getSerializable("DATA_LETOUT_TIPS");
        doctor=(Doctor)bl.getSerializable("DATA_DOCTOR");
    }

    private void initViews(){
        ToastUtils.show(R.string.register_letouttips);
        ((AlwaysMarqueeTextView)findView(R.id.tv_letouttips_hospital_name)).setText(String.format(getString(R.string.register_letouttips_hospital_name),letOutTips.getHospitalName()));
        ((TextView)findView(R.id.tv_letouttips_department_name)).setText(String.format(getString(R.string.register_letouttips_department_name),letOutTips.getDepartmentName()));
        ((TextView)findView(R.id.tv_letouttips_doctor)).setText(String.format(getString(R.string.register_letouttips_doctor_name),letOutTips.getDoctorName()));
        ((TextView)findView(R.id.tv_letouttips_order_time)).setText(String.format(getString(R.string.register_letouttips_order_time),DateUtils.deleteSeconds(letOutTips.getLetoutTime())));
        ((TextView)findView(R.id.tv_letouttips_time)).setText(String.format(getString(R.string.register_letouttips__time),letOutTips.getLetoutRealDate()));
        patientNameView=(TextView)findView(R.id.tv_patient_name);
        tipsTimeView=(TextView)findView(R.id.tv_tips_time);
        // The existing notify time is shown first. A time accepted in onTipsTimeSelected replaces
        // it.
        tipsTimeView.setText(letOutTips.getNotifyTime());
        setClickListener(R.id.layout_patient, this);
        setClickListener(R.id.layout_tipstime, this);
        setRightButton(getString(R.string.submit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(letOutTips);
            }
        });
    }



    protected void onTipsTimeSelected(Calendar calendar){
        // A past or current time shows a hint and reopens the picker at the stored reminder time
        // instead of accepting the choice.
        if(calendar!=null && calendar.getTimeInMillis()-System.currentTimeMillis()<=0){
            ToastUtils.show(R.string.register_letout_time_now);
            showTimePicker(letOutTips.getTipsTime());
        }else{
            //出诊日计算
            Calendar selectCalendar=calendar;
            Calendar letoutTime= MethodUtil.stringToCalendar(letOutTips.getLetoutRealDate());
            // The difference is the visit time minus the reminder time in milliseconds. It must
            // lie between 0 and 86,400,000, which is 24 hours. For a 09:00 visit, 08:45 the same
            // day gives 900,000 and is accepted. A time 30 hours earlier gives 108,000,000 and is
            // rejected, as is any time after the visit.
            long times=letoutTime.getTimeInMillis()-selectCalendar.getTimeInMillis();
            if (times>=0 && times <= 24*60*60*1000){
                // The Calendar and its formatted string are stored together. submit checks the
                // Calendar but sends the string as notifyDate.
                letOutTips.setTipsTime(selectCalendar);
                String s= MethodUtil.getTipsTimeString(selectCalendar.getTime());
                letOutTips.setNotifyTime(s);
                tipsTimeView.setText(letOutTips.getNotifyTime());
            }else{
                ToastUtils.show(R.string.register_letout_time_one);
                showTimePicker(letOutTips.getTipsTime());
            }

        }
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.register_letouttips_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_confirm_letout_tips;
    }

    @Override
    public void initBody() {

        loadArguments();
        initViews();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 291 is handled, which is the patient picker. The chosen Patient arrives in the
        // "data" extra.
        if (RESULT_OK == resultCode && requestCode==291){
            Intent intent = data;
            Patient pa=(Patient) intent.getSerializableExtra("data");
            letOutTips.setPatientId(pa.getPatientId());
            letOutTips.setPatientName(pa.getName());
            patientNameView.setText(pa.getName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_patient:
                // The command string and request code tell SelectPatientActivity how to behave and
                // let its result be matched above.
                SelectPatientActivity.startWithCmd(mActivity,doctor,"selectpatientForTips",requestCode);
                break;
            case R.id.layout_tipstime:
                // The picker opens from the current reminder time each time, so an accepted choice
                // becomes the next starting point.
                showTimePicker(letOutTips.getTipsTime());
                break;
        }
    }
}
