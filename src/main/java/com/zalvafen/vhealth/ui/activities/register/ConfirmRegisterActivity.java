/*
 * Shows a booking's patient, hospital, doctor and time slot, then collects the card, cost type,
 * disease, pay mode and an optional check code before submitting a registration order. start packs
 * four Serializable objects into a bundle. initBody reads them back through initData, finishes the
 * screen if hospital, doctor or schedule is missing, builds the views and fires a silent hospital
 * tip request. Each onResume queries the patient's cards again, so a card added in PatientCardEdit
 * appears on return. The confirm button runs checkAndSubmit, which validates in a fixed order and
 * then reaches submitOrder; that posts directly or through RegisterBusiness and then opens
 * ReserveDetailsActivity (pay at hospital) or SelectPayActivity (online).
 */
package com.zalvafen.vhealth.ui.activities.register;

import com.zalvafen.vhealth.util2.DesensitizationUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util2.ViewUtils;
import com.zalvafen.vhealth.util3.StringUtils;
import com.zalvafen.vhealth.util2.SafeNumbers;
import com.zalvafen.vhealth.util.LogUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.common.PreventDoubleClickListener;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.register.RegisterBusiness;
import com.zalvafen.vhealth.business.register.RegisterInterface;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.config.AppConfig;
import com.zalvafen.vhealth.util3.AppInfoUtils;
import com.zalvafen.vhealth.utils.ActivityUtils;
import com.zalvafen.vhealth.util.CheckCodeManager;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.PatientCard;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.ResourceSchBean;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.PatientCardEdit;
import com.zalvafen.vhealth.ui.activities.ReserveDetailsActivity;
import com.zalvafen.vhealth.ui.activities.patient.CardTypeActivity;
import com.zalvafen.vhealth.ui.activities.patient.KeeperInfoActivity;
import com.zalvafen.vhealth.ui.activities.user.LoginActivity;
import com.zalvafen.vhealth.ui.activities.user.pay.SelectPayActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.ui.widget.CostTypeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约挂号--订单信息
 */

public class ConfirmRegisterActivity extends SuperActivity implements View.OnClickListener {

    // 编辑框
    private EditText checkCodeEdit;
    /**
     * The number typed next to the cost type. It is sent as hosPayNo, and submitOrder compares it
     * with the patient's stored hosPayNo and insuranceCard to choose between posting directly and
     * the edit-and-add path.
     */
    private EditText hosPayNoEdit;
    /**
     * Its text is sent as chronicNo. The hospitalizationWatcher only changes its gravity and hint
     * as text comes and goes.
     */
    private EditText hospitalizationEdit;

    /**
     * Copied from CheckCodeManager when the check code row is shown and again after each refresh,
     * so it matches the bitmap on screen. checkAndSubmit compares it with the input ignoring case.
     */
    private String checkCodeText;// 验证码原始字符串
    private RadioGroup payGroup;// 支付方式
    private RadioButton onlinePayRadio;// 网上支付
    private RadioButton handPayRadio;// 到院支付
    private ScrollView scrollView;
    private TextView treatmentCardView;// 就诊卡
    private LinearLayout cardLayout;// 卡类型布局，点击跳到卡类型界面
    private TextView cardTypeView;// 卡类型
    private TextView addCardView;// 添加就诊卡

    /**
     * Card kind: 0 medical card, 1 social security (province insurance) card, 2 health card, as
     * used by initCardInfo, confirmOrder and onActivityResult. It becomes -1 if CardTypeActivity
     * returns no cardType extra.
     */
    private int cardType = SafeNumbers.parseIntSafe("0");// 卡类型


    private TextView diseaseView;// 病种
    private TextView payTypeView;// 费用类型
    private TextView cardNumView;// 卡号

    private Patient patient;
    private Hospital hospital;
    private ResourceSchBean schedule;
    private Doctor doctor;


    // 病种
    private String[] departments;
    /**
     * Parallel to departments and of the same length. The multi-choice dialog reads and updates
     * it, so ticks survive closing and reopening the dialog.
     */
    private boolean[] departmentChecked;

    /**
     * "0" means pay at hospital and "1" means online. submitOrder sets it from the checked radio,
     * and the order callbacks read it later to pick the next screen.
     */
    private String payMode = "0";
    /**
     * Set by addPatientCard before PatientCardEdit opens and cleared at the start of
     * queryPatientCard.
     */
    boolean cardPending = false; // 是否正在添加就诊卡
    /**
     * Built again on every tap of the cost type row. submitOrder reads getPayTypeValue from the
     * last one built when needCostType is true.
     */
    CostTypeDialog costTypeDialog;
    /**
     * Becomes true once queryPatientCard finds a card whose hospital id matches this hospital.
     * After that the add-card row ignores taps and the need-card dialog is skipped.
     */
    private boolean hasCard = false;
    /**
     * Cleared when the schedule allows only online payment but the hospital is not payable online.
     * checkAndSubmit then refuses to submit.
     */
    private boolean orderValid = true;// 订单是否有效
    /**
     * Copied from hospital.getIsPayable only for schedule pay types "0" and "2". For any other
     * type it stays false, so tapping the online radio falls back to pay at hospital.
     */
    private boolean onlinePayable = false;// 网上支付是否可用
    /**
     * Set by the success callback of queryHospitalTip. When true, choosing online payment first
     * shows tipText for the user to accept or refuse.
     */
    private boolean tipShown = false;// 是否有医院提示信息
    /**
     * True only when the hospital's getIsNeedPayType is exactly "1". It enables the cost type row,
     * the extra number row and the matching checks and parameters.
     */
    private boolean needCostType = false;// 是否需要费用类型
    /**
     * When true, checkAndSubmit demands a non-empty code that matches checkCodeText.
     */
    private boolean needCheckCode = false;// 是否需要验证码
    /**
     * True only for schedule pay type "2" with online payment possible. It locks the pay radios to
     * online.
     */
    private boolean onlinePayChosen = false;// 是否限制为网上支付
    private String tipText = null;

