/*
 * Lets the user pick a hospital, a department and optionally a doctor for an accompanied-visit
 * booking, then routes to one of two resource-selection screens. All choices live in the shared
 * TogetherRegister returned by MyCacheUtil.getTregister(). Click handlers read it on every tap,
 * and refreshRegisterInfo rebuilds the labels from it both in initBody and in every onResume. When
 * the register has neither hospital nor department, refreshRegisterInfo fills it from
 * preference-cached selections resolved against the local database. Each outgoing intent carries
 * regtype 2, the same literal passed when reading the cache.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.DoctorResouce2;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.domain.TogetherRegister;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.ParseUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;
import com.zalvafen.vhealth.utils.dao.MyDataBase;

import java.util.List;

public class TogetherRegisterActivity  extends SuperActivity implements
        View.OnClickListener {
    private TextView tvSelectHospital;
    private TextView tvSelectDpt;
    private View layoutSelectHospital;
    private View layoutSelectDpt;
    private View layoutSelectDoctor;
    private Button btnConfirm;
    private TextView tvUserName;
    private String userName;
    /**
     * Preference store used both for the cached selections read in refreshRegisterInfo and for the
     * userName shown in the greeting.
     */
    private PrefsStore  spUtil;
    private TextView  TextView1;
    /**
     * Free-text doctor field: the user may type a name instead of picking one, and toNext compares
     * its text against the selected doctor's name.
     */
    private EditText tvSelectDortor;

    @Override
    public int setContentLayoutId() {
        return R.layout.together_register;
    }

    @Override
    public void initBody() {
        tvUserName=(TextView) findViewById(R.id.register_tv_welcome_username);
        tvSelectHospital = (TextView) findViewById(R.id.register_tv_select_hospital);
        tvSelectDpt = (TextView) findViewById(R.id.register_tv_select_department);
        TextView1 = (TextView) findViewById(R.id.TextView1);
        tvSelectDortor=(EditText) findViewById(R.id.register_tv_select_dortor);
        TextView1.setLineSpacing(3.4f, 1.1f);

        layoutSelectHospital = findViewById(R.id.register_layout_select_hospital);
        layoutSelectDpt = findViewById(R.id.register_layout_select_dpt);
        layoutSelectDoctor = findViewById(R.id.register_layout_select_doctor);
        btnConfirm = (Button) findViewById(R.id.register_btn_confirm);

        layoutSelectHospital.setOnClickListener(this);
        layoutSelectDpt.setOnClickListener(this);
        layoutSelectDoctor.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // spUtil must be assigned before refreshRegisterInfo runs, because the cache fallback
        // reads through it.
        spUtil=PrefsStore.getInstance(this);
        // A failure while rendering the initial selection is only logged, so the screen still
        // opens; onResume repeats the refresh anyway.
        try {
             refreshRegisterInfo();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void goSelectHospital(){
        // Request codes 12, 13 and 14 separate the hospital, department and doctor pickers; the
        // hospital step has no precondition.
        Intent it=new Intent(this,SelectHospital1.class);
        it.putExtra("regtype", 2);
        startActivityForResult(it, 12);
    }
    @Override
    public void onClick(View v) {
        int id=v.getId();
        // The register is fetched on each click so the latest cached state is used rather than a
        // copy taken at startup.
        TogetherRegister register=MyCacheUtil.getTregister();
        Intent it;
        switch (id) {
            case R.id.register_layout_select_hospital:
                goSelectHospital();
                break;
            case R.id.register_layout_select_dpt:
                if (register.getHospital()!=null) { // 当点击科室，确保已选过医院
                    it=new Intent(this,SelectDptActivity.class);
                    it.putExtra("hospital", register.getHospital());
                    it.putExtra("regtype", 2);
                    startActivityForResult(it,13);
                }else{
                    MethodUtil.toast(this, "请先选择医院！");
                }
                break;
            case R.id.register_layout_select_doctor:
                if(register.getDepartment()!=null){
                    // The doctor picker receives a separate Register carrying only hospital and
                    // department. The doctor is cleared on both objects so an earlier pick cannot
                    // carry into the new selection.
                    Register reg=new Register();
                    reg.setHospital(register.getHospital());
                    reg.setDepartment(register.getDepartment());
                    register.setDoctor(null);   //每次选择医生时清空
                    reg.setDoctor(null);
                    it=new Intent(this,SelectDoctorActivity.class);
                    it.putExtra("department", register.getDepartment());
                    it.putExtra("registerMODEL", reg);
                    it.putExtra("regtype", 2);
                    startActivityForResult(it,14);
                }else{
                    // Points the user at the earliest missing step, so the hospital prompt comes
                    // before the department prompt.
                    if(register.getHospital()==null){
                        MethodUtil.toast(this, "请先选择医院！");
                    }else{
                        MethodUtil.toast(this, "请先选择科室！");
                    }
                }
                break;
            case R.id.register_btn_confirm: // 确认挂号
                toNext(register);
                break;
        }
    }

    private void toNext(TogetherRegister register){
        // Checks run in booking order, so with neither hospital nor department set only the
        // hospital prompt appears.
        if(register.getHospital() == null){
            MethodUtil.toast(this, "请先选择医院!");
        }else if(register.getDepartment() == null){
            MethodUtil.toast(this, "请先选择科室!");
        }else{
            // Reconciles the text field with the stored doctor. Empty text drops the doctor. Text
            // that differs from a picked doctor's name means the user typed over it, so the pick
            // is discarded and handled below as a typed name.
            if("".equals(tvSelectDortor.getText().toString())){
                register.setDoctor(null);  //如果没有选择医生则清空
            }else{
                if(register.getDoctor()!=null&&!tvSelectDortor.getText().toString().equals(register.getDoctor().getDoctorName())){ //预选时没有选择医生，选择了输入的医生
                    //清之前选择的医生
                    register.setDoctor(null);
                }
            }

            if(register.getDoctor() != null){  //医生不为空（选择了医生）
                // A doctor with id 0 goes straight to SelectTogetherResource2Activity. Otherwise
                // the doctor's resource list decides: a non-empty list opens
                // SelectTogetherResourceActivity, and a null or empty list falls back to
                // SelectTogetherResource2Activity.
                if(register.getDoctor().getDoctorId() == 0 ){ // 没有选择医生
                    Intent it = new Intent(this, SelectTogetherResource2Activity.class);
                    it.putExtra("cmd", "submit");
                    it.putExtra("regtype",2);
                    startActivity(it);
                }else{
                    List<DoctorResouce2> list=MethodUtil.getResourceList(register.getDoctor());
                    if(list!=null&&list.size()>0){
                        Intent it = new Intent(this, SelectTogetherResourceActivity.class);
                        it.putExtra("cmd", "submit");
                        it.putExtra("regtype",2);
                        startActivity(it);
                    }else{
                        Intent it = new Intent(this, SelectTogetherResource2Activity.class);
                        it.putExtra("cmd", "submit");
                        it.putExtra("regtype",2);
                        startActivity(it);
                    }
                    }
            }else{
                //输入的医生
                if (!"".equals(tvSelectDortor.getText().toString())) {
                    // Typed name only: a Doctor carrying just the name is stored in the register.
                    // For example, pick doctor "A", then edit the field to "B": the check above
                    // clears "A", this branch stores a new Doctor named "B", and the flow opens
                    // SelectTogetherResource2Activity. With an empty field no doctor is stored and
                    // the same screen opens.
                    Doctor d=new Doctor();
                    d.setDoctorName(tvSelectDortor.getText().toString());
                    register.setDoctor(d);
                }
                Intent it = new Intent(this, SelectTogetherResource2Activity.class);
                it.putExtra("cmd", "submit");
                it.putExtra("regtype", 2);
                startActivity(it);
            }

        }
    }

    private void refreshRegisterInfo(){
        TogetherRegister register=MyCacheUtil.getTregister();
        Hospital hospital = register.getHospital();
        Department department = register.getDepartment();
        Doctor doctor = register.getDoctor();
        // The cache fallback runs only when both hospital and department are missing. A register
        // holding a department but no hospital skips it, and the else branch below then shows
        // every field as a placeholder.
        if (hospital == null && department == null) {
            if (!Constant.IS_LOADINGDATA) { // 没有后台下载数据时才去取本地的数据为register赋值
                LogUtils.i("register为空!取缓存...");
                hospital = MethodUtil.getCacheHospital(spUtil,2);
                department = MethodUtil.getCacheDepartment(spUtil,2);
                doctor= MethodUtil.getCacheDoctor(spUtil,2);
                // Cached hospital and department are looked up by id in the local database, so the
                // register holds the database rows rather than the preference copies; the doctor
                // is used as cached. The database is closed right after both lookups.
                MyDataBase dataBase = MyCacheUtil.getDataBase(this);
                if (hospital != null) {
                    hospital = dataBase.getHospitalsByHospitalId(hospital.getHospitalId());

                }
                if (department != null) {
                    department = dataBase.getDepartmentsByDepartmentId(department.getDepartmentId());
                }
                MyCacheUtil.closeDataBase();
                // The results are written into the shared register so later clicks and toNext see
                // them.
                register.setDoctor(doctor);
                register.setHospital(hospital);
                register.setDepartment(department);
            }
        }
        if (hospital != null) { // 只存在医院时分两种情况




                // Chosen values are shown in graydeep; placeholders and empty fields use gray.
                tvSelectHospital.setText(hospital.getHospitalName());
                tvSelectHospital.setTextColor(getResources().getColorStateList(R.color.graydeep));
                if (department != null) { // 存在医院和科室
                    tvSelectDpt.setText(department.getDepartmentName());
                    tvSelectDpt.setTextColor(getResources().getColorStateList(R.color.graydeep));
                    tvSelectHospital.setTextColor(getResources().getColorStateList(R.color.graydeep));
                    if (doctor != null) {
                        String info = doctor.getDoctorName();
                        tvSelectDortor.setText(info);
                        tvSelectHospital.setTextColor(getResources().getColorStateList(R.color.graydeep));
                        tvSelectDpt.setTextColor(getResources().getColorStateList(R.color.graydeep));
                        tvSelectDortor.setTextColor(getResources().getColorStateList(R.color.graydeep));
                    } else { // 没有选择医生

                        // Clearing the text matters because toNext treats an empty field as "no
                        // doctor".
                        tvSelectDortor.setText("");
                        tvSelectDortor.setHint("输入医生姓名");
                        tvSelectDortor.setTextColor(getResources().getColorStateList(R.color.gray));
                    }
                } else { // 存在医院不存在科室

                    tvSelectDpt.setText("请选择科室");
                    // 当科室不存在时医生也不存在
                    tvSelectDortor.setText("");
                    tvSelectDortor.setHint("输入医生姓名");
                    tvSelectDpt.setTextColor(getResources().getColorStateList(R.color.gray));
                    tvSelectDortor.setTextColor(getResources().getColorStateList(R.color.gray));
                }
        } else { // 连医院都不存在则科室医生都不存在
                MyCacheUtil.setRegister(null); // 清除预约缓存
                tvSelectHospital.setText("请选择医院");
                tvSelectDpt.setText("请选择科室");
                tvSelectDortor.setText("");
                tvSelectDortor.setHint("输入医生姓名");

            tvSelectHospital.setTextColor(getResources().getColorStateList(R.color.gray));
            tvSelectDpt.setTextColor(getResources().getColorStateList(R.color.gray));
            tvSelectDortor.setTextColor(getResources().getColorStateList(R.color.gray));
        }


    }

    @Override
    protected void onResume() {
        LogUtils.i("onResume-----");
        super.onResume();
        // Defaults to an empty string when no name is stored, which gives a greeting with an empty
        // name.
        userName = spUtil.getString("userName","");
        //判断是否需要登录
        if(MethodUtil.isNeedLogin()){
            tvUserName.setVisibility(View.VISIBLE);
            tvUserName.setText("欢迎使用翼健康！");
        }else{
            tvUserName.setVisibility(View.VISIBLE);
            tvUserName.setText("尊敬的" + userName + ",您好!");
        }
        try {
            // Refreshing on every resume keeps the labels in line with the cached register after
            // returning from any picker screen.
            refreshRegisterInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String setTitle() {
        return "陪诊";
    }
}
