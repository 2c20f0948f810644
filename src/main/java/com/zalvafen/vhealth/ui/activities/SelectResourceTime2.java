/*
 * Shows the schedule slots for one doctor and lets the user pick one before going on to patient
 * selection or login. The activity reads the cached register's hospital service charge, then fills
 * a header with the department, hospital, doctor name, title and photo. It lists the slot list
 * passed in the intent through an inner adapter, with an extra header row put first. The charge
 * value, the shared "支" icon drawable and the intent's patient and isFromTips values are fields
 * shared by the activity and the adapter. A tap on a slot stores it in the cached register and
 * routes to login, patient selection, or a patient lookup that opens confirmation.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.domain.ResourceSch2;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.Utility;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 二级页面号源选择界面
 */
public class SelectResourceTime2 extends SuperActivity {

    private ListView listview;
    private TextView tvTips;
    private Register register;
    private SelectResourceTimeAdapter adapter;
    private float textsize;
    private List<ResourceSch2> ds;
    private Patient patient;
    private boolean isFromTips;
    public int screenWidth;//屏幕宽度
    private Drawable dr;
    private LinearLayout layoutlist;
    /**
     * Hospital service charge read once in setContentLayoutId; the adapter checks it per row, so
     * rows and page agree on whether a service-charge column exists.
     */
    private float serviceCharge = 0;
    //是否需要代码自适应服务费
    private boolean isNeedServiceCharge = false;

    /** No window title: SuperActivity requests FEATURE_NO_TITLE before it sets the content view. */
    @Override
    protected boolean hasNoTitle() {
        return true;
    }