    /**
     * Indexes into departments in the order they were ticked, without duplicates. The confirm
     * button joins names in this order, not in list order.
     */
    private List<Integer> selectedDeptIndexes = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_confirm_register;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.register_order_info);
    }

    @Override
    public void initBody() {
        // initData must run first, because every later step reads patient, hospital, doctor and
        // schedule.
        initData();

        // initViews dereferences all three objects, so the screen closes with a toast instead of
        // building views without them.
        if (hospital == null || doctor == null || schedule == null) {
            ToastUtils.show(R.string.register_confirm_register_hospital);
            finish();
            return;
        }

        initViews();

        // The reply only fills tipText and tipShown. If the user picks online payment before it
        // arrives, no tip dialog is shown.
        queryHospitalTip(hospital.getHospitalId());// 获取医院提示
    }

    /**
     * 获取传过来的数据
     */
    private void initData() {
        // This bundle is the one built by start, under the four DATA_ keys.
        Bundle bundle = getIntent().getExtras();
        patient = (Patient) bundle.getSerializable("DATA_PATIENT");
        hospital = (Hospital) bundle.getSerializable("DATA_HOSPITAL");
        schedule = (ResourceSchBean) bundle.getSerializable("DATA_RESOURCE");
        doctor = (Doctor) bundle.getSerializable("DATA_DOCTOR");

        // 科室数组
        departments = getString(R.string.register_default_department).split(",");
        // 科室选择标志数组
        departmentChecked = new boolean[departments.length];

        // 添加监护人
        initKeeper();
    }

    /**
     * 添加监护人
     */
    private void initKeeper() {
        // The keeper row opens KeeperInfoActivity with request code 101; onActivityResult replaces
        // patient with the returned one. The row is visible only when the hospital needs a keeper,
        // and it stays unbound if patient or hospital is null.
        if (patient != null && hospital != null) {

            LinearLayout layoutKeeper = bindClick(R.id.ll_keeper_frame, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeeperInfoActivity.startSave(activity, patient, 101);   // 完善监护人信息
                }
            });

            layoutKeeper.setVisibility(hospital.getNeedKeeper() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 界面各views的显示
     */
    private void initViews() {

        // 姓名
        ((TextView) findView(R.id.tv_patient_name)).setText(String.format(getString(R.string.register_format_14), getString(R.string.register_patient), patient.getName()));
        // 性别
        ((TextView) findView(R.id.tv_sex)).setText(String.format(getString(R.string.register_format_17), getString(R.string.register_sex), patient.getSexString()));
        // 电话
        ((TextView) findView(R.id.tv_cellphone)).setText(String.format(getString(R.string.register_format_14), getString(R.string.register_cellphone), DesensitizationUtils.maskPhoneNumber(patient.getMobile())));

        // 证件号
        TextView tv_confirm_id = findView(R.id.tv_confirm_id);
        // Only the last six characters of the ID number are left readable.
        String idNumber = DesensitizationUtils.maskAllButLastSix(patient.getIdCode());
        // The ID type string is parsed as an int and picks the label. Codes 4 and 11 use the
        // register_format_8 layout, while 1, 5 and 2 use register_format_14. Any other code leaves
        // the view's text unchanged.
        switch (Integer.parseInt(patient.getIdType())) {
            case 1:
                tv_confirm_id.setText(String.format(getString(R.string.register_format_14), getString(R.string.register_id_card), idNumber));
                break;
            case 4:
                tv_confirm_id.setText(String.format(getString(R.string.register_format_8), getString(R.string.register_booklet_id_card), idNumber));
                break;
            case 5:
                tv_confirm_id.setText(String.format(getString(R.string.register_format_14), getString(R.string.register_passport_id_card), idNumber));
                break;
            case 2:
                tv_confirm_id.setText(String.format(getString(R.string.register_format_14), getString(R.string.register_resident_id_card), idNumber));
                break;
            case 11:
                tv_confirm_id.setText(String.format(getString(R.string.register_format_8), getString(R.string.register_other_id_card), idNumber));
                break;
        }

        // 医院
        ((TextView) findView(R.id.tv_hospital_info)).setText(String.format(getString(R.string.register_format_12), getString(R.string.register_hospital), hospital.getHospitalName()));
        // 科室
        ((TextView) findView(R.id.tv_department)).setText(String.format(getString(R.string.register_format_12), getString(R.string.register_department), doctor.getDepartmentName()));
        // 医生
        ((TextView) findView(R.id.tv_doctor)).setText(String.format(getString(R.string.register_format_12), getString(R.string.register_doctor_info), doctor.getDoctorName()));
        // 时间
        ((TextView) findView(R.id.tv_order_time)).setText(String.format(getString(R.string.register_format_12), getString(R.string.register_order_time), schedule.getScheduleDate() + " " + schedule.getAppointPeriod()));
        // 挂号费
        TextView fee = findView(R.id.tv_fee);
        // An empty fee is displayed as "0" inside the RMB format.
        fee.setText(String.format(getString(R.string.register_format_14), getString(R.string.register_fee), TextUtils.isEmpty(schedule.getFee()) ? String.format(getString(R.string.format_value_only_rmb), "0") : String.format(getString(R.string.format_value_only_rmb), schedule.getFee())));
        // 服务费
        TextView tv_server_fee = findView(R.id.tv_server_fee);
        tv_server_fee.setText(String.format(getString(R.string.register_format_14_yuan), getString(R.string.register_pay_server), hospital.getServiceChargeFloat() + ""));

        // With a service charge of exactly zero, both the registration fee line and the service
        // charge line are hidden.
        if (hospital.getServiceChargeFloat() == 0) {
            fee.setVisibility(View.GONE);
            tv_server_fee.setVisibility(View.GONE);
        } else {
            fee.setVisibility(View.VISIBLE);
            tv_server_fee.setVisibility(View.VISIBLE);
        }

        String isNeedPayType = hospital.getIsNeedPayType();
        View layout_pay_type = findView(R.id.layout_pay_type);// 费用类别
        payTypeView = findView(R.id.tv_pay_type);

        // 住院号布局和编辑框
        View layout_hosPayNo = findView(R.id.layout_hosPayNo);
        hosPayNoEdit = findView(R.id.et_hosPayNo);

        needCostType = ("1".equals(isNeedPayType)) ? true : false;
        if (needCostType) {
            // Five cost type labels, in this order. checkAndSubmit compares the chosen text
            // against the own-expense label, and submitOrder maps the public and insurance labels
            // to number codes.
            final List<String> items = new ArrayList<>();

            items.add(getString(R.string.register_cost_own));
            items.add(getString(R.string.register_cost_insurance));
            items.add(getString(R.string.register_cost_slow));
            items.add(getString(R.string.register_cost_special));
            items.add(getString(R.string.register_cost_public));

            layout_pay_type.setVisibility(View.VISIBLE);
            layout_hosPayNo.setVisibility(View.VISIBLE);// 住院号布局显示

            // 点击显示费用列表
            layout_pay_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog receives payTypeView and hosPayNoEdit so it can fill them
                    // directly; checkAndSubmit later reads their text.
                    costTypeDialog = new CostTypeDialog(ConfirmRegisterActivity.this,
                            payTypeView, hosPayNoEdit, items, patient);
                    costTypeDialog.show();
                }
            });

            // 隐藏原来费用类别布局
            View layout_card_type = findView(R.id.ll_card_type);
            // The cost type row replaces the card type row, so the card type row is hidden in this
            // mode.
            layout_card_type.setVisibility(View.GONE);
        }

        // 就诊卡
        findView(R.id.lay_addcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a card for this hospital is known, the row does nothing.
                if (!hasCard) {
                    addPatientCard();// 去添加就诊卡
                }

            }
        });

        cardTypeView = findView(R.id.tv_card_type);
        cardNumView = findView(R.id.tv_card_num);
        cardLayout = (LinearLayout) findView(R.id.ll_card);
        // Taps on the card row reach onClick below, which opens CardTypeActivity with request code
        // 100.
        cardLayout.setOnClickListener(this);
        // This must come after cardTypeView and cardNumView are found, because initCardInfo writes
        // into both.
        initCardInfo();

        // 就诊卡
        treatmentCardView = findView(R.id.tv_treatment_card); // 已绑定就诊卡显示内容
        addCardView = findView(R.id.tv_addcard);// 添加就诊卡按钮

        // 病种
        bindClick(R.id.layout_disease_type, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDiseaseDialog();
            }
        });

        diseaseView = findView(R.id.tv_disease);

        // 住院号
        hospitalizationEdit = findView(R.id.et_hospitalization);
        hospitalizationEdit.addTextChangedListener(hospitalizationWatcher);
        ((TextView) findView(R.id.tv_hospitalization)).setText(String.format(getString(R.string.register_format_14), getString(R.string.register_hospitalization), ""));
        initCustomerService();
        LinearLayout layoutcheckcode = (LinearLayout) findView(R.id.layoutcheckcode);// 验证码布局
        final ImageView imagecode = (ImageView) findView(R.id.imagecode);
        checkCodeEdit = (EditText) findView(R.id.checkcode);// 验证码编辑框

        String serviceTag = hospital.getServiceTag();
        needCheckCode = serviceTag != null && serviceTag.length() > 10 && !("0".equals(serviceTag.substring(10, 11)));
        needCheckCode = hospital.getNeedCode();
        // When the row is shown, the image and checkCodeText come from the shared
        // CheckCodeManager. The change button refreshes it and copies both again, so the two stay
        // in step.
        if (needCheckCode) {
            layoutcheckcode.setVisibility(View.VISIBLE);
            imagecode.setImageBitmap(CheckCodeManager.getInstance().getBitmap());
            checkCodeText = CheckCodeManager.getInstance().getCode();

            bindClick(R.id.changecode, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckCodeManager.getInstance().refresh();
                    imagecode.setImageBitmap(CheckCodeManager.getInstance().getBitmap());
                    checkCodeText = CheckCodeManager.getInstance().getCode();
                }
            });

        } else {
            layoutcheckcode.setVisibility(View.GONE);
        }

        scrollView = findView(R.id.scrollview);
        payGroup = findView(R.id.radio_pay);
        handPayRadio = findView(R.id.radio_hand_pay);
        onlinePayRadio = findView(R.id.radio_online_pay);

        String payType = null;
        try {
            // Schedule pay type "0" allows both methods if the hospital is payable, and "2" allows
            // online only. For example, "2" with getIsPayable false sets orderValid to false,
            // shows the illegal-order toast, and leaves pay at hospital checked below.
            payType = schedule.getPayType();
            if (payType != null) {
                if ("0".equals(payType)) {
                    onlinePayable = hospital.getIsPayable();
                } else if ("2".equals(payType)) {// 2：限制为网上支付
                    onlinePayable = hospital.getIsPayable();
                    if (!onlinePayable) {
                        orderValid = false; // 订单无效
                        ToastUtils.show(R.string.register_order_illegal);
                    } else {
                        onlinePayChosen = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Initial choice: online is forced when locked. If both methods are allowed, only a toast
        // is shown and no radio is checked, so the user must pick one. In all other cases pay at
        // hospital is checked.
        if (onlinePayChosen) {
            onlinePayRadio.setChecked(true);
            ToastUtils.show(R.string.register_order_online);
        } else {
            if ("0".equals(payType) && onlinePayable) {// 支持网上支付
                ToastUtils.show(R.string.register_hospital_online);
            } else {// 支持到院支付
                handPayRadio.setChecked(true);
            }
        }

        // 网上支付监听
        onlinePayRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio has already toggled on by the time this runs, so pay at hospital is
                // checked again to undo the choice.
                if (!onlinePayable) {// 医院不支持网上支付
                    ToastUtils.show(R.string.register_hospital_not_online);
                    handPayRadio.setChecked(true);
                } else {// 支持网上支付
                    if (hasHospitalTip()) // 有医院提示、需要弹出原因提示
                    {
                        // Clearing the group leaves no method chosen until the tip dialog answers:
                        // accept checks online, refuse checks pay at hospital.
                        payGroup.clearCheck();
                        showTipDialog();
                    }
                }
            }
        });

        // 到院支付监听
        handPayRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 限制为网上支付时，不可修改支付方式
                if (onlinePayChosen) {
                    onlinePayRadio.setChecked(true);
                    ToastUtils.show(R.string.register_order_online);
                }
            }
        });

        // 提交订单
        bindClick(R.id.btn_confirm, new PreventDoubleClickListener() {
            @Override
            public void preventDoubleClick(View v) {
                checkAndSubmit();
            }
        });
    }

    /**
     * 获取就诊卡信息
     */
    private void initCardInfo() {
        // The first non-empty card wins, in the order medical, social security, health. If all
        // three are empty, cardType stays 0 and the number view keeps its layout text.
        if (!StringUtils.isEmpty(patient.getMedicalCard())) { // 就医卡
            cardType = Integer.parseInt("0");
            cardTypeView.setText(R.string.user_medical_card);
            cardNumView.setText(patient.getMedicalCard());
        } else if (!StringUtils.isEmpty(patient.getSocialSecurityCard())) { // 社保卡
            cardType = Integer.parseInt("1");
            cardTypeView.setText(R.string.user_province_insurance_card);
            cardNumView.setText(patient.getSocialSecurityCard());
        } else if (!StringUtils.isEmpty(patient.getHealthCard())) { // 健康卡
            cardTypeView.setText(R.string.user_health_card);
            cardType = Integer.parseInt("2");
            cardNumView.setText(patient.getHealthCard());
        }
    }

    /**
     * 住院号输入框事件监听
     */
    private TextWatcher hospitalizationWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only afterTextChanged acts. It adjusts the field's gravity whenever the text moves
            // between non-empty and empty, and clears the hint once text is typed.
            if (hospitalizationEdit.getText().toString().length() > 0) {
                hospitalizationEdit.setGravity(Gravity.NO_GRAVITY);// 清空其他位置
                hospitalizationEdit.setGravity(Gravity.START); //居左显示
                hospitalizationEdit.setGravity(Gravity.CENTER_VERTICAL);//再次调用 垂直居中显示
                hospitalizationEdit.setHint("");
            } else if (hospitalizationEdit.getText().toString().length() == 0) {
                hospitalizationEdit.setGravity(Gravity.NO_GRAVITY);// 清空其他位置
                hospitalizationEdit.setGravity(Gravity.CENTER_VERTICAL); // 垂直居中显示
            }
        }
    };

    /**
     * 是否显示客户服务编号
     */
    private void initCustomerService() {
        // Channel "70" shows the customer service number field. The same check is repeated in
        // checkAndSubmit for the length limit and in submitOrder for the opWorkerId parameter.
        String channelName = AppInfoUtils.getChannel(this);
        if ("70".equals(channelName)) { // 渠道70需要显示客户服务编号
            findView(R.id.layout_customer_service).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.layout_customer_service).setVisibility(View.GONE);
        }
    }

    /**
     * 提交订单
     */
    private void checkAndSubmit() {
        // Checks run in a fixed order: keeper, check code, card, cost type, cost number, order
        // validity, pay method, then customer number length. The first one that fails shows a
        // toast and stops the submission.
        if (hospital != null && hospital.getNeedKeeper() && patient != null && patient.isKeeperEmpty()) {
            ToastUtils.showText("请完善监护人信息！");
        } else {
            if (needCheckCode) { // 需要输入验证码
                if (checkCodeEdit.getText().toString().length() == 0) { // 检查为空
                    ToastUtils.show(R.string.check_code_input);
                    return;
                }

                // Both strings are upper-cased first, so the code is matched regardless of case.
                if (!checkCodeEdit.getText().toString().toUpperCase().equals(checkCodeText.toUpperCase())) {
                    ToastUtils.show(R.string.check_code_wrong);
                    return;
                }
            }

            // treatmentCardView gets text only when queryPatientCard finds a card for this
            // hospital, so an empty view here means no such card.
            if ("1".equals(hospital.getIsNeedCard()) && treatmentCardView.getText().toString().equals("")) {// 需要就诊卡
                ToastUtils.show(R.string.register_hospital_have_treatment_card);

            } else if (needCostType && payTypeView.getText().toString().equals("")) {// 需要费用类型但未选择
                ToastUtils.show(R.string.register_hospital_cost_type);
            } else if (needCostType && !payTypeView.getText().toString().equals(getString(R.string.register_cost_own))
                    && hosPayNoEdit.getText().toString().equals("")) {// 费用类别不是自费，卡不能为空
                ToastUtils.show(R.string.register_hospital_card_not_null);
                ViewUtils.highlight(hosPayNoEdit);

            } else if (!orderValid) {// 订单不正确
                ToastUtils.show(R.string.register_order_illegal);

            } else if (!handPayRadio.isChecked() && !onlinePayRadio.isChecked()) {// 支付方式未选择
                ToastUtils.show(R.string.register_pay_type);
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            } else if ("70".equals(AppInfoUtils.getChannel(this)) && ((EditText) findView(R.id.et_customer_service)).getText().toString().length() > 20) {
                ToastUtils.show(R.string.register_customer_number_too_long);
            } else if (handPayRadio.isChecked() || !onlinePayRadio.isChecked()) {
                confirmOrder();
            } else {// 支付方式为网上支付，先弹出医院提示
                queryOnlinePayTip(hospital.getHospitalId());
            }
        }
    }

    private void queryPatientCard() {
        // The login screen is opened, but the card request below is still sent.
        if (UserManager.needLogin()) {
            LoginActivity.start(activity);
        }
        if (cardPending) {
            this.cardPending = false;
        }

        HttpRequest request = new HttpRequest.RequestBuilder()
                .addParam("patientId", patient.getPatientId())
                .with(activity)
                .setTag("getPatientCardInfo")//方法名字,标记来源，便于调试
                .setUrl(RegisterURL.CMD_QUERY_PATIENTCARD)//接口类型
                .build();
        // The callback settles hasCard and the card display. When the hospital needs a card and
        // none matches, it asks the user to add one.
        ResponseCallback<YjkBaseListResponse<PatientCard>> callback = new ResponseCallback<YjkBaseListResponse<PatientCard>>(activity, true, true) {
            @Override
            public void onSuccess(YjkBaseListResponse<PatientCard> response, boolean isFromCache) {
                super.onSuccess(response, isFromCache);
                List<PatientCard> list = response.getResponse();
                // With no list at all, the user is asked to add a card if the hospital requires
                // one.
                if (list == null || list.size() < 0) {
                    if (!hasCard && "1".equals(hospital.getIsNeedCard())) {
                        showNeedCardDialog();
                    }
                    return;
                }
                for (PatientCard card : list) {
                    // Hospital ids are compared as strings. The first matching card fills the
                    // display, hides the add button, sets hasCard and ends the callback.
                    if (card.getHospitalId().equals(String.valueOf(hospital.getHospitalId()))) {
                        // 就诊卡显示内容
                        treatmentCardView.setText(String.format(getString(R.string.register_format_14),
                                getString(R.string.register_treatment_card), card.getCardNum()));
                        addCardView.setVisibility(View.GONE); // 隐藏添加就诊卡按钮
                        hasCard = true; // 是否添加就诊卡
                        return;
                    }
                }

                if (!hasCard && "1".equals(hospital.getIsNeedCard())) {// 需要就诊卡， 但未添加
                    showNeedCardDialog();
                }
            }

            @Override
            public void onFailure(YjkBaseListResponse<PatientCard> httpResult) {
                super.onFailure(httpResult);

                // A failed query prompts for a card whenever the hospital requires one, whatever
                // hasCard holds.
                if ("1".equals(hospital.getIsNeedCard())) { // 需要就诊卡
                    showNeedCardDialog(); // 弹出提示框提示需去添加卡
                }
            }

        };
        request.execute(callback);

    }

    private void showNeedCardDialog() {
        // Confirming opens PatientCardEdit through addPatientCard; cancelling only closes the
        // dialog.
        ConfirmDialog dlg = ConfirmDialog2.create(
                getString(R.string.register_need_patient_card),
                ConfirmRegisterActivity.this, new ConfirmDialog2.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        addPatientCard();
                    }

                    @Override
                    public void onCancel() {

                    }

                });
        dlg.show();
    }

    /**
     * 添加就诊卡
     */
    protected void addPatientCard() {
        // Request code 23 has no case in onActivityResult. The new card is picked up when onResume
        // calls queryPatientCard again.
        cardPending = true;
        Intent intent = new Intent(this, PatientCardEdit.class);
        intent.putExtra("hospital", hospital);
        intent.putExtra("patientId", patient.getPatientId());
        startActivityForResult(intent, 23);
    }

    /**
     * 保存卡号后提交订单
     */
    public void confirmOrder() {
        // The displayed card number is written back into the patient field that matches cardType
        // before submitting. An empty number, or a cardType that matches no case such as -1,
        // submits with patient unchanged.
        String cardNum = cardNumView.getText().toString();
        if (StringUtils.isEmpty(cardNum)) {
            submitOrder();
        } else {
            switch (String.valueOf(cardType)) {
                case "1": // 省保
                    patient.setSocialSecurityCard(cardNum);
                    break;
                case "0": // 就医卡
                    patient.setMedicalCard(cardNum);
                    break;
                case "2": // 健康卡
                    patient.setHealthCard(cardNum);
                    break;
            }
            submitOrder();
        }
    }

    /**
     * 组装订单参数并提交
     */
    public void submitOrder() {

        // Parameters are gathered from the four passed-in objects and the form. The same map is
        // either posted as-is or handed to RegisterBusiness along with the patient.
        String url = RegisterURL.CMD_ADD_ORDER;
        Map<String, String> param = new HashMap<String, String>();

        param.put("hospitalId", String.valueOf(hospital.getHospitalId()));
        param.put("departmentId", String.valueOf(doctor.getDepartmentId()));
        param.put("doctorId", String.valueOf(doctor.getDoctorId()));
        param.put("schId", schedule.getResourceCode());
        param.put("schState", schedule.getShceduleState());
        param.put("consultationFee", schedule.getFee());
        param.put("reserveDate", schedule.getScheduleDate());
        param.put("reserveTime", schedule.getAppointPeriod());
        param.put("patientId", patient.getPatientId());
        param.put("channel", "1");
        param.put("hosPayNo", hosPayNoEdit.getText().toString());
        param.put("chronicNo", hospitalizationEdit.getText().toString());
        param.put("inDeptNo", diseaseView.getText().toString());// 病种
        // The card type is remapped for the server: 1 is sent as "2", 2 as "1", and any other
        // value unchanged, so 0 stays "0" and -1 stays "-1".
        if ("1".equals(String.valueOf(cardType))) {// 社保卡
            param.put("insuranceCardType", String.valueOf(2));
        } else if ("2".equals(String.valueOf(cardType))) {
            param.put("insuranceCardType", String.valueOf(1));
        } else {
            param.put("insuranceCardType", String.valueOf(cardType));
        }

        param.put("insuranceCard", cardNumView.getText().toString());

        // If neither radio is checked, payMode keeps its earlier value, which starts as "0".
        switch (payGroup.getCheckedRadioButtonId()) {// 支付方式
            case R.id.radio_hand_pay:
                payMode = "0";// 0=到院支付
                break;
            case R.id.radio_online_pay:
                payMode = "1";// 1=网上支付
                break;
        }

        param.put("prepay", payMode);

        // The cost type value comes from the last CostTypeDialog built by a tap on the cost type
        // row.
        if (needCostType) {
            param.put("hosPayType", costTypeDialog.getPayTypeValue());
        }

        if ("70".equals(AppInfoUtils.getChannel(this))) { // 渠道70需要客户服务编号
            param.put("opWorkerId", ((EditText) findView(R.id.et_customer_service)).getText().toString());
        }

        // The order is posted directly only when the typed number equals the patient's stored
        // hosPayNo or insuranceCard. Any other value goes through RegisterBusiness.asyncEditAndAddOrder together
        // with the coded cost type.
        if (patient.getHosPayNo() != null && patient.getHosPayNo().equals(hosPayNoEdit.getText().toString())) {// 比对住院号
            // The two matching cases post the map unchanged through postOrder.
            postOrder(url, param);
        } else if (patient.getInsuranceCard() != null && patient.getInsuranceCard().equals(hosPayNoEdit.getText().toString())) {// 比对就诊卡
            postOrder(url, param);
        } else {// 将住院号、就诊卡、当前费用类型提交

            // The cost type text is coded as follows: public becomes 0, insurance becomes 1, and
            // every other label, including own expense, becomes -1.
            int payTypeN = 1;
            if (payTypeView.getText().toString().equals(getString(R.string.register_cost_public))) {
                payTypeN = 0;
            } else if (!payTypeView.getText().toString().equals(getString(R.string.register_cost_insurance))) {
                payTypeN = -1;
            }

            RegisterBusiness.asyncEditAndAddOrder(payTypeN, hosPayNoEdit.getText().toString()
                    , param, patient, new RegisterInterface.EditAndAddOrderCallback() {

                        @Override
                        public void onResult(RegisterOrder order) {
                            // The result is routed as in postOrder: pay at hospital opens the
                            // order details, and online payment builds a payment order and opens
                            // SelectPayActivity.
                            if ("0".equals(payMode)) {
                                ActivityUtils.pushRefreshFullFlow(activity);

                                Intent appintent = new Intent(ConfirmRegisterActivity.this, ReserveDetailsActivity.class);
                                appintent.putExtra("orderId", order.getOrderId());
                                startActivity(appintent);
                                finish();

                            } else {
                                ActivityUtils.pushRefreshFullFlow(activity);

                                RegisterOrder registerOrder = new RegisterOrder();
                                registerOrder.setBusiType(0);
                                String fee = schedule.getFee();
                                // The amount charged is the fee plus the service charge, summed as
                                // floats. For example, fee "5" with a charge of 2.0 gives "7.0";
                                // an empty fee counts as 0.
                                float f = TextUtils.isEmpty(fee) ? 0 : SafeNumbers.parseFloatSafe(fee);

                                registerOrder.setFee((f + hospital.getServiceChargeFloat()) + "");// 金额
                                registerOrder.setOrderId(order.getOrderId());// 订单号
                                registerOrder.setOrderType("1");
                                registerOrder.setProvinceId(hospital.getProvinceId());// 省区域码
                                registerOrder.setCityId(hospital.getCityId());// 市区域码

                                SelectPayActivity.start(activity, registerOrder);
                                finish();
                            }
                        }

                    });
        }
    }

    /**
     * 将订单信息提交到服务器
     */
    private void postOrder(String url, Map<String, String> param) {
        // The map goes to the server unchanged. On success the screen is replaced according to
        // payMode.
        HttpRequest request = new HttpRequest.RequestBuilder()
                .addParams(param)
                .with(activity)
                .setTag("justAddOrder")//方法名字,标记来源，便于调试
                .setUrl(url)//接口类型
                .build();
        ResponseCallback<YjkBaseResponse<RegisterOrder>> callback = new ResponseCallback<YjkBaseResponse<RegisterOrder>>(activity, true, true) {
            @Override
            public void onFailure(YjkBaseResponse<RegisterOrder> response) {
                // On failure only the server's message is shown, and the screen stays open for
                // another try.
                ToastUtils.show(response.getMsg());
            }

            @Override
            public void onSuccess(YjkBaseResponse<RegisterOrder> response, boolean isFromCache) {
                ToastUtils.show(response.getMsg());
                RegisterOrder order = response.getResponse();

                // The global submitted flag and the refresh push happen before the null check, so
                // they happen even when no order comes back.
                AppConfig.orderSubmitted = true; // 订单提交标签

                ActivityUtils.pushRefreshFullFlow(activity);

                // Without an order object in the reply, nothing further happens and the screen
                // stays open.
                if (order != null) {
                    if ("0".equals(payMode)) { // 到院付款
                        Intent intent = new Intent(ConfirmRegisterActivity.this, ReserveDetailsActivity.class);
                        intent.putExtra("orderId", order.getOrderId());
                        startActivity(intent);
                        finish();
                    } else // 网上付款
                    {
                        RegisterOrder registerOrder = new RegisterOrder();
                        registerOrder.setBusiType(0);
                        String fee = schedule.getFee();
                        // Same total as the edit-and-add path: the schedule fee, or 0 when empty,
                        // plus the hospital service charge.
                        float f = TextUtils.isEmpty(fee) ? 0 : SafeNumbers.parseFloatSafe(fee);

                        registerOrder.setFee((f + hospital.getServiceChargeFloat()) + "");// 金额
                        registerOrder.setOrderId(order.getOrderId());// 订单号
                        registerOrder.setOrderType("1");
                        registerOrder.setProvinceId(hospital.getProvinceId());// 省区域码
                        registerOrder.setCityId(hospital.getCityId());// 市区域码

                        SelectPayActivity.start(activity, registerOrder);
                        finish();
                    }
                }
            }
        };

        request.execute(callback);
    }

    /**
     * http请求，返回医院提示标志
     *
     * @param hospitalId 医院ID
     */
    private void queryHospitalTip(final int hospitalId) {

        // A silent request with no loading view, no error toast and no cache, so the tip reflects
        // the server's current answer without disturbing the screen.
        HttpRequest request = new HttpRequest.RequestBuilder()
                .addParam("hospitalId", String.valueOf(hospitalId))
                .addParam("type", "2")
                .with(activity)
                .setTag("getHospitalTips")
                .setUrl(RegisterURL.QUERY_HOSPITAL_TIP_BY_TYPE_AND_ID)
                .showLoading(false)
                .showErrorToast(false)
                .useCache(false)
                .build();
        ResponseCallback<YjkBaseResponse<String>> httpResultCallBack = new ResponseCallback<YjkBaseResponse<String>>(activity, true, true) {
            @Override
            public void onSuccess(YjkBaseResponse<String> response, boolean isFromCache) {
                super.onSuccess(response, isFromCache);
                String text = response.getResponse();
                // An empty reply clears any earlier tip, so the online radio then needs no
                // confirmation.
                if (MethodUtil.isStringNotEmpty(text)) {
                    tipText = text;
                    tipShown = true;
                } else {
                    tipText = null;
                    tipShown = false;
                }
            }
        };
        request.execute(httpResultCallBack);
    }

    /**
     * 获取医院网上支付提示，确认后提交订单
     *
     * @param hospitalId 医院ID
     */
    private void queryOnlinePayTip(final int hospitalId) {

        // Same endpoint and type as queryHospitalTip, but the builder's default loading and error
        // settings stay in effect, since this request runs when the user submits.
        HttpRequest request = new HttpRequest.RequestBuilder()
                .addParam("hospitalId", String.valueOf(hospitalId))
                .addParam("type", "2")
                .with(this)
                .setTag("getHospitalTips")
                .setUrl(RegisterURL.QUERY_HOSPITAL_TIP_BY_TYPE_AND_ID)
                .build();
        ResponseCallback<YjkBaseResponse<String>> httpResultCallBack = new ResponseCallback<YjkBaseResponse<String>>(activity, true, true) {
            @Override
            public void onSuccess(YjkBaseResponse<String> response, boolean isFromCache) {
                super.onSuccess(response, isFromCache);
                // The server text is shown with refuse and accept buttons. Accepting runs
                // confirmOrder, which writes the card number back and submits; refusing does
                // nothing.
                ConfirmDialog dlg = ConfirmDialog2.create(
                        response.getResponse(),
                        getString(R.string.not_agree),
                        getString(R.string.accept),
                        activity,
                        new ConfirmDialog2.ConfirmListener() {

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {

                                confirmOrder();
                            }
                        });
                dlg.setTitle(R.string.register_hint);
                dlg.show();

            }

            @Override
            public void onFailure(YjkBaseResponse<String> httpResult) {
                super.onFailure(httpResult);
                // If the tip cannot be fetched, a fixed online-payment notice is shown instead.
                // Here, accepting calls submitOrder without confirmOrder's card write-back.
                ConfirmDialog dlg = ConfirmDialog2.create(
                        getString(R.string.order_online_hint),
                        getString(R.string.not_agree),
                        getString(R.string.accept),
                        activity,
                        new ConfirmDialog2.ConfirmListener() {

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {

                                submitOrder();
                            }
                        });
                dlg.setTitle(R.string.register_hint);
                dlg.show();
            }
        };
        request.execute(httpResultCallBack);
    }

    /**
     * Reports the flag filled by queryHospitalTip; it stays false until that reply arrives with
     * text.
     */
    public boolean hasHospitalTip() {
        return tipShown;
    }

    /**
     * 弹出原因提示框
     */
    private void showTipDialog() {
        // Refusing checks pay at hospital and accepting checks online. This resolves the cleared
        // radio group left by the online radio listener.
        ConfirmDialog dlg = ConfirmDialog2.create(tipText,
                getString(R.string.not_agree),
                getString(R.string.accept),
                activity, new ConfirmDialog2.ConfirmListener() {

                    @Override
                    public void onCancel() {
                        handPayRadio.setChecked(true);
                    }

                    @Override
                    public void onConfirm() {
                        onlinePayRadio.setChecked(true);
                    }

                });
        dlg.setTitle(R.string.register_hint);
        dlg.show();
    }

    /**
     * 病种选择框
     */
    protected void showDiseaseDialog() {
        // departmentChecked feeds the dialog's initial ticks, so earlier choices show again when
        // it reopens.
        new AlertDialog.Builder(this, R.style.Theme_DialogActivity)
                .setTitle(R.string.choose_please)
                .setMultiChoiceItems(departments, departmentChecked,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                                LogUtils.debug(which + "/" + isChecked);

                                // Ticks are stored as they happen, so pressing cancel keeps them.
                                // Only the text in diseaseView waits for the confirm button.
                                departmentChecked[which] = isChecked;

                                if (isChecked) {
                                    // The contains check keeps one entry per index, even if a tick
                                    // event repeats.
                                    if (!selectedDeptIndexes.contains(which))
                                        selectedDeptIndexes.add(which);
                                } else {
                                    // Integer.valueOf makes this remove the value, not the element
                                    // at position which.
                                    selectedDeptIndexes.remove(Integer.valueOf(which));
                                }

                            }
                        })
                .setNegativeButton(R.string.cancel, // 设置取消按钮
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.sure, // 设置确定按钮
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                StringBuilder sb = new StringBuilder();

                                // Names are joined with commas and the trailing comma is dropped.
                                // For example, ticking index 2 then index 0 gives departments[2],
                                // a comma, then departments[0].
                                if (selectedDeptIndexes.size() != 0) {
                                    for (int j : selectedDeptIndexes) {
                                        sb.append(departments[j]).append(",");
                                    }

                                    sb.deleteCharAt(sb.length() - 1);
                                }

                                // Text aligns to the start once something is chosen and to the end
                                // when empty. The empty string is still written, which clears an
                                // earlier choice.
                                if (sb.toString().length() > 0) {
                                    diseaseView.setGravity(Gravity.START);
                                } else {
                                    diseaseView.setGravity(Gravity.END);
                                }

                                diseaseView.setText(sb.toString());

                                dialog.dismiss();
                            }
                        }).show(); // 显示对话框
    }


    /**
     * The four objects are stored under the DATA_ keys that initData reads back, so the keys must
     * stay the same in both places.
     */
    public static void start(@NonNull Activity activity,
                             @NonNull Doctor doctor, @NonNull Patient patient,
                             @NonNull Hospital hospital, @NonNull ResourceSchBean schedule) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA_PATIENT", patient);
        bundle.putSerializable("DATA_HOSPITAL", hospital);
        bundle.putSerializable("DATA_RESOURCE", schedule);
        bundle.putSerializable("DATA_DOCTOR", doctor);
        ActivityNavigator.start(activity, ConfirmRegisterActivity.class, bundle);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled. Codes 101 (keeper) and 100 (card type) have cases.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case 101:// 添加监护人
                    if (data != null) {
                        // The returned patient replaces the current one, so later keeper checks
                        // and submissions use the updated data.
                        patient = (Patient) data.getSerializableExtra("patient");
                    }
                    break;


                case 100:// 卡类型选择

                    if (data != null) {
                        cardTypeView.setText(data.getStringExtra("cardName"));
                        // A missing cardType extra gives -1, which matches no case below and
                        // leaves the card number text unchanged.
                        cardType = data.getIntExtra("cardType", -1);

                        // The number shown is taken from the patient field for the chosen card
                        // type. confirmOrder later writes it back into the same field.
                        switch (String.valueOf(cardType)) {
                            case "1": // 省保
                                cardNumView.setText(patient != null ? patient
                                        .getSocialSecurityCard() : "");
                                break;
                            case "0": // 就医卡
                                cardNumView.setText(patient != null ? patient
                                        .getMedicalCard() : "");
                                break;
                            case "2": // 健康卡
                                cardNumView.setText(patient != null ? patient
                                        .getHealthCard() : "");
                                break;
                        }
                    }
                    break;

            }
        }

    }

    @Override
    public void onClick(View view) {
        // Only the card row is routed here. The current cardType goes to CardTypeActivity, and the
        // answer returns under request code 100.
        switch (view.getId()) {
            case R.id.ll_card: // 卡类型
                Intent intent = new Intent(this, CardTypeActivity.class);
                intent.putExtra("cardType", cardType);
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, including the first display and the return from
        // PatientCardEdit, so the card display and hasCard reflect the latest server data.
        queryPatientCard();
    }

}
