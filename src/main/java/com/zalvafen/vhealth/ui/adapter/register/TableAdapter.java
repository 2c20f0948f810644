/*
 * Builds an appointment-schedule grid for one doctor. Each TableRow becomes a horizontal row of
 * inflated cells. Text cells show labels, and resource cells sum up the doctor's bookable slots
 * for their column. getResourceSum turns a cell's DoctorResource list into either a free-slot
 * count or a negative status code, and that result picks the cell's text and background. Tapping a
 * cell with free slots follows one of two paths, chosen by isLetoutTips: in reminder mode it
 * builds a LetoutTips and opens the confirmation screen; otherwise it queries the concrete time
 * slots and opens slot selection. The doctor, hospital, letouts and patient should be set through
 * the setters before rows are built or clicked, and letouts and doctor before setBeginDate.
 */
package com.zalvafen.vhealth.ui.adapter.register;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.common.PreventDoubleClickListener;
import com.zalvafen.vhealth.business.login.LoginBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.register.DoctorBusiness;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.DoctorResource;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.LetoutTips;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.ResourceSchBean;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.ConfirmLetOutTipsActivity;
import com.zalvafen.vhealth.ui.activities.SelectResourceTimeActivity;
import com.zalvafen.vhealth.ui.helper.ActivitySwitcher;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context is cast to Activity in click handlers and network callbacks, so it must be an
 * Activity.
 */
public class TableAdapter extends BaseAdapter {
    private Context context;
    private List<TableRow> table;

    private LayoutInflater inflater;

    private boolean isFromTips;//是否从短信提醒过来的
    private Hospital hospital;
    /**
     * Screen height and width as passed to the constructor; they are only compared against 1280
     * and 720 to choose the reminder-cell background.
     */
    private float Phoneheat;
    private float Phonewidth;
    /**
     * Filled by refreshIndex; text cells whose column index appears here get the reminder
     * background.
     */
    private List<Integer> orderIndexs;// 需要标记的日期索引下标
    private boolean isLetoutTips;//放号提醒
    /**
     * Reminders already set; used to mark columns, to find a cell's existing reminder and to cap
     * new reminders at three.
     */
    private List<LetoutTips> letouts;
    /**
     * Maps a column index to its schedule date, for free cells in reminder mode that have no
     * reminder yet; entries are only added, as row views are built.
     */
    private Map<Integer, String> reDate;
    private Doctor doctor;
    private Patient patient;
    private TableRowView firstRow;

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public void setFromTips(boolean fromTips) {
        isFromTips = fromTips;
    }

    public TableAdapter(Context context, List<TableRow> table, float Phonewidth, float Phoneheat) {
        this.context = context;
        this.table = table;
        this.Phoneheat = Phoneheat;
        this.Phonewidth = Phonewidth;
        inflater = LayoutInflater.from(context);
        orderIndexs = new ArrayList<Integer>();
        reDate = new HashMap<Integer, String>();
    }

    private Calendar beginDate;

    public void setBeginDate(Calendar beginDate) {
        this.beginDate = beginDate;
        // Recomputes the marked columns at once, so letouts and doctor must already be set; with
        // letouts non-null and doctor null, the doctor ID check would throw.
        refreshIndex(beginDate);
    }

    public Map<Integer, String> getReDate() {
        return reDate;
    }

    public List<LetoutTips> getLetouts() {
        return letouts;
    }