    /**
     * Must run before initBody, which relies on screenWidth and isNeedServiceCharge set here. Any
     * exception, such as no cached register or hospital, is caught and leaves the charge at 0, so
     * the page falls back to the layout without a service-charge column.
     */
    @Override
    public int setContentLayoutId() {
        @SuppressWarnings("deprecation")
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // The window feature was requested here, after SuperActivity had set its root content
        // view (requestWindowFeature then throws); hasNoTitle requests it in time.
        this.screenWidth = width;
        try {
            serviceCharge = MyCacheUtil.getRegister().getHospital()
                    .getServiceChargeFloat();
            if (serviceCharge > 0) {
                isNeedServiceCharge = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isNeedServiceCharge) {
            return R.layout.select_resource_hb;
        } else {
            return R.layout.select_resource2;
        }
    }

    @Override
    public void initBody() {

        // Department, hospital and doctor are each null-checked below, but the register itself is
        // assumed to be cached.
        register = MyCacheUtil.getRegister();
        tvTips = (TextView) findViewById(R.id.select_resource_tips);
        // Integer arithmetic before the float store: a 1080 px wide screen gives 1080*24 = 25920,
        // /800 = 32 (32.4 truncated), so the tip text is 32 px.
        textsize = (screenWidth * 24) / 800;
        tvTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);

        layoutlist = (LinearLayout) findViewById(R.id.layoutlist);

        dr = getResources().getDrawable(R.mipmap.icon_zhi);

        patient = (Patient) getIntent().getSerializableExtra("patient");
        isFromTips = getIntent().getBooleanExtra("isFromTips", false);
        Department d = register.getDepartment();
        if (d != null) {
            ((TextView) findViewById(R.id.select_doctor_item_goodat)).setText(d
                    .getDepartmentName());
        }
        Hospital h = register.getHospital();
        if (h != null) {
            ((TextView) findViewById(R.id.select_doctor_item_title)).setText(h
                    .getHospitalName());
        }
        Doctor doctor = register.getDoctor();
        if (doctor != null) {
            ((TextView) findViewById(R.id.select_doctor_item_name)).setText(doctor
                    .getDoctorName());
            ((TextView) findViewById(R.id.select_doctor_grade)).setText(doctor
                    .getTitle());
        }
        final ImageView imageView = (ImageView) findViewById(R.id.select_doctor_item_image);
        // A photo is loaded only when the URL is non-null, non-empty and not the literal text
        // "null"; otherwise a bundled placeholder chosen by sex is shown.
        if (doctor != null && register.getDoctor().getPhoto() != null
                && register.getDoctor().getPhoto().length() > 0
                && !("null".equals(register.getDoctor().getPhoto()))) {
            // The URL is kept as the view's tag so the completion listener sets the bitmap only if
            // the view still expects this same URL.
            imageView.setTag(register.getDoctor().getPhoto());
            //通过ImageLoader进行异步加载
            if ("0".equals(register.getDoctor().getSex())) {
                ImageLoader.getInstance().displayImage(register.getDoctor().getPhoto(), imageView, ImageLoaderUtil.getDisplayImageOptionsDoctorFeMale(),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if (imageView.getTag() != null && imageView.getTag().equals(imageUri)) {
                                    imageView.setImageBitmap(loadedImage);
                                }

                            }

                        });
            } else {
                ImageLoader.getInstance().displayImage(register.getDoctor().getPhoto(), imageView, ImageLoaderUtil.getDisplayImageOptionsDoctorMale(),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if (imageView.getTag() != null && imageView.getTag().equals(imageUri)) {
                                    imageView.setImageBitmap(loadedImage);
                                }

                            }

                        });
            }
        } else {
            setDefaultImage(doctor != null ? doctor.getSex() : null, imageView);
        }
        // The tip text mentions the service fee only when a service charge applies; otherwise it
        // states that booking is free and the fee goes to the hospital.
        if (isNeedServiceCharge) {
            tvTips.setText("温馨提示：\n" + "\"支\"标识此就诊时间只限在线支付挂号费,挂号费是医院向就诊人收取的费用" +
                    ",服务费是本次挂号的信息服务费。");
        } else {
            tvTips.setText("温馨提示：\n" + "\"支\"标识此就诊时间只限在线支付挂号费,翼健康提供免费预约挂号服务,挂号费由医院收取。");
        }
        listview = (ListView) findViewById(R.id.select_resource_listview);
        // The intent's list is changed in place: a header entry is put at index 0, and the adapter
        // treats position 0 as that header.
        ds = (List<ResourceSch2>) getIntent().getSerializableExtra(
                "DoctorResouce");
        if (null != ds && ds.size() > 0) {
            String strName = ds.get(0).scheduleDate;

            // The header entry copies only scheduleDate from the first real slot; its other fields
            // are left unset because the header row never reads them.
            ResourceSch2 resouceSch = new ResourceSch2();
            resouceSch.scheduleDate = ds.get(0).scheduleDate;
            ds.add(0, resouceSch);

            adapter = new SelectResourceTimeAdapter(ds, SelectResourceTime2.this);
            listview.setAdapter(adapter);

            // The count includes the header, so with at most four slots
            // Utility.setListViewHeightBasedOnChildren is called with the list and its container.
            if (adapter.getCount() <= 5) {
                Utility.setListViewHeightBasedOnChildren(listview, layoutlist);

            }

        } else {
            LogUtils.i("资源为空!!");
        }

    }

    /**
     * Returns true without adding items, so no options are shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Sex "0" picks the female placeholder; any other value, null included, picks the male one.
     */
    private void setDefaultImage(String sex, ImageView imageView) {
        //进行加载
        if ("0".equals(sex)) {
            imageView.setImageResource(R.mipmap.doc_female);
        } else {
            imageView.setImageResource(R.mipmap.doc_male);
        }
    }

    /**
     * 号源选择列表适配器
     */
    @SuppressWarnings("unused")
    class SelectResourceTimeAdapter extends BaseAdapter {

        private List<ResourceSch2> ds;
        private LayoutInflater inflater;
        private Context context;

        /**
         * The list is kept as given, not copied; the activity's changes to it after construction
         * show up here.
         */
        public SelectResourceTimeAdapter(List<ResourceSch2> data, Context context) {
            this.ds = data;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return ds != null ? ds.size() : 0;
        }

        @Override
        public Object getItem(int pos) {
            return ds.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * View holder cached in each row's tag so recycled rows skip findViewById; both item
         * layouts must define all four ids, since tvServiceCharge and cb are used on every row.
         */
        class Holder {
            TextView tvTime;
            TextView tvFee;
            TextView tvServiceCharge;
            CheckBox cb;
        }

        /**
         * 更新数据
         *
         * @param data
         */
        public void notifyDataSetChanged(List<ResourceSch2> data) {
            ds = data;
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int pos, View view, final ViewGroup parent) {
            Holder holder;

            final ResourceSch2 resouceSch;
            //本条数据
            resouceSch = ds.get(pos);

            // The row layout is chosen by the same serviceCharge test as the page layout, so the
            // column count of rows matches the page header.
            if (null == view) {
                if (serviceCharge > 0) {
                    view = inflater.inflate(R.layout.select_resource_item_hb, null);
                } else {
                    view = inflater.inflate(R.layout.select_resource_item, null);
                }
                holder = new Holder();
                view.setTag(holder);
                holder.tvTime = (TextView) view.findViewById(
                        R.id.resource_item_tv_time);
                holder.tvFee = (TextView) view.findViewById(
                        R.id.resource_item_tv_fee);
                holder.tvServiceCharge = (TextView) view.findViewById(
                        R.id.resource_item_tv_sum);
                holder.cb = (CheckBox) view.findViewById(R.id.checkBox);
            } else {
                holder = (Holder) view.getTag();
            }

            // Rows are recycled between the header and slot positions, so each branch resets
            // listener, checkbox visibility and drawables rather than relying on earlier state.
            if (0 == pos) {
                view.setOnClickListener(null);
                holder.cb.setVisibility(View.GONE);
                // substring(5) drops the first five characters, so a yyyy-MM-dd value shows only
                // MM-dd; shorter values leave the time text as it was.
                if (resouceSch.scheduleDate != null && resouceSch.scheduleDate.length() >= 10) {
                    holder.tvTime.setText("就诊时间("
                            + resouceSch.scheduleDate.substring(5)
                            + ")");
                }
                holder.tvFee.setText("挂号费");
                holder.tvFee.setCompoundDrawables(null, null, null, null);

                if (serviceCharge > 0) {
                    holder.tvServiceCharge.setText("服务费");
                    holder.tvServiceCharge.setCompoundDrawables(null, null, null, null);
                } else {
                    holder.tvServiceCharge.setVisibility(View.GONE);
                }
            } else {
                holder.cb.setVisibility(View.VISIBLE);
                // Checked by reference identity: only the exact object stored in the register as
                // the selected slot is ticked, not an equal copy.
                holder.cb.setChecked(resouceSch == MyCacheUtil.getRegister().getSelectedSch2());
                holder.tvTime.setTextColor(getResources().getColor(R.color.conditiontextdefault));
                holder.tvTime.setText(resouceSch.appointPeriod);

                holder.tvFee.setTextColor(getResources().getColor(R.color.conditiontextdefault));
                // A null or empty fee is shown as "0元".
                holder.tvFee.setText(((resouceSch.fee != null) && (resouceSch.fee.length() != 0)) ? resouceSch.fee + "元" : "0" + "元");

                holder.tvServiceCharge.setTextColor(getResources().getColor(R.color.conditiontextdefault));
                holder.tvServiceCharge.setText("");
                if (serviceCharge > 0) {
                    holder.tvServiceCharge.setVisibility(View.VISIBLE);
                    holder.tvServiceCharge.setText(serviceCharge + "元");
                } else {
                    holder.tvServiceCharge.setVisibility(View.GONE);
                }
                // payType "2" marks a slot limited to online payment; the icon goes on the last
                // visible column, service charge if present, else fee, and the same column is
                // cleared for other slots.
                if ("2".equals(resouceSch.payType)) {
                    // setCompoundDrawables uses the drawable's existing bounds, so they are set
                    // first; the one drawable instance is shared by every row that shows it.
                    dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
                    if (serviceCharge > 0) {
                        holder.tvServiceCharge.setCompoundDrawables(null, null, dr, null); //设置右图标
                    } else {
                        holder.tvFee.setCompoundDrawables(null, null, dr, null); //设置右图标
                    }
                } else {
                    if (serviceCharge > 0) {
                        holder.tvServiceCharge.setCompoundDrawables(null, null, null, null);
                    } else {
                        holder.tvFee.setCompoundDrawables(null, null, null, null);
                    }
                }
                final CheckBox checkBox = holder.cb;
                view.setOnClickListener(new View.OnClickListener() {

                    // The choice is stored before routing so the next screen can read it from the
                    // register. The login and patient-selection paths finish this activity; the
                    // lookup path leaves it open.
                    @Override
                    public void onClick(View v) {
                        checkBox.setChecked(true);
                        MyCacheUtil.getRegister().setSelectedSch2(resouceSch);
                        //跳转统一判断是否需要登陆
                        if (MethodUtil.isNeedLogin()) {
                            Intent it = new Intent(context, com.zalvafen.vhealth.ui.activities.LoginActivity.class);
                            it.putExtra("cmd", "selectpatient");
                            ((Activity) context).startActivity(it);
                            ((Activity) context).finish();
                        } else if (isFromTips && null != patient && MethodUtil.isStringNotEmpty(patient.getPatientId()) && MethodUtil.isStringNotEmpty(patient.getName())) {
                            getPatients(patient.getPatientId());
                        } else {
                            Intent it = new Intent(context, com.zalvafen.vhealth.ui.activities.SelectPatient.class);
                            it.putExtra("cmd", "selectpatient");
                            ((Activity) context).startActivity(it);
                            ((Activity) context).finish();
                        }

                    }
                });
            }
            return view;
        }

        private void setIcon(TextView textview) {
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            textview.setCompoundDrawables(dr, null, null, null); //设置左图标
        }

        /**
         * http接口获取就诊人信息
         */
        private void getPatients(final String id) {
            String url = "https://203.0.113.10:8020/health//patient/queryList.do";
            Map<String, String> params = new HashMap<String, String>();
            final PrefsStore spUtil = PrefsStore.getInstance(mContext);
            String number = MethodUtil.getNumber(spUtil);
            params.put("phoneNumber", number);
            String sign = MethodUtil.getSigh(mContext, MethodUtil.getPwd(spUtil));
            params.put("sign", sign);
            new HttpUtil(mContext, params, url, true, new HttpUtil.CallBack() {

                @Override
                public void returnObj(Object obj) {
                    if (obj != null) {
                        JSONObject jo = (JSONObject) obj;
                        List<Patient> lstPatients = JsonUtil.getInstance().getPatientInfo(jo);
                        if (lstPatients != null && lstPatients.size() > 0) {
                            for (Patient p : lstPatients) {
                                if (p.getPatientId().equals(id)) {
                                    MyCacheUtil.getRegister().setSelectPatient(p);
                                    Intent it = new Intent(mContext, ConfirmRegisterActivity.class);
                                    startActivity(it);
                                    break;
                                }
                            }
                        }
                    }
                }
            }).execute();
        }
    }

    /**
     * A null title; the window has no title bar anyway (see hasNoTitle).
     */
    @Override
    public String setTitle() {
        return null;
    }

}
