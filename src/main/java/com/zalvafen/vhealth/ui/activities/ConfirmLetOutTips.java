/*
 * Lets the user choose a patient and a reminder time for a doctor's number release, then submits
 * the reminder. initBody wires the patient row, the time row and the submit button, and fills the
 * screen from the LetoutTips passed as "data". The patient picker's result and the time dialog
 * both write into that same order object, and toAddNotify sends it to the server. On success the
 * reminder list opens.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.LetoutTips;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;
import com.zalvafen.vhealth.ui.activities.register.LetoutTipsActivity;

/**
 * 出诊提醒设置
 */
public class ConfirmLetOutTips extends SuperActivity {
    private TextView reserve_tips_view;
    private TextView hospitalView;
    private TextView departmentView;
    private TextView doctorView;
    private TextView dateTimeView;
    private TextView patientName;
    private View layout_tipstime;
    private TextView reserve_time_view;
    /**
     * Shared by all the handlers: the pickers write the patient and the time into it, and
     * toAddNotify submits it.
     */
    private LetoutTips order;
    private static final String TAG = "ReserveDetailsActivity";
    private PrefsStore spUtil;
    private View layout_patient;

    @Override
    public int setContentLayoutId() {
        return R.layout.confirm_letout_tips_;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity4(this);
        spUtil = PrefsStore.getInstance(this);
        patientName = (TextView) findViewById(R.id.reservedetails_content_title_view);
        hospitalView = (TextView) findViewById(R.id.reserve_hospital_view);
        departmentView = (TextView) findViewById(R.id.reserve_department_view);
        doctorView = (TextView) findViewById(R.id.reserve_doctor_view);
        dateTimeView = (TextView) findViewById(R.id.reserve_datetime_view);
        reserve_time_view = (TextView) findViewById(R.id.reserve_time_view);
        reserve_tips_view = (TextView) findViewById(R.id.reserve_tips_view);
        layout_tipstime = findViewById(R.id.layout_tipstime);
        layout_patient = findViewById(R.id.layout_patient);

        MethodUtil.toast(this, "请设置就诊人与提醒时间!");

        layout_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectPatient.class);
                intent.putExtra("cmd", "selectpatientForTips");
                // 0x123 is the request code that onActivityResult checks before it reads the
                // chosen patient.
                startActivityForResult(intent, 0x123);
            }
        });
        layout_tipstime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at the order's current tips time, less 15 minutes.
                showDatePicker(order.getTipsTime());
            }
        });
        setRightBtn("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddNotify(order);
            }
        });

        // The listeners above read order only when clicked, so it can be assigned after they are
        // wired.
        order = (LetoutTips) getIntent().getSerializableExtra("data");
        LogUtils.i(order);
        if (order != null) {
            initOrder();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the patient picker's result is handled; the returned Patient's id and name go into
        // order, and the name also goes onto the screen.
        if (RESULT_OK == resultCode && requestCode == 0x123) {
            Patient patient = (Patient) data.getSerializableExtra("data");
            order.setPatientId(patient.getPatientId());
            order.setPatientName(patient.getName());
            patientName.setText(patient.getName());
        }

    }

    /**
     * Works on a clone, so the 15-minute shift never alters the order's own Calendar; a tips time
     * of 08:00 opens the pickers at 07:45 and puts that time in the title. On confirm, the picked
     * date and time go into a new Calendar for toSetTime, whose seconds keep the current clock
     * value from Calendar.getInstance.
     */
    private void showDatePicker(Calendar calendar) {
        final Calendar tipsTime = (Calendar) calendar.clone();
        tipsTime.add(Calendar.MINUTE, -15);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.datetime_picker2, null);
        final DatePicker date = (DatePicker) layout.findViewById(R.id.datepicker);
        final TimePicker time = (TimePicker) layout.findViewById(R.id.timepicker);
        time.setIs24HourView(true);
        time.setCurrentHour(tipsTime.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(tipsTime.get(Calendar.MINUTE));
        // The change listener is empty; the date is read from the pickers only when the user
        // confirms.
        date.init(tipsTime.get(Calendar.YEAR), tipsTime.get(Calendar.MONTH), tipsTime.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            }

        });
        new AlertDialog.Builder(mContext).setView(layout).setTitle("默认提醒时间：" + tipsTime.getTime().toLocaleString()).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Calendar ca = Calendar.getInstance();
                ca.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getCurrentHour(), time.getCurrentMinute());
                dialog.dismiss();
                toSetTime(ca);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Accepts a time only if it is in the future and no more than one day before the real release
     * date. With a release at 09:00, picking 08:30 gives 1,800,000 ms and is stored, while 09:30
     * gives a negative gap and is rejected. Either rejection reopens the picker.
     */
    protected void toSetTime(Calendar ca) {
        if (ca != null && ca.getTimeInMillis() - System.currentTimeMillis() <= 0) {
            MethodUtil.toast(mContext, "提醒时间不能早于当前时间!");
            showDatePicker(order.getTipsTime());
            return;
        }
        Calendar ca2 = MethodUtil.stringToCalendar(order.getLetoutRealDate());
        long notifyTime = ca2.getTimeInMillis() - ca.getTimeInMillis();
        // 24 * 60 * 60 * 1000 is one day in milliseconds (86,400,000); a reminder set after the
        // release makes the difference negative.
        if (notifyTime < 0 || notifyTime > 24 * 60 * 60 * 1000) {
            MethodUtil.toast(mContext, "提醒时间仅允许放号时间一天内!");
            showDatePicker(order.getTipsTime());
        } else {
            // Both the Calendar and its formatted string are stored, and the string is the value
            // shown and submitted.
            order.setTipsTime(ca);
            String strDate = MethodUtil.getTipsTimeString(ca.getTime());
            order.setNotifyTime(strDate);
            reserve_tips_view.setText(order.getNotifyTime());
        }
    }

    /**
     * Hospital, patient, date and tips text replace the view text, while department, doctor and
     * time are appended after any text the layout already holds.
     */
    private void initOrder() {
        String notifyTime = order.getNotifyTime();

        hospitalView.setText(order.getHospitalName());
        departmentView.append(order.getDepartmentName());
        doctorView.append(order.getDoctorName());
        patientName.setText(order.getPatientName());
        dateTimeView.setText(order.getLetoutRealDate());
        reserve_tips_view.setText(order.getNotifyTime());
        reserve_time_view.append(MethodUtil.getTimeNoHS(order.getLetoutTime()));
    }

    @Override
    public String setTitle() {
        return "放号提醒设置";
    }

    //医生放号时，提交提醒
    private void toAddNotify(LetoutTips order) {
        String member = spUtil.getString("number", "");
        // 先判断是否为登录用户，或者是否选择就诊人
        if (!MethodUtil.isPhoneNumber(member) && (order.getPatientId() == null)) {
            MethodUtil.toast(mContext, "请选择就诊人!");
            return;
        }
        Calendar tipsTime = order.getTipsTime();
        // The time is checked again because it may have passed since it was picked; a null tips
        // time skips this check.
        if (tipsTime != null && tipsTime.getTimeInMillis() - System.currentTimeMillis() <= 0) {
            MethodUtil.toast(mContext, "提醒时间不能早于当前时间!");
            return;
        }
        PrefsStore spUtil = PrefsStore.getInstance(this);
        if (null != order) {
            Map<String, String> map;
            map = RequestDao.letoutNotifyAdd(member, "" + order.getHospitalId(),
                    "" + order.getDepartmentId(), "" + order.getDoctorId(), order.getNotifyTime(),
                    MethodUtil.getSigh(mContext, spUtil.getString("pwd", "")));
            //增加参数放号时间
            map.put("letoutDate", order.getLetoutTime());
            // Patient id and name are optional keys, added only when set.
            if (order.getPatientId() != null) {
                map.put("patientId", order.getPatientId());
            }
            if (order.getPatientName() != null) {
                map.put("patientName", order.getPatientName());
            }
            map.put("letoutRealDate", order.getLetoutRealDate());
            new HttpUtil(mContext, map, "https://203.0.113.10:8020/health//letoutNotify/add.do", true, new HttpUtil.CallBack() {
                @Override
                public void returnObj(Object obj) {
                    if (obj != null) {
                        JSONObject jo = (JSONObject) obj;
                        // On "0000" the reminder list opens; any other code shows the server's
                        // msg, and a null reply is only logged.
                        if ("0000".equals(jo.optString("resultCode"))) {
                            mContext.startActivity(new Intent(mContext, LetoutTipsActivity.class));
                        } else {
                            MethodUtil.toast(mContext, jo.optString("msg"));
                        }
                    } else {
                        LogUtils.i(mContext.getString(R.string.net_error));
                    }

                }

            }).execute();

        } else {
            LogUtils.i("医生为空！");
        }
    }

}
