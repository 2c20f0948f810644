/*
 * Drives the final confirmation screen for booking a doctor's appointment: it shows the patient,
 * hospital, doctor and slot passed in by startActivity, collects extra booking inputs (treatment
 * card, disease types, inpatient number, payer type, insurance card, captcha, hand or online
 * payment), checks them and submits the order. initBody reads the extras first, builds the views,
 * then fetches the hospital tip that gates the online-payment radio. On confirm, toAddOrder
 * validates and picks a path: straight to submitOrder, or through a tip dialog first. submitOrder
 * may update the patient's insurance card before subOrder. subOrder then uses either a direct
 * order request or RegisterBusiness's edit-and-order call. Both end on the reservation details or
 * the payment screen.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util2.DesensitizationUtils;
import com.zalvafen.vhealth.util3.StringUtils;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.login.LoginBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.business.register.RegisterBusiness;
import com.zalvafen.vhealth.business.register.RegisterInterface;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.PatientCard;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.ResourceSchBean;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.patient.CardTypeActivity;
import com.zalvafen.vhealth.ui.helper.ActivitySwitcher;
import com.zalvafen.vhealth.ui.widget.GeneralDialog;
import com.zalvafen.vhealth.ui.widget.SelectPaytypeDialog;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.ActivityUtils;
import com.zalvafen.vhealth.utils.BPUtil;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.PackageUtils;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Most fields are filled in initView or by network callbacks and then read by the order methods,
 * so initView must run before any click handler can fire.
 */
