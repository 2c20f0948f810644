/*
 * Lists doctors for appointment registration and lets the user book either from a shown time slot
 * or through the doctor's full schedule. Unless regtype is 2, getView asks MethodUtil for the
 * doctor's resource list and shows up to two slot buttons plus a schedule button. Schedule buttons
 * and plain row taps go to checkWorkTime, while a slot tap goes to getTimeArange. getTimeArange
 * caches the register, doctor and slot, queries the server for that date, and opens
 * SelectResourceTime2 with the open periods. When regtype is 2, a row tap instead stores a
 * TogetherRegister and closes the screen.
 */
package com.zalvafen.vhealth.ui.adapter.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.DoctorResouce2;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.domain.ResourceSch2;
import com.zalvafen.vhealth.domain.TogetherRegister;
import com.zalvafen.vhealth.http.tasks.GetWorktimeTask;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.ui.activities.SelectResourceTime2;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectDoctorAdapter extends BaseAdapter {
    /**
     * The caller fills in the hospital and department before rows are tapped; the regtype 2 path
     * and getTimeArange both read them.
     */
    public Register register = new Register();
    private List<Doctor> doctors;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The value 2 switches row taps to the TogetherRegister path and leaves the slot buttons
     * unfilled. Every value is also passed to the MethodUtil cache helpers.
     */
    public int regtype;
    public boolean isTipsAble;

    public SelectDoctorAdapter(List<Doctor> doctors, Context context) {
        // A null list becomes an empty one, so getCount, addItem and addItems work without a null
        // check.
        if (doctors == null) {
            this.doctors = new ArrayList<Doctor>();
        } else {
            this.doctors = doctors;
        }

        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Like removeItems, this clears the list without notifying, so the caller must call
     * notifyDataSetChanged afterwards. The list is held by reference, so the list the caller
     * passed in is emptied too.
     */
    public void RemoveAllItems() {
        doctors.clear();
    }

    @Override
    public int getCount() {
        return doctors.size();
    }

    @Override
    public Object getItem(int position) {
        return doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * addItem and addItems append without redrawing, so a notifyDataSetChanged call must follow.
     */
    public void addItem(Doctor city) {
        doctors.add(city);
    }

    public void addItems(List<Doctor> cities) {
        this.doctors.addAll(cities);
    }

    /**
     * A null argument keeps the current list and only redraws; any other list is held by
     * reference.
     */
    public void notifyDataSetChanged(List<Doctor> cities) {
        if (cities != null) {
            this.doctors = cities;
        }
        super.notifyDataSetChanged();
    }

    public void removeItems() {
        doctors.clear();
    }

    private void toDetail(Doctor doctor) {

        checkWorkTime(doctor);
    }

    @Override
    public
    View getView(final int position, View view, ViewGroup parent) {
        final Doctor doctor = doctors.get(position);
        final List<DoctorResouce2> list;
        Holder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.select_doctor_item, null);
            holder = new Holder();
            view.setTag(holder);
            holder.gender = (ImageView) view
                    .findViewById(R.id.select_doctor_item_gender);
            holder.name = (TextView) view
                    .findViewById(R.id.select_doctor_item_name);
            holder.title = (TextView) view
                    .findViewById(R.id.select_doctor_item_title);
            holder.goodat = (TextView) view
                    .findViewById(R.id.select_doctor_item_goodat);
            holder.tv_zhiwu = (TextView) view.findViewById(R.id.tv_zhiwu);
            holder.tv_shanchang = (TextView) view.findViewById(R.id.tvshanchang);
            holder.select_doctor_grade = (TextView) view
                    .findViewById(R.id.select_doctor_grade);

            holder.layout1 = (LinearLayout) view
                    .findViewById(R.id.layout_doctoritem1);
            holder.button1 = (Button) view.findViewById(R.id.btn_reload);
            holder.button2 = (Button) view.findViewById(R.id.button2);
            holder.button3 = (Button) view.findViewById(R.id.button3);
            holder.button7 = (Button) view.findViewById(R.id.button7);
            holder.photo = (ImageView) view.findViewById(R.id.select_doctor_item_image);

        } else {
            // A recycled row is reset to visible slot buttons with the normal background, and a
            // hidden slot area and button7. The branches below only change what this doctor needs.
            holder = (Holder) view.getTag();
            //重置默认值
            holder.button1.setVisibility(View.VISIBLE);
            holder.button1.setBackgroundResource(R.drawable.paiban_selector);
            holder.button2.setVisibility(View.VISIBLE);
            holder.button2.setBackgroundResource(R.drawable.paiban_selector);
            holder.button3.setVisibility(View.VISIBLE);
            holder.button3.setBackgroundResource(R.drawable.paiban_selector);
            holder.layout1.setVisibility(View.GONE);

            holder.button7.setVisibility(View.GONE);
        }
        if (isTipsAble && doctor.getResouces2() != null) {
        }

        // The gender icon is always hidden and tv_zhiwu always cleared, whatever the doctor holds.
        holder.gender.setVisibility(View.GONE);

        holder.name.setText(doctor.getDoctorName());
        holder.select_doctor_grade.setText(doctor.getTitle());
        holder.tv_zhiwu.setText("");
        holder.title.setText(doctor.getHospitalName());
        holder.tv_shanchang.setText("擅长：");
        holder.goodat.setText(doctor.getSpecialty());
        final View item = view;

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When regtype is 2, the tapped doctor and the register's hospital and department
                // go into a TogetherRegister, stored after MyCacheUtil closes its database. The
                // context must be an Activity here, since it is cast and finished.
                if (regtype != 2) {
                    toDetail(doctor);
                } else {
                    TogetherRegister tregister = new TogetherRegister();
                    tregister.setDoctor(doctor);
                    tregister.setHospital(register.getHospital());
                    tregister.setDepartment(register.getDepartment());
                    MyCacheUtil.closeDataBase();
                    MyCacheUtil.setTregister(tregister);
                    //关闭所有页面
                    ((Activity) context).finish();
                    AppManager.getInstance().finishActivity((Activity) context);
                    AppManager.getInstance()
                            .finishActivity2((Activity) context);

                }
            }
        });

        // The slot area is laid out by how many entries MethodUtil returns: none, one, or more
        // than one.
        if (regtype != 2) {
            list = MethodUtil.getResourceList(doctor);
            // 页面数据加载
            if (list.size() == 0) {

                // 页面数据加载
                if (doctor.getResouces2() == null || doctor.getResouces2().size() == 0) {
                    // With no resources at all, only button7 shows. button1 is GONE, while button2
                    // and button3 are INVISIBLE so they keep their space.
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.button7.setVisibility(View.VISIBLE);
                    holder.button1.setVisibility(View.GONE);
                    holder.button2.setVisibility(View.INVISIBLE);
                    holder.button3.setVisibility(View.INVISIBLE);
                } else {
                    // With resources but no listed slots, button1 becomes the link to the full
                    // schedule.
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.button2.setVisibility(View.INVISIBLE);
                    holder.button3.setVisibility(View.INVISIBLE);
                    holder.button1.setText("查看排班信息");
                    holder.button1.setBackgroundResource(R.drawable.panban2_selector);
                    holder.button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            checkWorkTime(doctor);

                        }
                    });
                }

            } else {
                // Only the first two entries ever become slot buttons; any others are reachable
                // only through the schedule link.
                final DoctorResouce2 doctorResouce2 = list.get(0);

                if (list.size() == 1) {
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.button3.setVisibility(View.INVISIBLE);


                    // substring(5) drops the first five characters of scheDate, so scheDate must
                    // hold at least five. For example, a ten-character value shows its last five
                    // characters followed directly by amPm.
                    holder.button1.setText(doctorResouce2.scheDate.substring(5)
                            + doctorResouce2.amPm);
                    holder.button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // MethodUtil.getAmPm turns the slot's amPm into the int that
                            // getTimeArange receives as position.
                            getTimeArange(doctor, doctorResouce2,
                                    MethodUtil.getAmPm(doctorResouce2.amPm));

                        }
                    });

                    holder.button2.setText("查看排班信息");
                    holder.button2.setBackgroundResource(R.drawable.panban2_selector);
                    holder.button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            checkWorkTime(doctor);

                        }
                    });

                } else if (list.size() > 1) {
                    // With two or more entries, button1 and button2 show the first two slots and
                    // button3 becomes the schedule link.
                    holder.layout1.setVisibility(View.VISIBLE);

                    holder.button1.setText(doctorResouce2.scheDate.substring(5)
                            + doctorResouce2.amPm);
                    holder.button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The list is captured as final, so at click time the handler reads
                            // the same entries that were shown at bind time.
                            getTimeArange(doctor, list.get(0),
                                    MethodUtil.getAmPm(list.get(0).amPm));

                        }
                    });

                    holder.button2.setText(list.get(1).scheDate.substring(5)
                            + list.get(1).amPm);
                    holder.button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            getTimeArange(doctor, list.get(1),
                                    MethodUtil.getAmPm(list.get(1).amPm));

                        }
                    });
                    holder.button3.setText("查看排班信息");
                    holder.button3.setBackgroundResource(R.drawable.panban2_selector);
                    holder.button3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            checkWorkTime(doctor);

                        }
                    });
                }
            }
        }

        // A null or empty photo, or the literal text null, counts as no photo.
        if (doctor.getPhoto() == null || doctor.getPhoto().length() <= 0
                || "null".equals(doctor.getPhoto())) {
            setDefaultImage(doctor.getSex(), holder.photo);
        } else {
            // Sex "0" picks the female drawable, and any other value, null included, picks the
            // male one; setDefaultImage follows the same rule.
            if ("0".equals(doctor.getSex())) {
                ImageLoaderGlideUtils.displayImage(holder.photo, doctor.getPhoto(), R.mipmap.doc_female);
            } else {
                ImageLoaderGlideUtils.displayImage(holder.photo, doctor.getPhoto(), R.mipmap.doc_male);
            }
        }


        return view;

    }

    /**
     * Caches the tapped slot and doctor, refreshes the stored hospital, department and doctor for
     * this regtype, then queries the server for the slot's date. The position argument is used
     * only in the log line for rejected periods.
     */
    protected void getTimeArange(final Doctor doc, final DoctorResouce2 resouces2, final int position) {
        MyCacheUtil.setRegister(register);
        MyCacheUtil.getRegister().setSelectedResource2(resouces2);
        MyCacheUtil.getRegister().setDoctor(doc);
        PrefsStore util = PrefsStore.getInstance(context);
        // The regtype's cache is cleared before the three saves, so no value from an earlier
        // selection survives.
        MethodUtil.clearCache(util, regtype);
        MethodUtil.saveCacheHospital(util, register.getHospital(), regtype);
        MethodUtil.saveCacheDpt(util, register.getDepartment(), regtype);
        MethodUtil.saveCacheDoc(util, register.getDoctor(), regtype);
        // The request ids come from the doctor read back from MyCacheUtil. Prefixing an empty
        // string turns each id into text, so a null id is sent as the text null.
        final Doctor doctor = MyCacheUtil.getRegister().getDoctor();
        String url = "https://203.0.113.10:8020/health//doctor/queryDoctorResource3.do";
        Map<String, String> param = new HashMap<String, String>();
        param.put("hospitalId", "" + doctor.getHospitalId());
        param.put("departmentId", "" + doctor.getDepartmentId());
        param.put("doctorId", "" + doctor.getDoctorId());
        param.put("date", resouces2.scheDate);
        param.put("returnMsg", resouces2.returnMsg);
        new HttpUtil(context, param, url, true, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object obj) {
                // A null result is shown as a network error, and a result code other than "0000"
                // shows the server's msg.
                if (obj != null) {
                    JSONObject jo = (JSONObject) obj;
                    if ("0000".equals(jo.optString("resultCode"))) {

                        LogUtils.i(jo);
                        JsonUtil jsonUtil = JsonUtil.getInstance();
                        List<ResourceSch2> resourceSch2s = jsonUtil.jsonToResourceSch(jo);
                        ArrayList<ResourceSch2> rs2 = new ArrayList<ResourceSch2>();
                        for (ResourceSch2 r : resourceSch2s) {
                            // A period is kept only when available is "1", shceduleState is "0",
                            // and its amPm equals the tapped slot's. For example, an open period
                            // whose amPm differs from the slot's is logged and dropped.
                            if ("1".equals(r.available) && "0".equals(r.shceduleState) && r.amPm.equals(resouces2.amPm)) {
                                rs2.add(r);
                                continue;
                            }
                            LogUtils.i(r.appointPeriod + "<==>position:" + position + "无法加入");
                        }

                        if (rs2 != null && rs2.size() > 0) {
                            // The filtered list travels as a Serializable ArrayList extra, so each
                            // ResourceSch2 must be serializable. Request code 16 lets the host
                            // Activity recognise the reply in onActivityResult.
                            Intent it = new Intent(context, SelectResourceTime2.class);
                            it.putExtra("DoctorResouce", rs2);
                            ((Activity) context).startActivityForResult(it, 16);
                        } else {
                            MethodUtil.toast(context, "该时段没有有效号源！");
                        }


                    } else {
                        MethodUtil.toast(context, jo.optString("msg"));
                    }

                } else {
                    MethodUtil.toast(context, "网络异常");
                }
            }
        }).execute();

    }

    private
    void checkWorkTime(Doctor doctor) {
        // Every schedule link and every row tap with regtype other than 2 ends here, passing the
        // doctor and a null last argument to the task.
        new GetWorktimeTask(context, true, doctor, null).execute();
    }

    private
    void setDefaultImage(String sex, ImageView iv) {
        if ("0".equals(sex)) {
            iv.setImageResource(R.mipmap.doc_female);

        } else {
            iv.setImageResource(R.mipmap.doc_male);

        }
    }

}
