/*
 * Runs a screen where the user picks a hospital and then a department, both kept on a shared
 * QuickRegister object from MyCacheUtil, before moving on to resource selection. Tapping either
 * row opens a picker activity with regtype 1; the department picker also receives the chosen
 * hospital. The confirm button moves on only when both choices are set. refreshRegisterInfo reads
 * the shared register at setup and on every resume, so choices made in the pickers appear once
 * control returns here. When the register is empty, it is refilled from IDs cached in preferences
 * and looked up in the local database.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.QuickRegister;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;
import com.zalvafen.vhealth.utils.dao.MyDataBase;

public class QuickRegisterActivity extends SuperActivity implements
        View.OnClickListener {
    private TextView tvSelectHospital, tvSelectDpt,tvUserName,tv_tips;
    private Button btnConfirm;
    private View layoutSelectHospital, layoutSelectDpt;
    /**
     * Preference store that holds the cached hospital and department and the stored user name; it
     * is assigned in initBody.
     */
    private PrefsStore spUtil;
    private String userName;
    @Override
    public int setContentLayoutId() {
        return R.layout.jiaji_register;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity4(this);
        tvUserName = (TextView) findViewById(R.id.register_tv_welcome_username);
        tvSelectHospital = (TextView) findViewById(R.id.register_tv_select_hospital);
        tvSelectDpt = (TextView) findViewById(R.id.register_tv_select_department);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_tips.setLineSpacing(3.4f, 1.1f);
        layoutSelectHospital = findViewById(R.id.register_layout_select_hospital);
        layoutSelectDpt = findViewById(R.id.register_layout_select_dpt);
        btnConfirm = (Button) findViewById(R.id.register_btn_confirm);
        layoutSelectHospital.setOnClickListener(this);
        layoutSelectDpt.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        spUtil = PrefsStore.getInstance(this);
        // Any exception from the refresh is printed and swallowed, so setup still finishes.
        try {
            refreshRegisterInfo();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public String setTitle() {
        return "加急预约";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void goSelectHospital() {
        Intent it = new Intent(this, SelectHospital1.class);
        it.putExtra("regtype", 1);
        startActivityForResult(it, 12);
    }

    @Override
    public void onClick(View v) {
        QuickRegister register;
        // The register is read again on each click, so the checks below see choices made in the
        // pickers since the screen opened.
        register = MyCacheUtil.getQRegister();
        switch (v.getId()) {
            case R.id.register_layout_select_hospital:
                goSelectHospital();
                break;
            case R.id.register_layout_select_dpt:
                // The department picker needs a hospital; without one, only a toast is shown.
                if (register.getHospital() != null) {

                    Intent it = new Intent(QuickRegisterActivity.this,
                            SelectDptActivity.class);
                    it.putExtra("hospital", register.getHospital());
                    it.putExtra("regtype", 1);// ----加急
                    startActivityForResult(it, 13);

                } else {
                    MethodUtil.toast(this, "请先选择医院！");
                }

                break;
            case R.id.register_btn_confirm:
                toNext(register);
                break;
        }
    }

    /**
     * Checks the hospital before the department, so at most one toast appears and it names the
     * first missing choice. When both are set, it starts SelectQuickResourceActivity with cmd
     * "submit". The choices travel only through the shared register, not in the intent.
     */
    private void toNext(QuickRegister register) {
        if (register.getHospital() == null) {
            MethodUtil.toast(this, "请先选择医院!");
        } else if (register.getDepartment() == null) {
            MethodUtil.toast(this, "请先选择科室!");
        } else {
            Intent it = new Intent(this, SelectQuickResourceActivity.class);
            it.putExtra("cmd", "submit");
            it.putExtra("regtype", 1);// ----加急
            startActivity(it);
        }
    }

    /**
     * @Description:选择完成后刷新界面
     */
    private void refreshRegisterInfo() {
        Hospital hospital = null;
        Department department = null;
        QuickRegister register = MyCacheUtil.getQRegister();

        hospital = register.getHospital();
        department = register.getDepartment();
        // Falls back to the cache only when the register holds neither choice and
        // Constant.IS_LOADINGDATA is false; if just one choice is set, the register is used as it
        // is.
        if (hospital == null && department == null
                &&!Constant.IS_LOADINGDATA
                ) {
            LogUtils.i("register为空!取缓存...");
            // Both cache reads pass 1, the same value the pickers receive as regtype.
            hospital = MethodUtil.getCacheHospital(spUtil, 1);
            department = MethodUtil.getCacheDepartment(spUtil, 1);
            // The cached objects are used only for their IDs. Each one is replaced by the database
            // record for that ID, and the database is closed once both lookups are done.
            MyDataBase dataBase = MyCacheUtil
                    .getDataBase(this);
            if (hospital != null) {
                hospital = dataBase
                        .getHospitalsByHospitalId(hospital
                                .getHospitalId());
            }
            if (department != null) {
                department = dataBase
                        .getDepartmentsByDepartmentId(
                                department.getDepartmentId());
            }
            MyCacheUtil.closeDataBase();
            // Writing the results back means later clicks and refreshes find them in the register
            // and skip this cache path.
            register.setHospital(hospital);
            register.setDepartment(department);
        }

        // A department is shown only when a hospital is chosen. Chosen names use the graydeep
        // colour and prompts use gray.
        if (hospital != null) {
            tvSelectHospital.setText(hospital.getHospitalName());
            tvSelectHospital.setTextColor(getResources().getColorStateList(
                    R.color.graydeep));
            if (department != null) {
                tvSelectDpt.setText(department.getDepartmentName());
                tvSelectDpt.setTextColor(getResources().getColorStateList(
                        R.color.graydeep));
                tvSelectHospital.setTextColor(getResources().getColorStateList(
                        R.color.graydeep));
            } else {
                tvSelectDpt.setText("请选择科室");
                tvSelectDpt.setTextColor(getResources().getColorStateList(
                        R.color.gray));
            }
        } else {
            // Without a hospital, any department is ignored and cleared from the shared register, so
            // both labels return to their prompt text.
            register.setDepartment(null);
            tvSelectHospital.setText("请选择医院");
            tvSelectDpt.setText("请选择科室");
            tvSelectHospital.setTextColor(getResources().getColorStateList(
                    R.color.gray));
            tvSelectDpt.setTextColor(getResources().getColorStateList(
                    R.color.gray));
        }
    }
    @Override
    protected void onResume() {
        LogUtils.i("onResume-----");

        super.onResume();
        // The user name is read again on each resume. When MethodUtil.isNeedLogin() is true, a
        // generic welcome replaces the personal greeting.
        userName = spUtil.getString("userName", "");
        if (MethodUtil.isNeedLogin()) {
            tvUserName.setVisibility(View.VISIBLE);
            tvUserName.setText("欢迎使用翼健康！");
        } else {
            tvUserName.setVisibility(View.VISIBLE);
            tvUserName.setText("尊敬的" + userName + ",您好!");
        }
        // Refreshing here as well as in initBody picks up selections made in the picker activities
        // after they finish.
        try {
            refreshRegisterInfo();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
