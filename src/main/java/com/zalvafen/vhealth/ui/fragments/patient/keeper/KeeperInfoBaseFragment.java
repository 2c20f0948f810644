/*
 * Shared form for a patient's guardian (监护人): name, certificate, mobile, relation, school and
 * school area, kept in the Patient held by the fragment. initView first finds the widgets, then
 * builds the relation options, binds the patient's values, and only then calls the subclass hooks
 * initTitle, initViews and initListeners in that order. A save click validates the fields, copies
 * them back into the patient with collectFormData and then calls the submitKeeper hook. Relation
 * is stored on the patient as a numeric code and shown as its label, and both directions go
 * through relationOptions.
 */
package com.zalvafen.vhealth.ui.fragments.patient.keeper;

import com.zalvafen.vhealth.util2.Validators;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.Province;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.fragments.patient.PatientInfoView;
import com.zalvafen.vhealth.ui.widget.picker.AddressPickerDialog;
import com.zalvafen.vhealth.ui.widget.dialogf.OptionSelectDialogF;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class KeeperInfoBaseFragment extends BaseFragment implements PatientInfoView, OptionSelectDialogF.OnOptionSelectListener {
    //监护人姓名、证件、手机号码
    protected EditText keeperNameEdit, keeperCertEdit, keeperPhoneEdit;
    //监护人关系、学校地址
    protected TextView relationText,areaText;
    //学校
    protected EditText schoolEdit;
    //监护人关系、学校地址选择栏
    protected LinearLayout relationLayout, areaLayout;
    //保存按钮
    protected Button saveButton;
    /**
     * Set through setPatient before the view is built. It is read by bindPatientData and written
     * by collectFormData.
     */
    protected Patient patient;
    //关系选择器控件
    private OptionSelectDialogF relationDialog;
    //监护人关系
    private LinkedHashMap<Integer, String> relationOptions;
    //省、市、区选择控件
    private AddressPickerDialog areaPicker;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_keeper_info;
    }

    @Override
    protected boolean showHeaderBar() {
        return true;
    }

    protected void setPatient(Patient patient) {
        this.patient = patient;
    }

    //初始化监护人关系选择器
    private void initRelationOptions() {
        // LinkedHashMap keeps insertion order, so the dialog lists father, mother, grandparent,
        // other in the order put here. Code -1 is "other".
        relationOptions = new LinkedHashMap<Integer, String>();
        relationOptions.put(1, getString(R.string.user_relation_father));
        relationOptions.put(2, getString(R.string.user_relation_mother));
        relationOptions.put(3, getString(R.string.user_relation_grand));
        relationOptions.put(-1, getString(R.string.user_relation_other));

        // The dialog gets only the labels in map order. The chosen label later becomes the
        // relation text, and collectFormData maps it back to its code.
        relationDialog = OptionSelectDialogF.newInstance(relationOptions.values().toArray(new String[0]));
        relationDialog.setOnOptionSelectListener(this);
    }

    @Override
    public void initView(View view) {
        setHeaderTitle(R.string.user_keeper_info);

        keeperNameEdit = (EditText) findView(R.id.et_name);
        keeperCertEdit = (EditText) findView(R.id.et_cert);
        keeperPhoneEdit = (EditText) findView(R.id.et_phone);
        schoolEdit = (EditText) findView(R.id.et_school);
        relationText = (TextView) findView(R.id.tv_relation);
        areaText = (TextView) findView(R.id.tv_area);

        relationLayout = (LinearLayout) findClickableView(R.id.ll_relation);
        areaLayout = (LinearLayout) findClickableView(R.id.ll_area);
        saveButton = (Button) findClickableView(R.id.btn_save);


        // Must run before bindPatientData, which looks up relation labels in relationOptions.
        initRelationOptions();

        // Binding happens before the subclass hooks, so initViews works on views that already hold
        // the patient's data.
        bindPatientData();

        initTitle();
        initViews();
        initListeners();
    }

    public abstract void initTitle();

    public abstract void initViews();

    public abstract void initListeners();

    /**
     * Sets the same enabled state on each view given. No views means no effect.
     */
    protected void setViewsEnabled(boolean enabled, View... views) {
        for (View view : views) {
            view.setEnabled(enabled);
        }
    }

    @Override
    public void setRelationText(String relationText) {
        this.relationText.setText(relationText);
    }

    //绑定显示监护人数据
    protected void bindPatientData() {
        if (patient != null) {
            keeperNameEdit.setText(patient.getKeeperName());
            keeperCertEdit.setText(patient.getKeeperNo());
            keeperPhoneEdit.setText(patient.getKeeperMobile());

            //监护人关系
            String relationNumber = patient.getKeeperRelation();
            if (!TextUtils.isEmpty(relationNumber)) {
                // The stored relation is a numeric string, e.g. "2" gives key 2 and the mother
                // label. A code that is not in the map yields a null label.
                int relation = Integer.parseInt(relationNumber);
                String relationTextStr = relationOptions.get(relation);
                relationText.setText(relationTextStr);
            }
            //学校所在地址
            areaText.setText(patient.getSchoolAddress());
            schoolEdit.setText(patient.getSchool());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save://保存或者确定
                validateAndSave();
                break;
            case R.id.ll_relation://监护人关系
                relationDialog.showDialog(activity, "");
                break;
            case R.id.ll_area://所在区域
                showAreaPicker();
                break;
            default:
                break;
        }
    }

    //验证填写的信息，并执行相应操作
    private void validateAndSave() {
        String name = keeperNameEdit.getText().toString();
        String cert = keeperCertEdit.getText().toString();
        String mobile = keeperPhoneEdit.getText().toString();
        String relation = relationText.getText().toString();

        // Checks run in order and stop at the first failure: name, then certificate, then phone,
        // then relation.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(R.string.user_please_input_keeper_name);
        } else if (TextUtils.isEmpty(cert)) {
            ToastUtils.show(R.string.user_please_input_keeper_cert);
        } else if (Validators.isValidPhone(mobile)) {
            if (TextUtils.isEmpty(relation)) {
                ToastUtils.show(R.string.user_please_choose_relation);
            } else {
                //将填写的数据保存到patient对象
                collectFormData();
                //提交保存
                submitKeeper();
            }
        }
    }

    //显示省、市、区选择控件
    private void showAreaPicker() {
        // Created on first use and reused for later picks.
        if (areaPicker == null) {
            areaPicker = new AddressPickerDialog(activity);
        }
        areaPicker.showPicker(activity, contentView, new AddressPickerDialog.AreaSelectListener() {
            @Override
            public void onAreaSelected(Province province, City city, Area area) {
                String provinceStr = province.getProvinceName();
                String cityStr = AddressPickerDialog.formatName(city.getCityName());
                String areaStr = AddressPickerDialog.formatName(area.getAreaName());
                // The shown area is the province name followed by the formatted city and area
                // names, and collectFormData stores this text as the school address.
                areaText.setText(provinceStr + cityStr + areaStr);
            }
        });
    }

    //将填写的数据保存到patient对象
    protected void collectFormData() {
        patient.setKeeperName(keeperNameEdit.getText().toString());
        patient.setKeeperNo(keeperCertEdit.getText().toString());
        patient.setKeeperMobile(keeperPhoneEdit.getText().toString());

        //监护人关系
        String relationStr = relationText.getText().toString();
        // Reverse lookup from the shown label to its code. A matching "mother" label gives 2. Text
        // that matches no label, such as an empty field, keeps -1.
        int relation = -1;//默认为其他
        for (Map.Entry<Integer, String> entry : relationOptions.entrySet()) {
            if (entry.getValue().equals(relationStr)) {
                relation = entry.getKey();
            }
        }
        patient.setKeeperRelation(String.valueOf(relation));
        patient.setSchoolAddress(areaText.getText().toString());
        patient.setSchool(schoolEdit.getText().toString());
    }

    //提交保存方法，子类实现
    protected void submitKeeper() {
    }

    /**
     * 设置视图可见性
     *
     * @param visibility 可见性
     * @param views      views
     */
    protected void setViewsVisibility(int visibility, View... views) {
        // Applies one visibility value to each given view.
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }
}
