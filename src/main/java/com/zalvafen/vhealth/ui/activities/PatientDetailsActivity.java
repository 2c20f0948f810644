/*
 * Shows one patient record and lets the user add or modify it. With no "patient" extra, or with
 * isPatientEmpty set, the screen opens in add mode with every field enabled. Otherwise
 * initPatientInfo fills the fields and they stay read-only until the right-hand button calls
 * setEditMode. savePatient reads the fields and swaps any tag-marked masked ID or phone back to
 * the stored value. It then validates the input, builds a Patient and passes it to
 * updatePatientInfo, which posts to add.do or update.do; on success the screen finishes and
 * relaunches itself with the saved Patient. Child screens report back through onActivityResult
 * with request code 22 (phone check), 23 (card edit) or REQUEST_CODE_CARD_TYPE.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util3.DateUtils;
import com.zalvafen.vhealth.util2.DesensitizationUtils;
import com.zalvafen.vhealth.util2.Validators;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.PatientCard;
import com.zalvafen.vhealth.domain.Province;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.activities.patient.CardTypeActivity;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.ui.widget.picker.BottomAddressPicker;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 就医好友详情页面
 */
public class PatientDetailsActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Request code for CardTypeActivity. onActivityResult also handles the literal codes 22 and
     * 23, so this value must not collide with them.
     */
    private static final int REQUEST_CODE_CARD_TYPE = 100;
    /**
     * Prefix joined with the endpoint paths in updatePatientInfo and showPatientCard.
     */
    private static final String BASE_URL = "https://health.example:8020/health/";
    private RadioButton rbMale, rbFemale;
    private TextView tvName, tvIdCard, tvIdType, tvTips, tvBirthday, tvValidPhone, tvCardType;
    private EditText etName, etHosPayNo, etIdCard, etPhone, etCardNum;

    private EditText etStreet;
    private LinearLayout layoutCards;
    private Button btnSavePatient;

    /**
     * Holds the localized user_male or user_female string rather than a code; savePatient turns it
     * into "1" or "0". It is set by the radio clicks, by initPatientInfo, or defaulted to male in
     * add mode.
     */
    private String sex;

    /**
     * Patient received through the intent; null means add mode. Its authentication tag is changed
     * in place by savePatient and by the phone-check result.
     */
    private Patient mPatient;
    /**
     * Forces add mode even when a patient extra is present, and triggers prefilling the fields
     * from the user's stored profile.
     */
    private boolean isPatientEmpty;
    /**
     * ID document type code. It defaults to 1 and is replaced only by the patient's idType in
     * initPatientInfo. Type 1 turns on birthday auto-fill and the Validators.isValidIdCard check
     * in savePatient.
     */
    private int cardIdType = 1;
    /**
     * Insurance card type, where -1 means none chosen. String.valueOf(-1) is not empty, so
     * updatePatientInfo still sends "-1" as insuranceCardType.
     */
    private int currentCardType = -1;

    private LinearLayout layoutAddCard;
    /**
     * False while the screen is read-only. setEditMode sets it and nothing here resets it. It
     * gates birthday auto-fill, the phone-check button and the relaunch on back.
     */
    private boolean isEditMode = false;
    private TextView tvAutoAddress;
    private LinearLayout layoutContainer;
    /**
     * Created on first use in selectAddress and reused for later address picks.
     */
    private BottomAddressPicker picker;
    /**
     * Filled from the patient or from the address picker. savePatient requires all three ids, and
     * initPatientInfo treats an id of "-1" specially when building the address text.
     */
    private String provinceId, cityId, areaId;
    private String provinceName, cityName, areaName;

    private ImageView ivCardType;

    @Override
    public int setContentLayoutId() {
        return R.layout.patient_detail;
    }

    @Override
    public String setTitle() {
        return getString(R.string.user_patient_detail);
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity4(this);
        // Keeps the soft keyboard hidden on entry, even though editable fields may be enabled
        // right away in add mode.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // initView must run first because the next two calls use the view fields. getIntentData
        // runs last because it fills the fields and may switch to edit mode.
        initView();
        initData();
        getIntentData();
    }

    private void initView() {
        rbMale = (RadioButton) findViewById(R.id.rb_male);
        rbFemale = (RadioButton) findViewById(R.id.rb_female);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvIdCard = (TextView) findViewById(R.id.tv_id_card);
        tvIdType = (TextView) findViewById(R.id.tv_id_type);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        tvValidPhone = (TextView) findViewById(R.id.tv_phone_check);
        tvCardType = (TextView) findViewById(R.id.tv_card_type);
        tvAutoAddress = (TextView) findViewById(R.id.tv_auto_addr);
        etName = (EditText) findViewById(R.id.et_name);
        etHosPayNo = (EditText) findViewById(R.id.et_hospital_pay_no);
        etIdCard = (EditText) findViewById(R.id.et_id_card);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCardNum = (EditText) findViewById(R.id.et_card_num);
        etStreet = (EditText) findViewById(R.id.et_street);
        layoutCards = (LinearLayout) findViewById(R.id.ll_patient_cards);
        layoutAddCard = (LinearLayout) findViewById(R.id.ll_add_treatment_card);
        layoutContainer = (LinearLayout) findViewById(R.id.ll_container);
        btnSavePatient = (Button) findViewById(R.id.btn_save_patient);
        ivCardType = (ImageView) findViewById(R.id.iv_card_type);
    }

    private void initData() {
        // One-way switch into edit mode: setEditMode hides this button, so it cannot be pressed
        // twice.
        setRightBtn(getString(R.string.user_modified), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitle(getString(R.string.user_modified_patient));
                setEditMode();
            }
        });

        // Fires for every text change, including the setText calls in getIntentData and
        // initPatientInfo. Those run while isEditMode is still false, so prefilled IDs never
        // overwrite the birthday.
        etIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: in edit mode with cardIdType 1, typing the 18th character makes
                // getBirthDate run on the full string. A shorter or rejected ID leaves the
                // previous birthday text in place; it is not cleared.
                String id = etIdCard.getText().toString();
                // The birthday is only auto-filled while editing, for 18-character input, and only
                // for ID type 1. Validators.getBirthDate's result is shown only if DateUtils.isValidDate accepts it.
                if (isEditMode && id.length() == 18 && cardIdType == 1) {
                    String birthDay = Validators.getBirthDate(id);
                    if (DateUtils.isValidDate(birthDay))
                        tvBirthday.setText(birthDay);
                }
            }
        });

        tvBirthday.setOnClickListener(this);
        tvCardType.setOnClickListener(this);
        tvAutoAddress.setOnClickListener(this);
        btnSavePatient.setOnClickListener(this);
        layoutAddCard.setOnClickListener(this);

        // Each radio marks itself checked and stores the matching localized string in sex, which
        // savePatient reads later.
        rbMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbMale.setChecked(true);
                sex = getString(R.string.user_male);
            }
        });
        rbFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbFemale.setChecked(true);
                sex = getString(R.string.user_female);
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives false, so a plain launch with only a patient opens in view
            // mode.
            isPatientEmpty = intent.getBooleanExtra("isPatientEmpty", false);
            mPatient = (Patient) intent.getSerializableExtra("patient");
        }

        // With no patient there is no patientId to attach medical cards to or to verify a phone
        // against, so the card section, the add-card entry and the phone-check button are hidden.
        if (mPatient == null) {
            tv_title.setText(R.string.user_fill_patient_info);
            findViewById(R.id.tv_medical_card).setVisibility(View.GONE);
            findViewById(R.id.iv_line_up).setVisibility(View.GONE);
            findViewById(R.id.iv_line_down).setVisibility(View.GONE);
            layoutAddCard.setVisibility(View.GONE);
            tvValidPhone.setVisibility(View.GONE);
        } else {
            initPatientInfo();
        }

        // 如果是无就诊人的时候,自动填入用户自己的信息,从本地SharePreference中读取,有效才填入
        if (isPatientEmpty) {
            // Prefill uses the values stored in spUtil. The name goes in only if it matches the
            // same letters-only pattern savePatient enforces, and the phone only if
            // MethodUtil.isPhoneNumber accepts it.
            etIdCard.setText(MethodUtil.getIdCard(spUtil));

            String name = spUtil.getString("userName", "");
            if (name.length() != 0 && name.matches("^[\u4e00-\u9fa5_a-zA-Z]+$"))
                etName.setText(name);

            String number = MethodUtil.getNumber(spUtil);
            if (MethodUtil.isPhoneNumber(number))
                etPhone.setText(number);
        }

        // Add mode defaults sex to the male string without a radio click, so the required-field
        // check in savePatient passes unless the user picks female.
        if (isAddMode()) {
            sex = getString(R.string.user_male);
            setEditMode();
        }

        // validPhone only acts for an existing patient in view mode, so it must run after
        // isEditMode may have been set above.
        validPhone();
    }

    private void setEditMode() {
        // 提供信息修改功能
        isEditMode = true;
        // The modify button is hidden, so edit mode is left only by saving or going back.
        btn_right.setVisibility(View.GONE);
        tvValidPhone.setVisibility(View.GONE);
        tvTips.setVisibility(View.VISIBLE);
        btnSavePatient.setVisibility(View.VISIBLE);
        // Every input the user may fill is enabled, including the insurance card and address
        // fields that stay read-only in view mode.
        setViewEnable(true, etName, rbMale, rbFemale, etIdCard, tvBirthday, tvCardType,
                tvAutoAddress, etPhone, etStreet, etCardNum, etHosPayNo);
        rbMale.setTextColor(getResources().getColor(R.color.conditiontextdefault));
        rbFemale.setTextColor(getResources().getColor(R.color.conditiontextdefault));

        ivCardType.setOnClickListener(this);

        // When modifying an existing record, the name and ID are shown as plain TextViews instead
        // of EditTexts. Tapping them only shows a toast (see onClick), so those two values can't
        // be changed here.
        if (!isAddMode()) {
            tvName.setText(etName.getText().toString());
            tvName.setVisibility(View.VISIBLE);
            etName.setVisibility(View.GONE);
            tvName.setOnClickListener(this);

            tvIdCard.setText(etIdCard.getText().toString());
            tvIdCard.setVisibility(View.VISIBLE);
            etIdCard.setVisibility(View.GONE);
            tvIdCard.setOnClickListener(this);
            // The tag marks the text as the masked display value. savePatient checks it and sends
            // mPatient's real ID instead of this text.
            etIdCard.setTag(DesensitizationUtils.TAG);
            etIdCard.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 首次触摸后，脱敏标志设置为空
                    etIdCard.setText("");
                    etIdCard.setTag(null);
                    etIdCard.setOnTouchListener(null);
                    // Returning false lets the EditText still handle the touch, so it gains focus
                    // after being cleared.
                    return false;
                }
            });

            // Same scheme as the ID: until touched, savePatient keeps mPatient's real mobile. Once
            // touched, the user must type the full number, which then faces the 11-digit check.
            etPhone.setTag(DesensitizationUtils.TAG);
            etPhone.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 首次触摸后，脱敏标志设置为空
                    etPhone.setText("");
                    etPhone.setTag(null);
                    etPhone.setOnTouchListener(null);
                    return false;
                }
            });
        }
    }

    /**
     * True when no patient was passed or isPatientEmpty is set. It decides add.do versus
     * update.do, which dialog and toast texts are used, and whether the name and ID fields swap to
     * read-only text.
     */
    private boolean isAddMode() {
        return mPatient == null || isPatientEmpty;
    }

    private void setViewEnable(boolean enable, View... views) {
        for (View view : views) {
            view.setEnabled(enable);
        }
    }

    /**
     * Copies the patient into the views. The ID and phone are shown masked, while the real values
     * stay in mPatient for savePatient to restore.
     */
    private void initPatientInfo() {
        // 自动填入就医人的信息
        etName.setText(mPatient.getName());
        tvBirthday.setText(mPatient.getBirthday());
        etStreet.setText(mPatient.getAddress());
        etCardNum.setText(mPatient.getInsuranceCard());
        etHosPayNo.setText(mPatient.getHosPayNo());
        // A sex value of "1" maps to male; any other value maps to female.
        sex = mPatient.getSex().equals("1") ? getString(R.string.user_male) : getString(R.string.user_female);
        if (getString(R.string.user_male).equals(sex)) {
            rbMale.setChecked(true);
        } else {
            rbFemale.setChecked(true);
        }

        cardIdType = Integer.parseInt(mPatient.getIdType());
        // Codes 1, 11, 2, 3 and 4 get their own label; any other code leaves the layout's default
        // label text.
        switch (cardIdType) {
            case 1:
                tvIdType.setText(getString(R.string.user_id_card));
                break;
            case 11:
                tvIdType.setText(R.string.user_certificate);
                break;
            case 2:
                tvIdType.setText(R.string.user_hk_id_card);
                break;
            case 3:
                tvIdType.setText(R.string.user_residence_booklet);
                break;
            case 4:
                tvIdType.setText(R.string.user_passport);
                break;
            default:
                break;
        }

        String idCode = DesensitizationUtils.maskAllButLastSix(mPatient.getIdCode());
        etIdCard.setText(idCode);

        String phoneNum = DesensitizationUtils.maskPhoneNumber(mPatient.getMobile());
        etPhone.setText(phoneNum);

        // The insurance card type is parsed inside a try, so a non-numeric value leaves -1 and
        // shows no card type. Any value of 0 or more is taken as a real selection.
        int cardType = -1;
        try {
            cardType = Integer.parseInt(mPatient.getInsuranceCardType());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (cardType >= 0) {
            currentCardType = cardType;
            tvCardType.setText(mPatient.getInsuranceCardTypeName());
        }

        provinceId = mPatient.getProvinceId();
        cityId = mPatient.getCityId();
        areaId = mPatient.getAreaId();
        // The address text is built only when all three ids are non-empty. Example: provinceId
        // "-1" with cityId and areaId "-1" shows just the user_other string, because the city and
        // area parts become blank.
        if (!checkIsEmpty(provinceId, cityId, areaId)) {
            provinceName = mPatient.getProvinceName();
            cityName = mPatient.getCityName();
            areaName = mPatient.getAreaName();
            if (provinceName == null || "-1".equals(provinceId)) {
                provinceName = getString(R.string.user_other);
            }
            if (cityName == null || "-1".equals(cityId)) {
                cityName = "";
            }
            if (areaName == null || "-1".equals(areaId)) {
                areaName = "";
            }
            String address = provinceName + cityName + areaName;
            tvAutoAddress.setText(address);
        }
    }

    /**
     * Shown only for an existing patient in view mode. A tag starting with "1" means the phone is
     * verified: the button turns into green text with no click handler. Otherwise it is a
     * clickable button that opens the phone check with request code 22.
     */
    private void validPhone() {
        if (!isAddMode() && !isEditMode) {
            String authenticationTag = mPatient.getAuthenticationTag();
            if (!TextUtils.isEmpty(authenticationTag) && authenticationTag.startsWith("1")) {
                tvValidPhone.setText(getString(R.string.check_yes));
                tvValidPhone.setBackgroundDrawable(null);
                tvValidPhone.setTextColor(getResources().getColor(R.color.green));
                tvValidPhone.setOnClickListener(null);
            } else {
                tvValidPhone.setText(getString(R.string.check_go));
                tvValidPhone.setBackgroundDrawable(getResources().getDrawable(R.drawable.panban2_selector));
                tvValidPhone.setTextColor(getResources().getColor(R.color.white));
                tvValidPhone.setOnClickListener(this);
            }
        }
    }

    /**
     * 获取控件内容,以供UI显示及网络请求时参数使用
     */
    private void savePatient() {
        // Raw field texts. The ID and phone may still be masked display text, which the tag checks
        // below resolve.
        final String name = etName.getText().toString();
        final String birthday = tvBirthday.getText().toString();
        final String address = etStreet.getText().toString();
        final String cardNum = etCardNum.getText().toString();
        final String hosPayNo = etHosPayNo.getText().toString();
        String idCardStr = etIdCard.getText().toString();

        final String idCode;
        // The tag is set only by setEditMode for an existing patient, so mPatient is non-null
        // whenever this branch runs.
        if (DesensitizationUtils.TAG.equals(etIdCard.getTag())) {
            idCode = mPatient.getIdCode();
        } else {
            idCode = idCardStr;
        }

        String mobileStr = etPhone.getText().toString();
        final String mobile;
        if (DesensitizationUtils.TAG.equals(etPhone.getTag())) {
            mobile = mPatient.getMobile();
        } else {
            mobile = mobileStr;
        }

        // 下面各种判断必不可少
        if (checkIsEmpty(name, birthday, sex, idCode, mobile, provinceId, cityId, areaId)) {
            MethodUtil.toast(this, getString(R.string.user_please_input_all_info));
            return;
        }

        if (!name.matches("^[\u4e00-\u9fa5_a-zA-Z]+$")) {
            MethodUtil.toast(this, getString(R.string.user_name_valid_failed));
            return;
        }
        // Only the length and the first character are checked. For example, an 11-character value
        // starting with "1" passes, and a 10-digit one is rejected.
        if (mobile.length() != 11 || !mobile.startsWith("1")) {
            MethodUtil.toast(this, getString(R.string.bc_tips_phone_length));
            return;
        }
        // A card number without a chosen type is rejected; a type without a number is allowed.
        if (!checkIsEmpty(cardNum) && currentCardType == -1) {
            MethodUtil.toast(this, getString(R.string.user_please_choose_card_type));
            return;
        }

        final Patient newPatient = new Patient();
        // The patientId is copied whenever mPatient exists, including the isPatientEmpty case that
        // still posts to add.do.
        if (mPatient != null) {
            // 修改就好友时,需带上patientId
            newPatient.setPatientId(mPatient.getPatientId());
            // 修改手机号,需验证身份,若没有修改手机号,原有认证信息原样返回;
            // 若有修改,初始为非验证信息,后面再走验证流程
            if (mPatient.getMobile().equals(mobile)) {
                newPatient.setAuthenticationTag(mPatient.getAuthenticationTag());
            } else {
                // Drops the tag's first character and keeps the rest, so "11" becomes "01".
                // mPatient is changed here too, before the request is sent and even if the user
                // later cancels a dialog.
                String otherTag = mPatient.getAuthenticationTag().substring(1);
                mPatient.setAuthenticationTag("0" + otherTag);
                newPatient.setAuthenticationTag("0" + otherTag);
            }
        }
        newPatient.setName(name);
        // Turns the localized sex string back into the "1"/"0" code that initPatientInfo reads.
        newPatient.setSex(sex.equals(getString(R.string.user_male)) ? "1" : "0");
        newPatient.setBirthday(birthday);
        newPatient.setMobile(mobile);
        newPatient.setIdType(String.valueOf(cardIdType));
        newPatient.setIdCode(idCode);
        newPatient.setInsuranceCardType(String.valueOf(currentCardType));
        newPatient.setInsuranceCard(cardNum);
        newPatient.setHosPayNo(hosPayNo);
        newPatient.setProvinceId(provinceId);
        newPatient.setCityId(cityId);
        newPatient.setAreaId(areaId);
        newPatient.setAddress(address);
        newPatient.setProvinceName(provinceName);
        newPatient.setCityName(cityName);
        newPatient.setAreaName(areaName);

        // Type 1 IDs must pass Validators.isValidIdCard, and every other type must be letters and digits
        // only. In add mode a failed check asks the user whether to save anyway. In edit mode it
        // submits without asking.
        boolean isIdWrong = cardIdType == 1 && !Validators.isValidIdCard(idCode);
        // Example: with a non-1 type, "E1234567" passes the pattern, while "E-123" or an ID
        // containing spaces fails.
        boolean isCardWrong = cardIdType != 1 && !idCode.matches("^[0-9A-Za-z]+$");
        if (isIdWrong || isCardWrong) {
            if (isAddMode()) {
                UIFactory.createAlertDialog(getString(R.string.user_tips_id_card_error),
                        getString(R.string.user_input_again), getString(R.string.user_save_confirm),
                        this, new UIFactory.SimpleDialogCallback() {
                            @Override
                            public void onConfirmClick() {
                                updatePatientInfo(newPatient);
                            }
                        }).show();
                return;
            } else {
                updatePatientInfo(newPatient);
                return;
            }
        }

        // A valid ID in modify mode saves at once; in add mode the user must confirm a reminder
        // first.
        if (!isAddMode()) {
            updatePatientInfo(newPatient);
        } else {
            showReminder(newPatient);
        }
    }

    /**
     * Only the confirm button saves; cancelling just closes the dialog and keeps the entered data.
     */
    private void showReminder(final Patient newPatient) {
        UIFactory.createAlertDialog(
                getString(R.string.user_save_patient_reminder), getString(R.string.cancel),
                getString(R.string.btnconfirm), getString(R.string.user_notice), this,
                new UIFactory.SimpleDialogCallback() {
                    @Override
                    public void onConfirmClick() {
                        updatePatientInfo(newPatient);
                    }
                }).show();
    }

    /**
     * 向服务器提交更新信息,并自动打开详情界面
     */
    private void updatePatientInfo(final Patient newPatient) {
        // isAddMode is checked again at request time to pick the endpoint.
        String url = BASE_URL + (isAddMode() ? "/patient/add.do" : "/patient/update.do");

        // Required fields are always sent. The optional ones below are added only when non-empty,
        // so blank values are left out instead of sent as empty strings.
        HashMap<String, String> map = new HashMap<String, String>();
        if (mPatient != null) {
            // 修改就好友时,需带上patientId
            map.put("patientId", mPatient.getPatientId());
        }
        map.put("name", newPatient.getName());
        map.put("sex", newPatient.getSex());
        map.put("birthday", newPatient.getBirthday());
        map.put("mobile", newPatient.getMobile());
        // Reads the field, which holds the same value savePatient stored in newPatient.
        map.put("idType", String.valueOf(cardIdType));
        map.put("idCode", newPatient.getIdCode());

        String address = newPatient.getAddress();
        if (!checkIsEmpty(address)) {
            map.put("address", address);
        }
        String insuranceCard = newPatient.getInsuranceCard();
        if (!checkIsEmpty(insuranceCard)) {
            map.put("insuranceCard", insuranceCard);
        }
        String insuranceCardType = newPatient.getInsuranceCardType();
        if (!checkIsEmpty(insuranceCardType)) {
            map.put("insuranceCardType", insuranceCardType);
        }
        String hosPayNo = newPatient.getHosPayNo();
        if (!checkIsEmpty(hosPayNo)) {
            map.put("hosPayNo", hosPayNo);
        }
        String provinceId = newPatient.getProvinceId();
        if (!checkIsEmpty(provinceId)) {
            map.put("provinceId", provinceId);
        }
        String cityId = newPatient.getCityId();
        if (!checkIsEmpty(cityId)) {
            map.put("cityId", cityId);
        }
        String areaId = newPatient.getAreaId();
        if (!checkIsEmpty(areaId)) {
            map.put("areaId", areaId);
        }

        // Both cache flags are off, so the save always goes to the server and its response is not
        // stored.
        new OkHttpEngine.Builder()
                .setParams(map)
                .tag(OkHttpEngine.createStringTag("updatePatientInfo"))
                .alias("updatePatientInfo")
                .loadCache(false)
                .putCache(false)
                .url(url)
                .build()
                .execute(new CacheableCallback<BaseResponse>(mContext, true) {

                    @Override
                    public void onSuccess(BaseResponse result, boolean cache) {

                        // The success toast text follows the same add/modify choice as the
                        // endpoint.
                        ToastUtils.showShortToast(
                                getString(isAddMode() ? R.string.user_add_success : R.string.user_modified_success));
                        // Set before finish so the calling screen receives RESULT_OK and can
                        // refresh its list.
                        setResult(RESULT_OK);

                        finish();
                        // The fresh instance gets only the "patient" extra, so isPatientEmpty is
                        // false and it opens in view mode showing the saved values.
                        openAgain(newPatient);
                    }

                    @Override
                    public void onEmpty(BaseResponse result) {
                        // The server's message is preferred; the generic modify-failed text is
                        // shown only when the message is missing or empty.
                        if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                            ToastUtils.showShortToast(result.getMsg());
                        } else {
                            MethodUtil.toast(PatientDetailsActivity.this, getString(R.string.user_modified_failed));
                        }
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        ToastUtils.showShortToast(getString(R.string.net_error));
                    }

                    @Override
                    protected int setDialogMsgId() {
                        return R.string.user_requset_save;
                    }
                });
    }

    /**
     * A null patient is ignored, so nothing is relaunched.
     */
    private void openAgain(Patient patient) {
        if (patient != null) {
            Intent intent = new Intent(mContext, PatientDetailsActivity.class);
            intent.putExtra("patient", patient);
            startActivity(intent);
        }
    }

    /**
     * 判断内容是否为空
     */
    private boolean checkIsEmpty(String... strings) {
        // Returns true if any argument is null or empty, as judged by TextUtils.isEmpty. For
        // example, ("a", "", null) gives true, no arguments give false, and a whitespace-only
        // string counts as filled.
        boolean isEmpty = false;
        for (String s : strings) {
            isEmpty = isEmpty || TextUtils.isEmpty(s);
        }

        return isEmpty;
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this screen first. In edit mode a fresh view-mode copy is
        // then opened from mPatient, which drops unsaved edits.
        super.onBackPressed();
        if (isEditMode) {
            openAgain(mPatient);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled or failed child screens change nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 22: // 修改手机验证
                    // After a successful phone check, only the first tag character becomes "1", so
                    // "01" turns into "11". validPhone then redraws the button and setResult tells
                    // the caller the record changed.
                    String otherTag = mPatient.getAuthenticationTag().substring(1);
                    mPatient.setAuthenticationTag("1" + otherTag);
                    validPhone();
                    setResult(RESULT_OK);
                    break;

                case 23: // 修改就诊人就诊卡
                    // A card was added or edited, so the card list is fetched again.
                    showPatientCard();
                    break;

                case REQUEST_CODE_CARD_TYPE:
                    if (intent != null) {
                        tvCardType.setText(intent.getStringExtra("cardName"));
                        // If the extra is missing, -1 is used, which savePatient treats as no type
                        // chosen.
                        currentCardType = intent.getIntExtra("cardType", -1);
                    }
                    break;

            }
        }
    }

    private void showPatientCard() {
        // The card list is fetched only for a logged-in user; otherwise a toast is shown and no
        // request is made.
        if (MethodUtil.isNeedLogin()) {
            ToastUtils.showShortToast(getString(R.string.login_error2));
            return;
        }
        new OkHttpEngine.Builder()
                .addParams("patientId", mPatient.getPatientId())
                .tag(OkHttpEngine.createStringTag("showPatientCard"))
                .alias("showPatientCard")
                .url(BASE_URL + "/medicareCard/queryList.do")
                .loadCache(false)
                .putCache(false)
                .build()
                .execute(new CacheableCallback<YjkBaseListResponse<PatientCard>>() {

                    @Override
                    public void onSuccess(YjkBaseListResponse<PatientCard> result, boolean cache) {
                        super.onSuccess(result, cache);
                        final List<PatientCard> patientCards = result.getResponse();
                        // A null or empty list only shows a toast and keeps any card views already
                        // shown, unlike onEmpty, which clears them.
                        if (patientCards == null || patientCards.size() == 0) {
                            ToastUtils.showShortToast(getString(R.string.user_no_patient_card));
                            return;
                        }

                        // The list is rebuilt from scratch on every load, so repeated loads from
                        // onResume and from result code 23 don't duplicate rows.
                        layoutCards.removeAllViews();

                        for (int i = 0; i < patientCards.size(); i++) {
                            LinearLayout layout = (LinearLayout) getLayoutInflater()
                                    .inflate(R.layout.patient_card_info, null);
                            final PatientCard patientCard = patientCards.get(i);
                            TextView tvHospital = (TextView) layout.findViewById(R.id.tv_hospital);
                            // append adds to whatever label text the inflated layout already
                            // holds.
                            tvHospital.append(patientCard.getHospitalName());
                            TextView tvCardNum = (TextView) layout.findViewById(R.id.tv_card_num);
                            tvCardNum.append(patientCard.getCardNum());

                            //add click listener
                            layout.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent it = new Intent(mContext, PatientCardEdit.class);
                                    it.putExtra("data", patientCard);
                                    // Request code 23 makes onActivityResult reload the list after
                                    // the card editor returns OK.
                                    startActivityForResult(it, 23);
                                }
                            });
                            layoutCards.addView(layout, i);
                        }
                    }


                    @Override
                    public void onEmpty(YjkBaseListResponse<PatientCard> result) {
                        super.onEmpty(result);
                        // An empty server response clears every card row.
                        layoutCards.removeAllViews();
                        layoutCards.invalidate();
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        super.onFailed(errorCode);
                        ToastUtils.showShortToast(getString(R.string.net_error));
                    }

                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cards are reloaded on every resume, including the first, but only for an existing
        // patient.
        if (mPatient != null) {
            showPatientCard();
        }
    }

    /**
     * 日期选择器
     *
     * @param editText    选中日期回填控件
     * @param defaultDate 默认选中的日期,以该时间展示
     */
    private void showDatePicker(final TextView editText, Date defaultDate) {
        // The picker is seeded with defaultDate. The chosen date is written back as year-MM-dd,
        // with month and day zero-padded.
        View selectView = getLayoutInflater().inflate(R.layout.datetime_picker, null);

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(defaultDate);
        final DatePicker date = (DatePicker) selectView.findViewById(R.id.date_picker);
        date.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);

        // 日期选择对话框
        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(selectView)
                .setTitle(R.string.user_select_time)
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // DatePicker months are zero-based, so 1 is added. For example, month
                        // index 2 and day 5 become "03" and "05".
                        String month = (date.getMonth() + 1) + "";
                        if (month.length() < 2) {
                            month = "0" + month;
                        }

                        String day = date.getDayOfMonth() + "";
                        if (day.length() < 2) {
                            day = "0" + day;
                        }

                        String birthday = date.getYear() + "-" + month + "-" + day;
                        editText.setText(birthday);
                    }

                }).setNegativeButton(R.string.user_clear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button clears the birthday instead of just closing, which
                        // makes the required-field check in savePatient fail until a date is
                        // chosen again.
                        editText.setText("");
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_name:
                // These TextViews replace the EditTexts only when modifying an existing record, so
                // the toast explains why the name can't be changed.
                if (!isAddMode() && isEditMode) {
                    ToastUtils.showShortToast(getString(R.string.user_can_not_modified_name));
                }
                break;

            case R.id.tv_card_type:
            case R.id.iv_card_type:

                // The current type is passed so CardTypeActivity can show it as selected. The
                // result comes back through REQUEST_CODE_CARD_TYPE.
                Intent intent = new Intent(this, CardTypeActivity.class);
                intent.putExtra("cardType", currentCardType);
                startActivityForResult(intent, REQUEST_CODE_CARD_TYPE);

                break;

            case R.id.tv_id_card:
                if (!isAddMode() && isEditMode) {
                    ToastUtils.showShortToast(getString(R.string.user_can_not_modified_id_card));
                }
                break;

            case R.id.tv_birthday:
                // An empty or unparseable birthday opens the picker on today's date instead.
                String birthday = tvBirthday.getText().toString();
                if (DateUtils.isValidDate(birthday)) {
                    showDatePicker(tvBirthday, MethodUtil.getDateByString(birthday));
                } else {
                    showDatePicker(tvBirthday, new Date());
                }
                break;

            case R.id.tv_phone_check:
                Intent phoneCheckIntent = new Intent(this, PatientPhoneCheckActivity.class);
                phoneCheckIntent.putExtra("id", mPatient.getPatientId());

                String userInputPhone = etPhone.getText().toString();
                // Text containing "****" is treated as the masked display, so the stored mobile is
                // sent. A number the user typed in edit mode is sent as entered.
                if (!isEditMode || userInputPhone.contains("****")) {
                    phoneCheckIntent.putExtra("phone", mPatient.getMobile());
                } else {
                    phoneCheckIntent.putExtra("phone", userInputPhone);
                }
                startActivityForResult(phoneCheckIntent, 22);
                break;

            case R.id.tv_auto_addr:
                selectAddress();
                break;

            case R.id.btn_save_patient:
                savePatient();
                break;

            case R.id.ll_add_treatment_card:
                // This entry is hidden when mPatient is null, so a patientId is available here.
                Intent cardEditIntent = new Intent(this, PatientCardEdit.class);
                cardEditIntent.putExtra("patientId", mPatient.getPatientId());
                startActivityForResult(cardEditIntent, 23);
                break;

            default:
                break;
        }
    }

    /**
     * 地址编辑
     */
    private void selectAddress() {
        // The picker is built once and kept in the field, so later calls reuse it.
        if (picker == null) {
            picker = new BottomAddressPicker(this);
        }
        picker.showAtBottom(layoutContainer, new BottomAddressPicker.SelectCallBack() {
            @Override
            public void onSelected(Province province, City city, Area area) {
                provinceId = province.getProvinceId();
                // City and area ids are turned into strings with String.valueOf, while the
                // province id is used as returned.
                cityId = String.valueOf(city.getCityId());
                areaId = String.valueOf(area.getAreaId());
                provinceName = province.getProvinceName();
                // City and area names equal to the user_other string become blank, while a
                // province named that way keeps the text. This matches how initPatientInfo builds
                // the address from "-1" ids.
                cityName = filterOtherText(city.getCityName());
                areaName = filterOtherText(area.getAreaName());
                String address = provinceName + cityName + areaName;
                tvAutoAddress.setText(address);
            }
        });
    }

    /**
     * 名称为"其它"时不显示,应过滤
     */
    private String filterOtherText(String text) {
        // Compares against the localized user_other string, so the match depends on the current
        // locale's resources.
        return mContext.getString(R.string.user_other).equals(text) ? "" : text;
    }

}