public class ConfirmRegisterActivity extends SuperActivity implements View.OnClickListener {
    private Hospital hospital;
    private Patient patient;
    private TextView tvCard,tvDisease,tvCardType,tvCardNum;
    private EditText etHospitalization, etHosPayNo;
    private Button btnAddcard;
    private ResourceSchBean resourceSchBean;
    private Doctor doctor;
    private RadioGroup radioPay;
    private RadioButton radioHandPay, radioOnlinePay;
    /**
     * Labels split from a comma-separated string resource; checksIndex holds their checked state
     * at the same index, so the dialog keeps earlier ticks when reopened.
     */
    private String[] chronicNos;
    private boolean[] checksIndex;
    /**
     * Set once a treatment card for this hospital is found; while true, tapping the add-card row
     * does nothing.
     */
    private boolean hasCard =false;
    /**
     * Filled by getHospitalTips; when a tip exists, choosing online payment first shows it in a
     * dialog.
     */
    private boolean isNeedPayTips=false;
    private String payTips =null;
    /**
     * "0" means pay at the hospital and "1" means pay online; subOrder overwrites it from the
     * checked radio button before sending.
     */
    private String prepay ="0";
    boolean isAddCard=false;
    private ScrollView scrollview;
    /**
     * isMustPay forces online payment, isPayReasonable turns false when the slot requires online
     * payment the hospital cannot take, isPayable mirrors the hospital flag, and the last two
     * enable the payer-type and captcha inputs.
     */
    private boolean isMustPay = false,isPayReasonable = true,isPayable = false,isNeedPayType = false,isNeedCheckCode=false;
    private EditText checkCode;
    private String checkCodeNow;
    /**
     * Indices of the checked disease entries in the order the user ticked them; this order, not
     * the list order, decides the joined text.
     */
    private List<Integer> nos = new ArrayList<>();
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each setGravity call replaces the previous value, so in both branches the field ends
            // with CENTER_VERTICAL; the hint is cleared once text is typed and is not put back
            // when the field is emptied.
            if (etHospitalization.getText().toString().length() > 0) {
                etHospitalization.setGravity(Gravity.NO_GRAVITY);
                etHospitalization.setGravity(Gravity.START);
                etHospitalization.setGravity(Gravity.CENTER_VERTICAL);
                etHospitalization.setHint("");
            } else if (etHospitalization.getText().toString().length() == 0) {
                etHospitalization.setGravity(Gravity.NO_GRAVITY);
                etHospitalization.setGravity(Gravity.CENTER_VERTICAL);
            }
        }
    };

    /**
     * Packs the four booking objects under the keys that initData reads back, so a key renamed
     * here must also be renamed there.
     */
    public static void startActivity(@NonNull Activity activity, @NonNull Doctor doctor, @NonNull Patient patient, @NonNull Hospital hospital, @NonNull ResourceSchBean resourceSchBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA_PATIENT", patient);
        bundle.putSerializable("DATA_HOSPITAL", hospital);
        bundle.putSerializable("DATA_RESOURCE", resourceSchBean);
        bundle.putSerializable("DATA_DOCTOR", doctor);
        ActivitySwitcher.startActivityWithData(activity, ConfirmRegisterActivity.class, bundle);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_confirm_register;
    }

    @Override
    public void initBody() {
        // initData must run first because initView and getHospitalTips both read patient and
        // hospital.
        initData();
        initView();
        getHospitalTips(hospital.getHospitalId());
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_patient_name)).setText(String.format(getString(R.string.register_format_14), getString(R.string.register_patient), patient.getName()));
        ((TextView) findViewById(R.id.tv_sex)).setText(String.format(getString(R.string.register_format_17), getString(R.string.register_sex), patient.getSexString()));
        ((TextView) findViewById(R.id.tv_cellphone)).setText(String.format(getString(R.string.register_format_14), getString(R.string.register_cellphone), DesensitizationUtils.maskPhoneNumber(patient.getMobile())));
        // Both masking calls keep personal data readable only in part; the masked ID is shown with
        // a label picked from the patient's ID type.
        TextView tvConfirmId = (TextView) findViewById(R.id.tv_confirm_id);
        String idCode = DesensitizationUtils.maskAllButLastSix(patient.getIdCode());
        // parseInt throws NumberFormatException on a non-numeric ID type; a numeric type outside
        // the five cases leaves the ID line with its layout text.
        switch (Integer.parseInt(patient.getIdType())) {
            case 1:
                tvConfirmId.setText(String.format(getString(R.string.register_format_14), getString(R.string.register_id_card), idCode));
                break;
            case 2:
                tvConfirmId.setText(String.format(getString(R.string.register_format_14), getString(R.string.register_resident_id_card), idCode));
                break;
            case 4:
                tvConfirmId.setText(String.format(getString(R.string.register_format_8), getString(R.string.register_booklet_id_card), idCode));
                break;
            case 5:
                tvConfirmId.setText(String.format(getString(R.string.register_format_14), getString(R.string.register_passport_id_card), idCode));
                break;
            case 11:
                tvConfirmId.setText(String.format(getString(R.string.register_format_8), getString(R.string.register_other_id_card), idCode));
                break;
        }
        ((TextView) findViewById(R.id.tv_hospital_info)).setText(String.format(getString(R.string.register_format_12), getString(R.string.register_hospital), hospital.getHospitalName()));
        ((TextView) findViewById(R.id.tv_department)).setText(String.format(getString(R.string.register_format_12), getString(R.string.register_department), doctor.getDepartmentName()));
        ((TextView) findViewById(R.id.tv_doctor)).setText(String.format(getString(R.string.register_format_12), getString(R.string.register_doctor_info), doctor.getDoctorName()));
        ((TextView) findViewById(R.id.tv_order_time)).setText(String.format(getString(R.string.register_format_12), getString(R.string.register_order_time), resourceSchBean.getScheduleDate() + " " + resourceSchBean.getAppointPeriod()));
        //添加挂号费和服务费
        TextView tvFee = (TextView) findViewById(R.id.tv_fee);
        // An empty fee is shown as 0; otherwise the fee string itself is formatted, unconverted.
        tvFee.setText(String.format(getString(R.string.register_format_14), getString(R.string.register_fee),
                TextUtils.isEmpty(resourceSchBean.getFee()) ?
                        String.format(getString(R.string.format_value_only_rmb), 0) : String.format(getString(R.string.format_value_only_rmb), resourceSchBean.getFee())));
        TextView tvServiceFee = (TextView) findViewById(R.id.tv_server_fee);
        tvServiceFee.setText(String.format(getString(R.string.register_format_14_yuan), getString(R.string.register_pay_server), hospital.getServiceChargeFloat()));
        //费用
        if(hospital.getServiceChargeFloat() == 0.0f) {
            tvFee.setVisibility(View.GONE);
            tvServiceFee.setVisibility(View.GONE);
        }else {
            tvFee.setVisibility(View.VISIBLE);
            tvServiceFee.setVisibility(View.VISIBLE);
        }
        String paytype = hospital.getIsNeedPayType();
        View layoutPayType = findViewById(R.id.layout_pay_type);
        tvPayType = (TextView) findViewById(R.id.tv_pay_type);
        View layoutHosPayNo = findViewById(R.id.layout_hosPayNo);
        etHosPayNo = (EditText) findViewById(R.id.et_hosPayNo);
        etHosPayNo.addTextChangedListener(watcher1);
        // Only the value "1" turns on the payer-type and payer-number rows; toAddOrder and
        // subOrder check this same flag.
        isNeedPayType = "1".equals(paytype);
        if (isNeedPayType) {
            final List<String> paytypeList = new ArrayList<>();
            paytypeList.add(getString(R.string.register_cost_own));
            paytypeList.add(getString(R.string.register_cost_insurance));
            paytypeList.add(getString(R.string.register_cost_slow));
            paytypeList.add(getString(R.string.register_cost_special));
            paytypeList.add(getString(R.string.register_cost_public));
            layoutPayType.setVisibility(View.VISIBLE);
            layoutHosPayNo.setVisibility(View.VISIBLE);
            // A new SelectPaytypeDialog is made on each tap and kept in pd; it writes the choice
            // into tvPayType and etHosPayNo, and subOrder later reads pd for the payer type.
            layoutPayType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pd = new SelectPaytypeDialog(ConfirmRegisterActivity.this, tvPayType,
                            etHosPayNo, paytypeList, patient);
                    pd.show();
                }
            });
        }
        View layoutAddcard= findViewById(R.id.lay_addcard);
        layoutAddcard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!hasCard)
                    addCard();
            }
        });
        tvCardType = (TextView)findViewById(R.id.tv_card_type);
        View vCardType = findViewById(R.id.v_card_type);
        tvCardNum = (TextView)findViewById(R.id.tv_card_num);
        tvCardType.setText(patient.getInsuranceCardTypeName());
        tvCardNum.setText(patient.getInsuranceCard());
        String insuranceCardType = patient.getInsuranceCardType();
        // -1 marks "no insurance card type chosen"; submitOrder uses it to block a card number
        // without a type and to leave the insurance fields out of the update.
        currentCardType  = !TextUtils.isEmpty(insuranceCardType)?Integer.parseInt(insuranceCardType):-1;
        // If the card number or type is missing, the type views open the picker; otherwise all
        // three views are disabled, and the disabled number view tells submitOrder to skip the
        // patient update.
        if(TextUtils.isEmpty(patient.getInsuranceCard()) || TextUtils.isEmpty(patient.getInsuranceCardType()) ){
            //如果是还没有进行保险卡信息的设置
            tvCardType.setOnClickListener(this);
            vCardType.setOnClickListener(this);
        }else {
            tvCardType.setEnabled(false);
            vCardType.setEnabled(false);
            tvCardNum.setEnabled(false);
        }
        tvCard =  (TextView) findViewById(R.id.tv_treatment_card);
        btnAddcard = (Button) findViewById(R.id.btn_addcard);
        // The row opens a multi-choice dialog of disease types, whose result goes into tvDisease
        // and is sent as inDeptNo.
        findViewById(R.id.layout_disease_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSelectGender();
            }
        });
        tvDisease = (TextView) findViewById(R.id.tv_disease);
        etHospitalization = (EditText) findViewById(R.id.et_hospitalization);
        etHospitalization.addTextChangedListener(watcher);
        ((TextView) findViewById(R.id.tv_hospitalization)).setText(
                String.format(getString(R.string.register_format_14), getString(R.string.register_hospitalization), ""));
        showKfNumber();
        LinearLayout layoutcheckcode = (LinearLayout) findViewById(R.id.layoutcheckcode);
        final ImageView imageCode = (ImageView) findViewById(R.id.imagecode);
        checkCode = (EditText) findViewById(R.id.checkcode);
        String tag =hospital.getServiceTag();
        isNeedCheckCode = tag != null && tag.length() > 10 && !"0".equals(tag.substring(10,11));
        isNeedCheckCode = hospital.getNeedCode();
        // The captcha row appears only when this flag holds, and its value comes from getNeedCode,
        // the later of the two assignments.
        if(isNeedCheckCode) {
            layoutcheckcode.setVisibility(View.VISIBLE);
            // checkCodeNow is read right after the bitmap is drawn, so the stored code matches the
            // picture on screen; toAddOrder compares input against it.
            imageCode.setImageBitmap(BPUtil.getInstance().createBitmap());
            checkCodeNow = BPUtil.getInstance().getCode();
            findViewById(R.id.changecode).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared generator is cleared before drawing so a fresh code and image
                    // replace the old pair.
                    BPUtil.getInstance().clear();
                    imageCode.setImageBitmap(BPUtil.getInstance().createBitmap());
                    checkCodeNow = BPUtil.getInstance().getCode();
                }
            });
        }
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        radioPay = (RadioGroup) findViewById(R.id.radio_pay);
        radioHandPay = (RadioButton) findViewById(R.id.radio_hand_pay);
        radioOnlinePay = (RadioButton) findViewById(R.id.radio_online_pay);
        String payType = null;
        // Any exception while reading the pay type is printed and the flags keep their defaults,
        // which leads to hand payment being preselected.
        try {
            payType = resourceSchBean.getPayType();
            if (payType != null) {
                // Slot pay type "0" allows online payment if the hospital supports it; "2"
                // requires it, and if the hospital cannot take online payment the order is marked
                // invalid; other values leave isPayable false.
                if("0".equals(payType)){
                    isPayable = hospital.getIsPayable();
                }else if("2".equals(payType)) {
                    isPayable = hospital.getIsPayable();
                    if (!isPayable) {
                        isPayReasonable = false;
                        ToastUtils.showShortToast(R.string.register_order_illegal);
                    } else {
                        isMustPay = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isMustPay) {
            radioOnlinePay.setChecked(true);
            ToastUtils.showShortToast(R.string.register_order_online);
        } else {
            // For an optional-online slot at a paying hospital no radio is preselected, so the
            // user must pick one, which toAddOrder enforces.
            if ("0".equals(payType) && isPayable) {
                ToastUtils.showShortToast(R.string.register_hospital_online);
            } else {
                radioHandPay.setChecked(true);
            }
        }
        // Online payment is refused when the hospital cannot take it; when a hospital tip exists
        // the choice is cleared until the user accepts the tip in showShenZhenTips.
        radioOnlinePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPayable) {
                    ToastUtils.showShortToast(R.string.register_hospital_not_online);
                    radioHandPay.setChecked(true);
                } else {
                    if (isNeedShenZhenTips()) {
                        radioPay.clearCheck();
                        showShenZhenTips();
                    }
                }
            }
        });
        // For a slot that requires online payment, tapping hand payment snaps the choice back to
        // online.
        radioHandPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMustPay) {
                    radioOnlinePay.setChecked(true);
                    ToastUtils.showShortToast(R.string.register_order_online);
                }
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddOrder();
            }
        });
    }

    private void initData() {
        // The four objects come from the extras written by startActivity; chronicNos and
        // checksIndex are sized together so indices from the dialog line up.
        Bundle bundle = getIntent().getExtras();
        patient = (Patient) bundle.getSerializable("DATA_PATIENT");
        hospital = (Hospital) bundle.getSerializable("DATA_HOSPITAL");
        resourceSchBean = (ResourceSchBean) bundle.getSerializable("DATA_RESOURCE");
        doctor = (Doctor) bundle.getSerializable("DATA_DOCTOR");
        chronicNos = getString(R.string.register_default_department).split(",");
        checksIndex = new boolean[chronicNos.length];
        // finish only schedules the screen to close; initBody still goes on to initView after this
        // returns.
        if(hospital == null) {
            ToastUtils.showShortToast(R.string.register_confirm_register_hospital);
            finish();
        }
    }


    /**
     * Shows the disease-type multi-choice dialog; ticks update checksIndex and nos at once, but
     * the text view changes only on the positive button.
     */
    protected void toSelectGender(){
        new AlertDialog.Builder(this, R.style.Theme_DialogActivity).setTitle(R.string.choose_please).setMultiChoiceItems(chronicNos, checksIndex, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        LogUtils.i(which + "/" + isChecked);
                        checksIndex[which] = isChecked;
                        if (isChecked) {
                            // The contains check keeps each index at most once in nos, even if the
                            // same item is reported checked again.
                            if (!nos.contains(which)) {
                                nos.add(which);
                            }
                        } else {
                            // Integer.valueOf is needed so remove deletes the matching element
                            // instead of the element at that position.
                            nos.remove(Integer.valueOf(which));
                        }
                    }
                }
        ).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Joins the chosen labels in tick order. Example: ticking entries 2 then 0 gives
                // "label2,label0", and the trailing comma is removed; with nothing ticked the text
                // is empty and right-aligned.
                StringBuilder sb = new StringBuilder();
                if (nos.size() != 0) {
                    for (int i : nos) {
                        sb.append(chronicNos[i]).append(",");
                    }
                    sb.deleteCharAt(sb.length() - 1);
                }
                if (sb.toString().length() > 0) {
                    tvDisease.setGravity(Gravity.START);
                } else {
                    tvDisease.setGravity(Gravity.RIGHT | Gravity.END);
                }
                tvDisease.setText(sb.toString());
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Checks run in a fixed order and only the first failure is reported; a failing captcha
     * returns at once without reaching the other checks.
     */
    private void toAddOrder() {
        if(isNeedCheckCode) {
            if(checkCode.getText().toString().length() == 0) {
                ToastUtils.showShortToast(R.string.check_code_input);
                return;
            }
            // The comparison ignores case, so input "ab3d" matches a generated "AB3D".
            if(!checkCode.getText().toString().toUpperCase().equals(checkCodeNow.toUpperCase())) {
                ToastUtils.showShortToast(R.string.check_code_wrong);
                return;
            }
        }
        // A hospital flagged "1" needs a treatment card, and tvCard stays empty until
        // getPatientCardInfo finds one for this hospital.
        if ("1".equals(hospital.getIsNeedCard()) && tvCard.getText().toString().equals("")) {
            ToastUtils.showShortToast(R.string.register_hospital_have_treatment_card);
        } else if(isNeedPayType && tvPayType.getText().toString().equals("")) {
            ToastUtils.showShortToast(R.string.register_hospital_cost_type);
        } else if (isNeedPayType && (!tvPayType.getText().toString().equals(getString(R.string.register_cost_own)) && etHosPayNo.getText().toString().equals(""))) {
            ToastUtils.showShortToast(R.string.register_hospital_card_not_null);
        } else if (!isPayReasonable) {
            ToastUtils.showShortToast(R.string.register_order_illegal);
        } else if (!radioHandPay.isChecked() && !radioOnlinePay.isChecked()) {
            ToastUtils.showShortToast(R.string.register_pay_type);
            scrollview.fullScroll(ScrollView.FOCUS_DOWN);
        }else if ("70".equals(PackageUtils.getChanel(this)) && ((EditText)findViewById(R.id.et_customer_service)).getText().toString().length() > 20) {
            ToastUtils.showShortToast(R.string.register_customer_number_too_long);
        } else if (radioHandPay.isChecked() || !radioOnlinePay.isChecked()) {
           submitOrder();
        } else {
            getOnlineHospitalTips(hospital.getHospitalId());
        }
    }

    /*
    * onclick 方法
    * */
    @Override
    public void onClick(View v) {
        // Both card-type views open the same picker, seeded with the current type; the result
        // comes back in onActivityResult under REQUEST_CODE_CARD_TYPE.
        switch (v.getId()){
            case R.id.v_card_type:
            case R.id.tv_card_type:
                Intent intent = new Intent(this, CardTypeActivity.class);
                intent.putExtra("cardType",currentCardType);
                startActivityForResult(intent, REQUEST_CODE_CARD_TYPE);
                break;
        }
    }
    /**
     * Request code that onActivityResult matches to read the card type picked in CardTypeActivity.
     */
    private final int REQUEST_CODE_CARD_TYPE = 100;
    private int currentCardType;

    /**
     * 保险卡信息可编辑时，先调用 patient/update.do 接口更新患者信息，成功后再下单。
     */
    public void submitOrder() {
        // tvCardNum is disabled in initView only when the patient already has both a card number
        // and type.
        if(!tvCardNum.isEnabled()) { //保险卡信息已设置，直接下单
            subOrder();
        }else {
            String cardNum = tvCardNum.getText().toString();
            // A typed card number with no type chosen stops the order here with a toast.
            if(!TextUtils.isEmpty(cardNum) && currentCardType == -1) {
                ToastUtils.showShortToast("请您选择卡类型");
                return;
            }
            // Sends the patient's full current profile, adding optional fields only when they are
            // non-empty, plus the insurance card fields when a type is chosen, even if the number
            // is blank.
            HashMap<String,String> map = new HashMap<>();
            map.put("patientId", patient.getPatientId());
            map.put("name", patient.getName());
            map.put("sex", patient.getSex());
            map.put("birthday", patient.getBirthday());
            map.put("mobile", patient.getMobile());
            map.put("idType", patient.getIdType());
            map.put("idCode", patient.getIdCode());
            String address = patient.getAddress();
            if (!TextUtils.isEmpty(address))
                map.put("address", address);
            String hosPayNo1 = patient.getHosPayNo();
            if (!TextUtils.isEmpty(hosPayNo1))
                map.put("hosPayNo", hosPayNo1);
            String provinceId = patient.getProvinceId();
            if (!TextUtils.isEmpty(provinceId))
                map.put("provinceId", provinceId);
            String cityId = patient.getCityId();
            if (!TextUtils.isEmpty(cityId))
                map.put("cityId", cityId);
            String areaId = patient.getAreaId();
            if (!TextUtils.isEmpty(areaId))
                map.put("areaId", areaId);
            if (currentCardType != -1) {
                map.put("insuranceCardType", String.valueOf(currentCardType));
                map.put("insuranceCard", cardNum);
            }
           // Caching is turned off in both directions so the update always goes to the server;
           // only onSuccess continues to subOrder.
           new OkHttpEngine.Builder()
                            .setParams(map)
                            .tag(OkHttpEngine.createStringTag("updatePatientInfo"))
                            .alias("updatePatientInfo")
                            .loadCache(false)
                            .putCache(false)
                            .url("https://api.clinic-service.example:8020/health//patient/update.do")
                            .build()
                            .execute(new CacheableCallback<BaseResponse>() {
                                @Override
                                public void onSuccess(BaseResponse result, boolean isCache) {
                                    subOrder();
                                }
                                @Override
                                public void onFailed(int errorCode) {
                                    // On failure only the base callback runs, so no order is
                                    // placed and the user must confirm again.
                                    super.onFailed(errorCode);
                                }

                            });
        }

    }
   /*
   * 提交订单
   * */
    public void subOrder() {
        // Builds the order request from the booking objects and the screen inputs, then picks one
        // of two submit paths depending on whether the payer number is already on file.
        String url = "https://api.clinic-service.example:8020/health//order/add.do";
        Map<String, String> map = new HashMap<>();
        map.put("hospitalId", String.valueOf(hospital.getHospitalId()));
        map.put("departmentId", String.valueOf(doctor.getDepartmentId()));
        map.put("doctorId", String.valueOf(doctor.getDoctorId()));
        map.put("schId", resourceSchBean.getResourceCode());
        map.put("schState", resourceSchBean.getShceduleState());
        map.put("consultationFee", resourceSchBean.getFee());
        map.put("reserveDate", resourceSchBean.getScheduleDate());
        map.put("reserveTime", resourceSchBean.getAppointPeriod());
        map.put("patientId", patient.getPatientId());
        map.put("channel", "1");
        map.put("hosPayNo", etHosPayNo.getText().toString());
        map.put("chronicNo", etHospitalization.getText().toString());
        map.put("inDeptNo", tvDisease.getText().toString());
        // The checked radio sets prepay; if neither were checked prepay would keep its last value,
        // which toAddOrder prevents.
        switch (radioPay.getCheckedRadioButtonId()) {
            case R.id.radio_hand_pay:
                prepay = "0";
                break;
            case R.id.radio_online_pay:
                prepay = "1";
                break;
        }
        map.put("prepay", prepay);
        if (isNeedPayType) {
            // pd is created only when the payer-type row is tapped; this line relies on that
            // having happened whenever isNeedPayType is true.
            map.put("hosPayType", pd.getSelectCount());
        }
        if ("70".equals(PackageUtils.getChanel(this))) {
            map.put("opWorkerId",((EditText)findViewById(R.id.et_customer_service)).getText().toString());
        }
        // If the entered payer number equals the patient's stored payer number or insurance card,
        // no profile edit is needed and the order goes out directly.
        if(patient.getHosPayNo() != null && patient.getHosPayNo().equals(etHosPayNo.getText().toString())){
            justAddOrder(url, map);
        } else if(patient.getInsuranceCard() != null && patient.getInsuranceCard().equals(etHosPayNo.getText().toString())){
            justAddOrder(url, map);
        } else {
            // Otherwise the payer type is mapped for RegisterBusiness: public cost gives 0,
            // insurance gives 1, any other choice gives -1; that call edits the patient and adds
            // the order.
            int type = -1;
            if(tvPayType.getText().toString().equals(getString(R.string.register_cost_public))) {
                type = 0;
            } else if(tvPayType.getText().toString().equals(getString(R.string.register_cost_insurance))){
                type = 1;
            }
            RegisterBusiness.asyncEditAndAddOrder(type, etHosPayNo
                    .getText().toString(), map, patient, new RegisterInterface.EditAndAddOrderCallback() {
                @Override
                public void onResult(RegisterOrder order) {
                    // Hand payment opens the reservation details; online payment opens SelectPay
                    // with a new order holding the summed fee.
                    if ("0".equals(prepay)) {
                        ActivityUtils.pushRefreshFullFlow(mContext);
                        Intent it = new Intent(ConfirmRegisterActivity.this,ReserveDetailsActivity.class);
                        it.putExtra("orderId", order.getOrderId());
                        startActivity(it);
                        finish();
                    } else{
                        ActivityUtils.pushRefreshFullFlow(mContext);
                        Intent it = new Intent(ConfirmRegisterActivity.this,SelectPay.class);
                        RegisterOrder payOrder = new RegisterOrder();
                        payOrder.setBusiType(0);
                        String registerFee = resourceSchBean.getFee();
                        // The total is consultation fee plus service charge. Example: fee "25" and
                        // service charge 2.0f give 27.0f, sent as "27.0"; an empty fee counts as
                        // 0.
                        float fee = TextUtils.isEmpty(registerFee) ? 0.0f : Float.parseFloat(registerFee);
                        payOrder.setFee(fee + hospital.getServiceChargeFloat() + "");
                        payOrder.setOrderId(order.getOrderId());
                        payOrder.setOrderType("1");
                        it.putExtra("order",payOrder);
                        startActivity(it);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Posts the prepared order map; on success it shows the server message, flags orders as
     * changed, triggers a full refresh and, if an order came back, moves to the next screen.
     */
    private void justAddOrder(String url, Map<String, String> map) {
        new OkHttpEngine.Builder().setParams(map)
                .tag(mContext)
                .alias("justAddOrder")
                .url(url)
                .build()
                .execute(new CacheableCallback<YjkBaseResponse<RegisterOrder>>(mContext,true,true) {
                    @Override
                    public void onSuccess(YjkBaseResponse<RegisterOrder> result, boolean isCache) {
                        ToastUtils.showShortToast(result.getMsg());
                        RegisterOrder order = result.getResponse();
                        Constant.ISORDER_CHANGE = true;
                        ActivityUtils.pushRefreshFullFlow(mContext);
                        // A null order leaves the user on this screen after the message toast.
                        if (order != null) {
                            if ("0".equals(prepay)) {
                                Intent it = new Intent(ConfirmRegisterActivity.this,
                                        ReserveDetailsActivity.class);
                                it.putExtra("orderId", order.getOrderId());
                                startActivity(it);
                                finish();
                            } else {
                                Intent it = new Intent(ConfirmRegisterActivity.this, SelectPay.class);
                                RegisterOrder payOrder = new RegisterOrder();
                                payOrder.setBusiType(0);
                                String registerFee = resourceSchBean.getFee();
                                float fee = TextUtils.isEmpty(registerFee) ? 0.0f : Float.parseFloat(registerFee);
                                // Same fee sum as in subOrder: a blank fee counts as 0.0f and the
                                // service charge is added before turning it into text.
                                payOrder.setFee(fee + hospital.getServiceChargeFloat() + "");
                                payOrder.setOrderId(order.getOrderId());
                                payOrder.setOrderType("1");
                                it.putExtra("order", payOrder);
                                startActivity(it);
                                finish();
                            }
                        }
                    }
                });
    }

    //显示客服代码
    private void showKfNumber() {
        // Only channel "70" shows the customer-service code field, and toAddOrder and subOrder
        // check that same channel before reading it.
        if ("70".equals(PackageUtils.getChanel(this))) {
            findViewById(R.id.layout_customer_service).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_customer_service).setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every onResume, so returning from the card editor refreshes the treatment card shown
     * here.
     */
    private void getPatientCardInfo(){
        // When login is needed the login screen is opened, but the card query below is still sent.
        if(LoginBusiness.isNeedLogin()){
            ActivitySwitcher.toLogin(mContext);
        }
        if(isAddCard){
            isAddCard = false;
        }
        new OkHttpEngine.Builder().addParams("patientId", patient.getPatientId())
                .tag(mContext)
                .alias("getPatientCardInfo")
                .url("https://api.clinic-service.example:8020/health//medicareCard/queryList.do")
                .build()
                .execute(new CacheableCallback<YjkBaseListResponse<PatientCard>>(mContext,true,true) {
                    @Override
                    public void onSuccess(YjkBaseListResponse<PatientCard> result, boolean isCache) {
                        super.onSuccess(result, isCache);
                        List<PatientCard> patientCardInfo = result.getResponse();
                        if(patientCardInfo!=null && patientCardInfo.size() >= 0) {
                            for (PatientCard patientCard : patientCardInfo) {
                                // Hospital IDs are compared as strings; the first card for this
                                // hospital fills tvCard, hides the add button and stops the loop.
                                if (patientCard.getHospitalId().equals(String.valueOf(hospital.getHospitalId()))) {
                                    tvCard.setText(String.format(getString(R.string.register_format_14), getString(R.string.register_treatment_card), patientCard.getCardNum()));
                                    btnAddcard.setVisibility(View.GONE);
                                    hasCard = true;
                                    break;
                                }
                            }
                        }
                        // If no matching card was found and the hospital requires one, the user is
                        // asked to add a card.
                        if(!hasCard){
                            if("1".equals(hospital.getIsNeedCard()))
                                toAddCard();
                        }
                    }

                    @Override
                    public void onEmpty(YjkBaseListResponse<PatientCard> result) {
                        super.onEmpty(result);
                        // An empty card list leads to the same prompt when the hospital requires a
                        // card.
                        if("1".equals(hospital.getIsNeedCard()))
                            toAddCard();
                    }

                });
    }

    /**
     * Confirm opens the card editor; cancel does nothing, so the order check in toAddOrder blocks
     * until a card exists.
     */
    private void toAddCard(){
        UIFactory.createAlertDialog(getString(R.string.register_need_patient_card), this, new UIFactory.DialogCallback() {
            @Override
            public void onConfirmClick() {
                addCard();
            }

            @Override
            public void onCancelClick() {

            }

        }).show();
    }

    /**
     * Opens the card editor for this hospital and patient; the new card shows up when onResume
     * queries the cards again.
     */
    protected void addCard(){
        isAddCard = true;
        Intent it = new Intent(this,PatientCardEdit.class);
        it.putExtra("hospital",hospital);
        it.putExtra("patientId",patient.getPatientId());
        startActivityForResult(it, 23);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the card-type result is read here; its name is shown and its type replaces
        // currentCardType, with -1 if the extra is missing.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CARD_TYPE:
                    if (data != null) {
                        tvCardType.setText(data.getStringExtra("cardName"));
                        currentCardType = data.getIntExtra("cardType", -1);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPatientCardInfo();
    }

    @Override
    public String setTitle() {
        return getString(R.string.register_order_info);
    }


    private TextWatcher watcher1 = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Same handling as the hospitalization watcher: the final gravity is CENTER_VERTICAL
            // and the hint is cleared once text exists.
            if (etHosPayNo.getText().toString().length() > 0) {
                etHosPayNo.setGravity(Gravity.NO_GRAVITY);
                etHosPayNo.setGravity(Gravity.START);
                etHosPayNo.setGravity(Gravity.CENTER_VERTICAL);
                etHosPayNo.setHint("");
            } else if (etHosPayNo.getText().toString().length() == 0) {
                etHosPayNo.setGravity(Gravity.NO_GRAVITY);
                etHosPayNo.setGravity(Gravity.CENTER_VERTICAL);
            }
        }
    };
    private TextView tvPayType;

    /**
     * Set only when the payer-type row is tapped; subOrder reads the selected payer type from it.
     */
    SelectPaytypeDialog pd;

    /**
     * Fetches the type "2" tip with caching off; a non-empty tip is stored and turns on the dialog
     * shown when online payment is chosen.
     */
    private void getHospitalTips(int hospitalId) {
        new OkHttpEngine.Builder().addParams("hospitalId", String.valueOf(hospitalId))
                .addParams("type", "2")
                .tag(mContext)
                .alias("getHospitalTips")
                .url("https://api.clinic-service.example:8020/health//hospital/queryHospitalTipByTypeAndId.do")
                .loadCache(false)
                .putCache(false)
                .noLoadCacheIfInvalid(false)
                .build()
                .execute(new CacheableCallback<YjkBaseResponse<String>>(mContext,true,true) {
                    @Override
                    public void onSuccess(YjkBaseResponse<String> result, boolean isCache) {
                        super.onSuccess(result, isCache);
                        String tips = result.getResponse();
                        if (StringUtils.isStringNotEmpty(tips)) {
                            payTips = tips;
                            isNeedPayTips = true;
                        } else {
                            payTips = null;
                            isNeedPayTips = false;
                        }
                    }
                });
    }

    /**
     * Requests the same tip again at submit time; the reply, or a built-in hint when empty, is
     * shown in a dialog whose accept button calls submitOrder, and declining leaves the order
     * unsent.
     */
    private void getOnlineHospitalTips(int hospitalId){
        new OkHttpEngine.Builder().addParams("hospitalId",String.valueOf(hospitalId))
                .addParams("type","2")
                .tag(this).alias("getHospitalTips")
                .url("https://api.clinic-service.example:8020/health//hospital/queryHospitalTipByTypeAndId.do").build()
                .execute(new CacheableCallback<YjkBaseResponse<String>>(mContext,true,true) {
                    @Override
                    public void onSuccess(YjkBaseResponse<String> result, boolean isCache) {
                        super.onSuccess(result, isCache);
                        String tips = result.getResponse();
                        GeneralDialog dialog = UIFactory.createAlertDialog(tips, getString(R.string.not_agree), getString(R.string.accept), mContext, new UIFactory.DialogCallback() {
                            @Override
                            public void onConfirmClick() {
                                submitOrder();
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                        dialog.setTitle(R.string.register_hint);
                        dialog.show();
                    }
                    @Override
                    public void onEmpty(YjkBaseResponse<String> result) {
                        super.onEmpty(result);
                        // With no tips from the server a built-in hint is shown, and accepting it
                        // runs submitOrder, which may update the patient first.
                        String tips = getString(R.string.order_online_hint);
                        GeneralDialog dialog = UIFactory.createAlertDialog(tips, getString(R.string.not_agree), getString(R.string.accept), mContext, new UIFactory.DialogCallback() {
                            @Override
                            public void onConfirmClick() {
                                submitOrder();
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                        dialog.setTitle(R.string.register_hint);
                        dialog.show();
                    }
                });

    }

    /**
     * Reports whether getHospitalTips found a tip; the online radio handler reads it to decide on
     * the tip dialog.
     */
    public boolean isNeedShenZhenTips() {
        return isNeedPayTips;
    }

    /**
     * Shows the stored tip; accepting checks online payment again, and declining falls back to
     * hand payment, since the radio group was cleared before this.
     */
    private void showShenZhenTips() {
        GeneralDialog dialog = UIFactory.createAlertDialog(payTips, getString(R.string.not_agree), getString(R.string.accept), mContext, new UIFactory.DialogCallback() {
            @Override
            public void onConfirmClick() {
                radioOnlinePay.setChecked(true);


            }

            @Override
            public void onCancelClick() {
                radioHandPay.setChecked(true);

            }
        });
        dialog.setTitle(R.string.register_hint);
        dialog.show();
    }

}