    public void setLetouts(List<LetoutTips> letouts) {
        this.letouts = letouts;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    public boolean isLetoutTips() {
        return isLetoutTips;
    }

    public void setLetoutTips(boolean letoutTips) {
        isLetoutTips = letoutTips;
    }

    @Override
    public int getCount() {
        return table.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public TableRow getItem(int position) {
        return table.get(position);
    }

    public Hospital getHospital() {
        return hospital;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TableRow tableRow = table.get(position);
        // A new row view is built on every call and convertView is not reused, so each bind reruns
        // the whole cell layout and resource summing.
        TableRowView tableRowView = new TableRowView(context, tableRow, position);
        return tableRowView;
    }

    /**
     * 所有该类型号源加一起便是总数
     */
    private int getResourceSum(ArrayList<DoctorResource> resouces2) {
        // Returns the summed free count when any schedulable resource (state 0) has free slots.
        // Otherwise it returns a code: 0 for null or empty input, for fully booked, or for
        // scheduled with nothing free; -2 if any resource awaits release; -1 if stopped and none
        // full; -3 if no known state is present. Example: states 0 (2 free) and 0 (3 free) give 5;
        // states 1 and 3 give -2; a lone state 2 gives 0; a lone state 1 gives -1.
        int tempInt = 0, kan = 0;
        boolean hasRes = false, hasSch = false, haswait = false, isfull = false, isStop = false;
        if (resouces2 != null && resouces2.size() > 0) {
            for (DoctorResource doctorResource : resouces2) {
                if (doctorResource.getState() == 0) {
                    hasSch = true;
                    if (doctorResource.getFreeNum() > 0) {
                        tempInt += doctorResource.getFreeNum();
                        hasRes = true;
                    }
                } else if (doctorResource.getState() == 3) {
                    haswait = true;
                } else if (doctorResource.getState() == 2) {
                    isfull = true;
                } else if (doctorResource.getState() == 1) {
                    isStop = true;
                }
            }
            // tempInt only grows when hasRes is set, so this test reduces to a positive total.
            if (tempInt > 0 && hasRes)
                kan = tempInt;
            else {
                if (hasSch && !haswait && !isfull && !isStop)
                    kan = tempInt;
                else {
                    // Priority among the non-free states: waiting wins over full, and full wins
                    // over stopped, leaving kan at 0.
                    if (haswait)
                        kan = -2;
                    else if (!isfull)
                        kan = isStop ? -1 : -3;
                }
            }
        } else
            kan = tempInt;
        return kan;
    }

    private void refreshIndex(Calendar beginCalendar) {
        if (letouts != null) {
            int index = 0;
            for (LetoutTips d : letouts) {
                // Offset by one so that day zero lands on column 1, since the column checks skip
                // column 0; a helper result of 2 marks column 3. Indices are appended to those
                // already held.
                index = MethodUtil.getDaysBetween2(beginCalendar, d.getLetoutTime()) + 1;
                if (String.valueOf(doctor.getDoctorId()).equals(d.getDoctorId()))
                    orderIndexs.add(Integer.valueOf(index));
            }
        }
    }


    /**
     * One grid row; getCellValue returns null for an index past the end instead of throwing.
     */
    static public class TableRow {
        private TableCell[] cell;

        public TableRow(TableCell[] cell) {
            this.cell = cell;
        }

        public int getSize() {
            return cell.length;
        }

        public TableCell getCellValue(int value) {
            return value >= cell.length ? null : cell[value];
        }
    }

    /**
     * One grid cell. value is shown as text for STRING cells and is read as an
     * ArrayList<DoctorResource> for RESOURCE cells; width and height become layout params in
     * pixels.
     */
    static public class TableCell {
        private int type;

        public static final int STRING = 0;
        public static final int IMAGE = 1;
        public static final int RESOURCE = 2;

        public int width;
        public int height;
        public Object value;

        public TableCell(Object value, int width, int height, int type) {
            this.value = value;
            this.width = width;
            this.height = height;
            this.type = type;
        }
    }

    /**
     * Builds its cells from the adapter's doctor, letouts, reminder flag and screen size, and
     * writes to reDate as it goes.
     */
    class TableRowView extends LinearLayout {
        /**
         * Resources of the last clicked free cell in normal mode, kept so toRepeat can retry the
         * slot query.
         */
        private ArrayList<DoctorResource> tempResouce2;

        public TableRowView(final Context context, TableRow tableRow, final int position) {
            super(context);
            setOrientation(LinearLayout.HORIZONTAL);
            final int size = tableRow.getSize();
            for (int i = 0; i < size; i++) {
                final TableCell tableCell = tableRow.getCellValue(i);
                // Three pixels are taken off each cell's width; a cell of any type other than
                // RESOURCE or STRING, such as IMAGE, adds no view.
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(tableCell.width - 3, tableCell.height);
                if (tableCell.type == TableCell.RESOURCE) {
                    final LinearLayout cell;
                    // The last column inflates a different layout from the other columns.
                    if (i == size - 1)
                        cell =
                                (LinearLayout) inflater.inflate(R.layout.resource_detail_item2,
                                        null);
                    else
                        cell =
                                (LinearLayout) inflater.inflate(R.layout.resource_detail_item,
                                        null);
                    final LinearLayout content =
                            (LinearLayout) cell.findViewById(R.id.resource_detail_item_layout);
                    // The tag starts as the column index and is replaced by the LetoutTips when
                    // this column already has a reminder; the click handler tells the two apart by
                    // type.
                    content.setTag(Integer.valueOf(i));
                    final TextView textView =
                            (TextView) content.findViewById(R.id.resource_item_content);
                    final ArrayList<DoctorResource> resouces =
                            (tableCell.value == null ? null
                                    : (ArrayList<DoctorResource>) tableCell.value);
                    final ArrayList<DoctorResource> resouces2 = resouces;
                    if (resouces != null) {
                        int resourceSum = getResourceSum(resouces);
                        if (resourceSum > 0) {
                            content.setBackgroundResource(R.color.conditiontext);
                            // In reminder mode the count is not shown; instead the cell shows
                            // whether a reminder exists for the first resource's schedule date.
                            if(isLetoutTips){
                                if (resourceSum > 0) {
                                    LetoutTips letout = isLetout(resouces.get(0).getScheDate());
                                    // Column 0 never takes the existing-reminder look; the smaller
                                    // background is used only when the height is under 1280 and
                                    // the width under 720.
                                    if (i > 0 && letout != null) {
                                        if (Phoneheat < 1280 && Phonewidth < 720)
                                            content.setBackgroundResource(R.mipmap.resource_bg);
                                        else
                                            content.setBackgroundResource(R.mipmap.resource_hbg);
                                        letout.setIndex(i);
                                        content.setTag(letout);
                                    } else {
                                        content.setBackgroundResource(R.mipmap.resource_bg);
                                        // Records the date of a column that can still take a
                                        // reminder, for callers of getReDate.
                                        reDate.put(i, resouces.get(0).getScheDate());
                                    }
                                } else
                                    content.setBackgroundColor(Color.WHITE);
                            }
                            else
                                textView.setText(String.valueOf(resourceSum));
                            textView.setTextColor(Color.WHITE);
                        } else if (resourceSum < 0) {
                            // Negative codes come from getResourceSum: -1 shows stopped, -2 shows
                            // awaiting release, and -3 gives a plain white cell.
                            if (resourceSum == -1) {
                                textView.setText("停诊");
                                content.setBackgroundResource(R.drawable.resource_stop);
                            } else if (resourceSum == -2) {
                                textView.setText("待放号");
                                content.setBackgroundResource(R.drawable.resource_stop);
                            } else
                                content.setBackgroundColor(Color.WHITE);
                        } else {
                            // Zero covers both fully booked and scheduled with no free slots.
                            textView.setText("已约满");
                            content.setBackgroundResource(R.drawable.resource_stop);
                        }
                    } else
                        content.setBackgroundColor(Color.WHITE);

                    textView.setGravity(Gravity.CENTER);
                    textView.setLines(3);
                    addView(cell, layoutParams);
                    // Only cells with free slots get a click handler, so the status cells above
                    // are display-only.
                    if (resouces2 != null && getResourceSum(resouces2) > 0)
                        content.setOnClickListener(new PreventDoubleClickListener() {
                            @Override
                            public void preventDoubleClick(View v) {
                                // The sum is checked again on click. A cell tagged with a
                                // LetoutTips already has a reminder, and no new reminder is
                                // offered once letouts holds three or more.
                                if (isLetoutTips && getResourceSum(resouces2) > 0) {
                                    Object tag = v.getTag();
                                    if (tag != null && tag instanceof LetoutTips)
                                        ToastUtils.showShortToast("已经设置了放号提醒！");
                                    else {
                                        if (letouts != null && letouts.size() >= 3)
                                            ToastUtils.showShortToast("待放号提醒总数不能超过3个！");
                                        else {
                                            toConfirmLetout(context, resouces2);
                                        }
                                    }
                                } else {
                                    // Saved before the query so a retry through toRepeat uses the
                                    // same resources; only the first resource is sent.
                                    tempResouce2 = resouces2;
                                    ArrayList<DoctorResource> resouces1 = resouces2;
                                    getTimeArange(resouces1.get(0), position);
                                }
                            }
                        });
                } else if (tableCell.type == TableCell.STRING) {
                    LinearLayout cell;
                    if (i == size - 1)
                        cell =
                                (LinearLayout) inflater.inflate(R.layout.resource_detail_item2,
                                        null);
                    else
                        cell =
                                (LinearLayout) inflater.inflate(R.layout.resource_detail_item,
                                        null);
                    LinearLayout content =
                            (LinearLayout) cell.findViewById(R.id.resource_detail_item_layout);
                    // Column 0 is never marked; on odd positions, the white background set below
                    // replaces this marker.
                    if (i > 0 && orderIndexs.contains(i))
                        content.setBackgroundResource(R.drawable.letout_bg);
                    TextView textView =
                            (TextView) content.findViewById(R.id.resource_item_content);
                    textView.setTextSize(12);
                    if (position % 2 != 0) {
                        content.setBackgroundColor(Color.WHITE);
                    }
                    textView.setText(String.valueOf(tableCell.value));
                    textView.setGravity(Gravity.CENTER);
                    textView.setLines(3);
                    addView(cell, layoutParams);
                }
            }
        }


        protected void getTimeArange(final DoctorResource resouces1, final int position) {
            // The context is cast to Activity both for the callback and for starting the next
            // screen.
            DoctorBusiness.queryDoctorResource(context, doctor, resouces1, new CacheableCallback<YjkBaseResponse<List<ResourceSchBean>>>((Activity) context, true, true) {
                @Override
                public void onSuccess(YjkBaseResponse<List<ResourceSchBean>> result, boolean isFromCache) {
                    super.onSuccess(result, isFromCache);
                    List<ResourceSchBean> resourceSchBeen = result.getResponse();
                    ArrayList<ResourceSchBean> rs2 = new ArrayList<ResourceSchBean>();
                    for (ResourceSchBean r : resourceSchBeen) {
                        // Keeps slots marked available ("1"), with schedule state "0", in the same
                        // AM/PM half as the clicked resource; every other slot is only logged.
                        if ("1".equals(r.getAvailable()) && "0".equals(r.getShceduleState()) && r.getAmPm().equals(resouces1.getAmPm()))  // 未被预约且可用
                            rs2.add(r);
                        else
                            LogUtils.i(r.getAppointPeriod() + "<==>position:" + position + "无法加入");
                    }
                    // Slot selection opens only when at least one slot passed the filter.
                    if (rs2.size() > 0)
                        SelectResourceTimeActivity.startActivtiyByResourceAndPatient((Activity) context, doctor, patient, rs2);
                    else
                        ToastUtils.showShortToast("该时段没有有效号源！");
                }

                @Override
                public void onEmpty(YjkBaseResponse<List<ResourceSchBean>> result) {
                    super.onEmpty(result);
                    // An empty response leads to the login screen only when LoginBusiness reports
                    // that login is needed.
                    if (LoginBusiness.isNeedLogin()) {
                        ToastUtils.showShortToast("请先登录！");
                        ActivitySwitcher.toLogin(context);
                    }
                }
            });
        }

        /**
         * 重试
         */
        protected void toRepeat(final int position) {
            UIFactory.createAlertDialog("网络异常,是否重试?", context, new UIFactory.DialogCallback() {
                @Override
                public void onConfirmClick() {
                    // Depends on an earlier click having set tempResouce2, and retries with its
                    // first resource.
                    getTimeArange(tempResouce2.get(0), position);
                }

                @Override
                public void onCancelClick() {
                }
            }).show();
        }

        /**
         * Returns the first reminder whose let-out time falls on the same day as date and whose
         * stored doctor ID parses to this doctor's ID, or null; a non-numeric stored ID makes
         * parseInt throw.
         */
        private LetoutTips isLetout(String date) {
            if (letouts != null) {
                for (LetoutTips t : letouts) {
                    if (MethodUtil.isSameDay(t.getLetoutTime(), date) && doctor.getDoctorId() == Integer.parseInt(t.getDoctorId())) {
                        return t;
                    }
                }
            }
            return null;
        }
    }


    public void toConfirmLetout(Context context, ArrayList<DoctorResource> resouces2) {
        // The first resource's schedule date is used for the whole cell.
        String reDate = resouces2.get(0).getScheDate();
        int letoutDay = 7;
        String letoutHour = null;
        LetoutTips tips = new LetoutTips();
        // A failure here, such as a null hospital or a non-numeric let-out day, opens no
        // confirmation.
        try {
            letoutDay = Integer.parseInt(hospital.getLetOutDay());
            letoutHour = hospital.getLetOutHour();
            tips.setHospitalId(String.valueOf(hospital.getHospitalId()));
            tips.setHospitalName(hospital.getHospitalName());
            tips.setDepartmentId(String.valueOf(doctor.getDepartmentId()));
            tips.setDepartmentName(doctor.getDepartmentName());
            tips.setDoctorId(String.valueOf(doctor.getDoctorId()));
            tips.setDoctorName(doctor.getDoctorName());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast("医院放号信息缺失，无法设置放号提醒！");
            return;
        }
        // Reaching this line means the parse succeeded, so letoutDay holds the hospital's value
        // rather than 7.
        Calendar tipsTime = MethodUtil.getTipsTime(reDate, letoutHour, letoutDay);
        LogUtils.i("短信提醒时间：" + tipsTime.getTime().toLocaleString());
        tips.setTipsTime(tipsTime);
        String letoutTime = MethodUtil.getTimeHS(reDate);
        tips.setLetoutTime(letoutTime);
        // Cloned so that shifting the notify time leaves tipsTime unchanged for the real let-out
        // string; a tips time of 08:00 gives a notify time of 07:45.
        Calendar cal = (Calendar) tipsTime.clone();
        cal.add(Calendar.MINUTE, -15);//通知时间为放号提前15分钟
        String notify = MethodUtil.getTipsTimeString(cal.getTime());
        tips.setNotifyTime(notify);
        String realLetTime = MethodUtil.getTipsTimeString(tipsTime.getTime());
        tips.setLetoutRealDate(realLetTime);
        // The reminder is not added to letouts here; it is handed, with the doctor, to the
        // confirmation screen.
        ConfirmLetOutTipsActivity.startActivity((Activity) context, tips, doctor);
    }


}
