/*
 * Builds a shared patient-details form and moves data between its views and a Patient object. The
 * form covers name, sex, certificate type and number, validity dates, birthday, phone, address,
 * card number, hospital number and a guardian section. initView finds the views, wires listeners,
 * then runs the subclass hooks initData, initVisibility and initExtras in that order. fillForm
 * copies a Patient into the views, and fillPatient/buildPatient read them back, with view tags
 * holding hidden values: the certificate type, the full certificate number and phone behind their
 * masked text, the card type and a six-entry address list. Clicks open pickers or child screens
 * whose results return through onActivityResult request codes 257 to 259. The save button runs
 * validateAndSubmit, which reaches the submit hook only when every check passes.
 */
package com.zalvafen.vhealth.ui.fragments.patient;

import com.zalvafen.vhealth.util2.DesensitizationUtils;
import com.zalvafen.vhealth.util2.Validators;
import com.zalvafen.vhealth.util3.ScreenUtil;
import com.zalvafen.vhealth.util3.StringUtils;
import com.zalvafen.vhealth.util3.DateUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.Province;
import com.zalvafen.vhealth.ui.activities.patient.CardTypeActivity;
import com.zalvafen.vhealth.ui.activities.patient.IdTypeActivity;
import com.zalvafen.vhealth.ui.activities.patient.PatientCertNoticeActivity;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.dialogf.DatePickDialogFragment;
import com.zalvafen.vhealth.ui.widget.picker.AddressPickerDialog;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Subclasses supply initData and usually override submit; the patient field is set through
 * setPatient and read by updateCardType, which falls back to an empty card number while it is
 * null.
 */
public abstract class PatientInfoBaseFragment extends BaseFragment implements PatientInfoView {
    protected TextView nameView;
    protected TextView nameInput;
    protected RadioButton maleRadio;
    protected RadioButton femaleRadio;
    protected TextView certTypeView;
    protected ImageView certTypeIcon;
    protected TextView certNumView;
    protected EditText certNumEdit;
    protected ImageView noticeIcon;
    protected EditText beginDateEdit;
    protected EditText endDateEdit;
    protected CheckBox longTermCheck;
    protected TextView birthdayView;
    protected TextView phoneView;
    protected TextView checkView;
    protected TextView addressView;
    protected TextView addressDetailView;
    protected TextView cardTypeView;
    protected ImageView cardTypeIcon;
    protected EditText cardNumEdit;
    protected EditText hospitalNumEdit;
    protected LinearLayout keeperFrame;
    protected LinearLayout keeperLayout;
    protected TextView tipsView;
    protected Button saveButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_patient_info_base;
    }

    @Override
    protected boolean useHeadBar() {
        return true;
    }

    /** initData fills the form, so it runs from initView once the views are found, not from onPrepare. */
    @Override
    protected void onPrepare() {
    }

    /** The form hooks initView runs after initData: which rows show, and the extra rows of a screen. */
    protected void initVisibility() {
    }

    protected void initExtras() {
    }

    /** The title hook initView runs after the default title: the add screen's own title, the view screen's edit button. */
    protected void initTitle() {
    }

    @Override
    public void initView(View rootView) {
        // The default title is set first so that initTitle can replace it.
        setTitle(R.string.user_patient_detail);
        initTitle();

        // These two views are kept only for the animated scroll to the bottom after the guardian
        // screen returns.
        scrollView = (ScrollView) findView(R.id.sv_content);
        contentContainer = (LinearLayout) findView(R.id.ll_container);

        // The views fetched with findClickableView are the ones whose ids onClick switches on here
        // or in a subclass.
        nameView = (TextView) findClickableView(R.id.tv_name);
        nameInput = (TextView) findView(R.id.et_name);

        //姓别
        maleRadio = (RadioButton) findView(R.id.rb_male);
        femaleRadio = (RadioButton) findView(R.id.rb_female);

        //证件
        certTypeView = (TextView) findClickableView(R.id.tv_cert);
        certTypeIcon = (ImageView) findClickableView(R.id.iv_cert);
        certNumView = (TextView) findClickableView(R.id.tv_cert_num);
        certNumEdit = (EditText) findView(R.id.et_cert_num);
        noticeIcon = (ImageView) findClickableView(R.id.iv_notice);

        //证件有效起止日期
        beginDateEdit = (EditText) findView(R.id.et_begin_date);
        endDateEdit = (EditText) findView(R.id.et_end_date);
        longTermCheck = (CheckBox) findView(R.id.cb_long);
        birthdayView = (TextView) findClickableView(R.id.tv_birthday);

        //电话
        phoneView = (TextView) findView(R.id.et_phone);
        checkView = (TextView) findView(R.id.tv_check);

        //地址
        addressView = (TextView) findClickableView(R.id.tv_addr_main);
        addressDetailView = (TextView) findView(R.id.et_addr_detail);

        //医保卡/社保卡
        cardTypeView = (TextView) findClickableView(R.id.tv_card_type);
        cardTypeIcon = (ImageView) findClickableView(R.id.iv_card_type);
        cardNumEdit = (EditText) findView(R.id.et_card_num);
        hospitalNumEdit = (EditText) findView(R.id.et_hospital_num);

        //监护人
        keeperFrame = (LinearLayout) findView(R.id.ll_keeper_frame);
        keeperLayout = (LinearLayout) findClickableView(R.id.ll_keeper);
        tipsView = (TextView) findView(R.id.tv_tips);
        saveButton = (Button) findClickableView(R.id.btn_save);

        // initListeners runs before initData so the default certificate type and the listeners
        // exist before fillForm overwrites the values from the patient.
        initListeners();

        initData();
        initVisibility();
        initExtras();

        ScreenUtil.adjustWindow(activity);

        //让nameView获得焦点
        nameView.setFocusable(true);
        nameView.setFocusableInTouchMode(true);
        nameView.requestFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled child screen leaves the form untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 257: //证件类型
                    if (data != null) {
                        // Defaulting to 1 matches the ID-card type that initListeners selects.
                        final int idType = data.getIntExtra("idType", 1);
                        // setIdType also clears the certificate number input, so choosing a type
                        // discards any typed number.
                        setIdType(String.valueOf(idType));
                    }
                    break;
                case 258: //医保卡类型
                    if (data != null) {
                        // A missing extra gives -1, which becomes tag "-1": updateCardType matches
                        // no case so the label stays, and fillPatient then writes the number into
                        // the health card field.
                        int cardType = data.getIntExtra("cardType", -1);
                        setCardType(String.valueOf(cardType));
                    }
                    break;
                case 259: //监护人信息
                    if (data != null) {
                        // The patient field is replaced only when the returned object is non-null;
                        // the scroll below runs either way.
                        final Patient patient = (Patient) data.getSerializableExtra("patient");
                        if (patient != null) {
                            this.patient = patient;
                        }
                    }
                    //滑到底，利于用户重新输入监护人信息
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (scrollView == null || contentContainer == null) {
                                return;
                            }
                            // The furthest scroll offset is content height minus viewport height,
                            // clamped to 0 when the content fits.
                            int max = contentContainer.getMeasuredHeight() - scrollView.getMeasuredHeight();
                            if (max < 0) max = 0;
                            final int targetY = max;
                            // The timer's total duration equals targetY in milliseconds with 1 ms
                            // ticks, so each tick maps elapsed milliseconds to a pixel offset; a
                            // targetY of 600 animates over roughly 0.6 s, and onFinish snaps to
                            // the exact end.
                            new CountDownTimer(targetY, 1) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    int currentY = (int) (targetY - millisUntilFinished);
                                    // Scrolling only moves downward, so a tick never pulls the
                                    // view back above its current position.
                                    if (scrollView.getScrollY() < currentY) {
                                        scrollView.scrollTo(0, currentY);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    scrollView.scrollTo(0, targetY);
                                }
                            }.start();
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The whole form is read on every click; in this class only the certificate-type case uses
        // the result.
        Patient patient = buildPatient();
        switch (view.getId()) {
            case R.id.tv_name: //姓名不可修改
                ToastUtils.showToast(R.string.user_can_not_modified_name);
                break;
            case R.id.tv_cert:
            case R.id.iv_cert: //选择证件类型
                Intent intent = new Intent(activity, IdTypeActivity.class);
                // fillPatient defaults the type to "1" when no tag is set, so parseInt gets a
                // value in the normal flow.
                intent.putExtra("idType", Integer.parseInt(patient.getIdType()));
                // This is started from the activity, unlike the card-type screen below, so the 257
                // result is delivered to the host activity's onActivityResult.
                activity.startActivityForResult(intent, 257);
                break;
            case R.id.tv_cert_num: // 身份证号不可修改
                ToastUtils.showToast(R.string.user_can_not_modified_id_card);
                break;
            case R.id.iv_notice: //点击查看注意事项
                PatientCertNoticeActivity.startNotice(activity);
                break;
            case R.id.tv_birthday: //选择出生日期
                // Birth dates are limited to the range from a date kept in a string resource up to
                // today.
                showDatePicker(birthdayView, getString(R.string.user_ago_time_date), DateUtils.today());
                break;
            case R.id.tv_addr_main: //选择地址
                showAddressPicker();
                break;
            case R.id.tv_card_type:
            case R.id.iv_card_type: //选择医保卡类型
                Intent intent1 = new Intent(activity, CardTypeActivity.class);
                final String cardType = (String) this.cardTypeView.getTag();
                // An empty tag is sent as -1, meaning no card type chosen yet.
                intent1.putExtra("cardType", StringUtils.isEmpty(cardType) ? -1 : Integer.parseInt(cardType));
                startActivityForResult(intent1, 258);
                break;
            case R.id.btn_save:
                validateAndSubmit();
                break;
        }
    }

    /**
     * setIdType("1") runs before fixKeyboardPattern adds the certificate watcher, so that first
     * clearing of the input triggers no watcher.
     */
    protected void initListeners() {
        //默认选中身份证
        setIdType("1");

        defaultLongIfDateEmpty();

        fixTouchEvent();

        fixKeyboardPattern();
    }

    @NonNull
    protected Patient patient;

    /**
     * Applies one visibility value to each given view; subclasses use it to hide rows.
     */
    protected void setVisible(int visibility, View... views) {
        for (View v : views) {
            v.setVisibility(visibility);
        }
    }

    private ScrollView scrollView;
    private LinearLayout contentContainer;

    /**
     * here you may set {@link #patient} field
     *
     * @param patient patient object
     */
    protected void setPatient(Patient patient) {
        this.patient = patient;
    }

    protected void setEnabledAll(boolean enabled, View... views) {
        for (View v : views) {
            v.setEnabled(enabled);
        }
    }

    /**
     * fullfill the form if {@link #patient} isn't null
     */
    protected void fillForm(Patient patient) {
        // A null patient leaves the form as initialised.
        if (patient != null) {
            //姓名
            nameView.setText(patient.getName());

            //性别
            switch (patient.getSex()) {
                // Sex codes are "1" for male and "0" for female; any other value leaves both radio
                // buttons as they were.
                case "1":
                    maleRadio.setChecked(true);
                    break;
                case "0":
                    femaleRadio.setChecked(true);
                    break;
            }

            //证件类型
            setIdType(patient.getIdType());
            //证件号
            String idCode = patient.getIdCode();
            // The full number lives in the tag while the view shows a masked copy; fillPatient
            // reads the tag back.
            certNumView.setTag(idCode);
            certNumView.setText(DesensitizationUtils.maskAllButLastSix(idCode));

            //证件有效期
            //证件开始有效期
            beginDateEdit.setText(patient.getAuthBeginDate());
            //证件结束有效期
            String authEndDate = patient.getAuthEndDate();

            // The stored end date is compared with the "forever" resource; ticking the box fires
            // its listener, which writes the long-term text into the end-date field.
            if (getString(R.string.user_forever_time_date).equals(authEndDate)) {
                longTermCheck.setChecked(true);
            } else {
                longTermCheck.setChecked(false);
                endDateEdit.setText(authEndDate);
            }

            //出生日期
            birthdayView.setText(patient.getBirthday());

            //手机号码
            String mobile = patient.getMobile();
            // As with the certificate number, the tag keeps the full phone and the view shows a
            // masked one.
            phoneView.setTag(mobile);
            phoneView.setText(DesensitizationUtils.maskPhoneNumber(mobile));

            //显示授权状态
            showAuthStatus(patient);

            // The first touch clears the masked phone and removes this listener, so the user types
            // a whole new number; returning false lets the view still handle that touch normally.
            phoneView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    phoneView.setText("");
                    phoneView.setOnTouchListener(null);
                    return false;
                }
            });

            //地址
            fillAddress(patient);
            //详细地址
            addressDetailView.setText(patient.getAddress());

            //医保卡/社保卡信息
            if (!StringUtils.isEmpty(patient.getMedicalCard())) {//优先获取医保卡
                setCardType("0");
                cardNumEdit.setText(patient.getMedicalCard());
            } else if (!StringUtils.isEmpty(patient.getSocialSecurityCard())) {
                setCardType("1");
                cardNumEdit.setText(patient.getSocialSecurityCard());
            } else {
                setCardType("2");
                cardNumEdit.setText(patient.getHealthCard());
            }

            //院内流水号
            hospitalNumEdit.setText(patient.getHosPayNo());
        }
    }

    /**
     * Writes the current view values into the given patient, or into a new one when null, and
     * returns that same object, so fields the form does not show survive on an existing patient.
     */
    protected Patient fillPatient(Patient patient) {
        if (patient == null) {
            patient = new Patient();
        }

        //姓名
        String name = nameView.getText().toString();
        // The visible name view is used when it has text, otherwise the name typed into the input
        // field.
        patient.setName(TextUtils.isEmpty(name) ? nameInput.getText().toString() : name);
        //性别
        patient.setSex(maleRadio.isChecked() ? "1" : "0");
        //证件类型
        String idType = (String) certTypeView.getTag();
        patient.setIdType(idType == null ? "1" : idType);
        //证件号
        String idCode = (String) certNumView.getTag();
        // A non-empty tag holds the full number loaded by fillForm; without one the typed number
        // is used.
        patient.setIdCode(TextUtils.isEmpty(idCode) ? certNumEdit.getText().toString() : idCode);

        //证件起止日期
        patient.setAuthBeginDate(beginDateEdit.getText().toString());
        //终止日期
        String authEndDate = endDateEdit.getText().toString();
        // When long term is ticked, the stored value is the "forever" resource rather than the
        // long-term text shown in the field.
        patient.setAuthEndDate(longTermCheck.isChecked() ? getString(R.string.user_forever_time_date) : authEndDate);

        //出生日期
        patient.setBirthday(birthdayView.getText().toString());

        //电话
        String phone = phoneView.getText().toString();
        // A "*" means the masked phone was never cleared by the touch listener, so the full number
        // is taken from the tag.
        patient.setMobile(phone.contains("*") ? (String) phoneView.getTag() : phone);

        //如果地址非空
        List<String> area = (List) addressView.getTag();
        // The address ids and names are copied only from a six-entry tag (three ids, then three
        // names); otherwise the patient keeps its existing address ids.
        if (area != null && area.size() == 6) {
            patient.setProvinceId(area.get(0));
            patient.setCityId(area.get(1));
            patient.setAreaId(area.get(2));

            patient.setProvinceName(area.get(3));
            patient.setCityName(area.get(4));
            patient.setAreaName(area.get(5));
        }
        patient.setAddress(addressDetailView.getText().toString());

        // The number goes into exactly one card field chosen by the tag; a null or "-1" tag falls
        // to the health card, and the other card fields keep their previous values.
        String cardType = (String) cardTypeView.getTag();
        if ("0".equals(cardType)) {
            patient.setMedicalCard(cardNumEdit.getText().toString());
        } else if ("1".equals(cardType)) {
            patient.setSocialSecurityCard(cardNumEdit.getText().toString());
        } else {
            patient.setHealthCard(cardNumEdit.getText().toString());
        }
        patient.setHosPayNo(hospitalNumEdit.getText().toString());
        return patient;
    }

    /**
     * 监护人相关。
     * 出生日期变化时，根据是否未成年显示或隐藏监护人信息。
     */
    protected void watchBirthday() {
        // Each birthday change recomputes age and shows the guardian section only for a minor.
        birthdayView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //是否满足填写监护人信息的条件
                final String birthDay = birthdayView.getText().toString();
                int visible = isMinor(birthDay) ? View.VISIBLE : View.GONE;
                keeperFrame.setVisibility(visible);
            }
        });
    }

    /**
     * An empty or unparsable birthday counts as an adult: any exception sets the age to 9999. The
     * test age <= 18 also treats an 18-year-old as a minor.
     */
    protected boolean isMinor(String birthDay) {
        boolean minor = false;
        if (!TextUtils.isEmpty(birthDay)) {
            //是否满足填写监护人信息的条件
            int age;
            try {
                age = calculateAge(com.zalvafen.vhealth.widgets.util.DateUtils.parseDate(birthDay, "yyyy-MM-dd"));
            } catch (Exception e) {
                e.printStackTrace();
                age = 9999;
            }
            minor = age <= 18;
        }
        return minor;
    }

    private int calculateAge(Date birthday) {
        int age;
        Calendar calendar = Calendar.getInstance();
        if (calendar.before(birthday)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = calendar.get(Calendar.YEAR);
        int monthNow = calendar.get(Calendar.MONTH);
        int dayOfMonthNow = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTime(birthday);
        int yearBirth = calendar.get(Calendar.YEAR);
        int monthBirth = calendar.get(Calendar.MONTH);
        int dayOfMonthBirth = calendar.get(Calendar.DAY_OF_MONTH);

        // The year difference is reduced by one when this year's birthday is still ahead: an
        // earlier month, or the same month with an earlier day. For example, a birthday on the
        // 15th of the current month, checked on the 10th, loses one year.
        age = yearNow - yearBirth;
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth)
                    age--;
            } else {
                age--;
            }
        }
        System.out.println("age:" + age);
        return age;
    }

    /**
     * 填定地址信息
     *
     * @param patient 就诊人信息对象
     */
    private void fillAddress(Patient patient) {
        // All three ids must be non-empty for anything to be shown; otherwise the address view and
        // its tag are left unchanged.
        String provinceId = patient.getProvinceId();
        String cityId = patient.getCityId();
        String areaId = patient.getAreaId();
        //地址非空则填充地址
        if (!TextUtils.isEmpty(provinceId)
                && !TextUtils.isEmpty(cityId)
                && !TextUtils.isEmpty(areaId)) {
            String provinceName = patient.getProvinceName();
            String cityName = patient.getCityName();
            String areaName = patient.getAreaName();
            // An id of "-1" shows the "other" text for the province and a blank city or area name;
            // a null name is treated the same way.
            provinceName = provinceName == null || "-1".equals(provinceId) ? getString(R.string.user_other) : provinceName;
            cityName = cityName == null || "-1".equals(cityId) ? "" : cityName;
            areaName = areaName == null || "-1".equals(areaId) ? "" : areaName;
            String addr = provinceName + cityName + areaName;
            addressView.setText(addr);
            // The list keeps the id-then-name order that fillPatient reads by index 0 to 5.
            List<String> area = new ArrayList<>();
            //区域ID
            area.add(provinceId);
            area.add(cityId);
            area.add(areaId);
            //区域名称
            area.add(provinceName);
            area.add(cityName);
            area.add(areaName);
            //缓存地区ID --> TextView
            addressView.setTag(area);
        }
    }

    /**
     * 已授权、授权
     *
     * @param patient patient object
     */
    protected void showAuthStatus(Patient patient) {
        // A tag of at least two characters starting with "1" shows the verified state with no
        // click handler; anything else shows a clickable button with this fragment as its
        // listener.
        String auth = patient.getAuthenticationTag();
        if (auth != null && auth.length() >= 2
                && "1".equals(auth.substring(0, 1))) {
            checkView.setText(R.string.check_yes);
            checkView.setBackgroundResource(0);
            checkView.setTextColor(ContextCompat.getColor(activity, R.color.theme_color));
            checkView.setOnClickListener(null);
        } else {
            checkView.setText(R.string.check_go);
            checkView.setBackgroundResource(R.drawable.panban2_selector);
            checkView.setTextColor(ContextCompat.getColor(activity, R.color.white));
            checkView.setOnClickListener(this);
        }
    }

    /**
     * 设置证件类型
     *
     * @param idType 证件类型
     */
    protected void setIdType(String idType) {
        // The type code is kept in the tag for fillPatient and onClick, and the number input is
        // cleared each time so a number entered for another type is not kept.
        certTypeView.setTag(idType);
        certNumEdit.setText(null);
        updateCertType(idType);
    }

    private void updateCertType(String idType) {
        // The generic hint is set first, and the ID-card case replaces it with its own.
        certNumEdit.setHint(R.string.user_please_input_correct_num);
        switch (idType) {
            case "1":
                certTypeView.setText(R.string.user_id_card);
                certNumEdit.setHint(R.string.user_please_input_real_id_card);
                // An ID card is limited to 18 characters taken from the allowed-character
                // resource; passport and Hong Kong ID keep only the character restriction.
                certNumEdit.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(18),//长度限制
                        new AllowedCharsFilter(getString(R.string.digits_id_card)) //字符
                });
                break;
            case "4":
                certTypeView.setText(R.string.user_passport);
                certNumEdit.setFilters(new InputFilter[]{
                        new AllowedCharsFilter(getString(R.string.digits_id_card)) //字符
                });
                break;
            case "2":
                certTypeView.setText(R.string.user_hk_id_card);
                certNumEdit.setFilters(new InputFilter[]{
                        new AllowedCharsFilter(getString(R.string.digits_hk_id_card))//字符
                });
                break;
            case "3":
                certTypeView.setText(R.string.user_residence_booklet);
                break;
            case "11":
                certTypeView.setText(R.string.user_certificate);
                break;
        }
    }

    /**
     * 设置医保卡类型
     *
     * @param cardType 医保卡类型
     */
    protected void setCardType(String cardType) {
        // The label and the card number both come from updateCardType, which reloads the number
        // from the patient field for the chosen type.
        cardTypeView.setTag(cardType);
        updateCardType(cardType);
    }

    private void updateCardType(String cardType) {
        if (!TextUtils.isEmpty(cardType)) {
            switch (cardType) {
                case "0":
                    cardTypeView.setText(R.string.user_medical_card);
                    cardNumEdit.setText(patient != null ? patient.getMedicalCard() : "");
                    break;
                case "1":
                    cardTypeView.setText(R.string.user_province_insurance_card);
                    cardNumEdit.setText(patient != null ? patient.getSocialSecurityCard() : "");
                    break;
                case "2":
                    cardTypeView.setText(R.string.user_health_card);
                    cardNumEdit.setText(patient != null ? patient.getHealthCard() : "");
                    break;
            }
        }
    }

    /**
     * 检验就诊人信息是否填写正确
     */
    protected void validateAndSubmit() {
        //姓名
        String name = nameView.getText().toString();
        // Checks run in form order, and the first failure shows its message and stops before
        // submit.
        name = TextUtils.isEmpty(name) ? nameInput.getText().toString() : name;
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(R.string.register_user_name_not_null);
            return;
        } else if (!name.matches("^[\u4e00-\u9fa5_a-zA-Z]+$")) {
            ToastUtils.showToast(R.string.user_name_valid_failed);
            return;
        }

        //证件号不能为空
        String certNum = certNumView.getText().toString();
        // The masked number shown by fillForm counts as filled, so an existing patient passes
        // without retyping it.
        certNum = TextUtils.isEmpty(certNum) ? certNumEdit.getText().toString() : certNum;
        if (TextUtils.isEmpty(certNum)) {
            ToastUtils.showToast(R.string.register_cert_num_not_null);
            return;
        }

        //证件有效期起止日期必须填完整
        String beginDate = beginDateEdit.getText().toString();
        String endDate = endDateEdit.getText().toString();
        boolean hasBeginDate = !TextUtils.isEmpty(beginDate);
        boolean hasEndDate = !TextUtils.isEmpty(endDate) || longTermCheck.isChecked();
        // Begin and end dates must be both present or both absent, and a ticked long-term box
        // counts as an end date.
        if (hasBeginDate && !hasEndDate || !hasBeginDate && hasEndDate) {
            ToastUtils.showToast(R.string.register_cert_date_not_full);
            return;
        }

        //证件起止日期必须为8位
        if ((hasBeginDate && beginDate.length() != 8) ||
                (!TextUtils.isEmpty(endDate) && endDate.length() != 8)
                && !longTermCheck.isChecked()) {
            ToastUtils.showToast(R.string.register_cert_date_not_right);
            return;
        }

        //出生日期
        String result = birthdayView.getText().toString();
        if (TextUtils.isEmpty(result)) {
            ToastUtils.showToast(R.string.register_birthday_not_null);
            return;
        }

        //手机号校验
        String phone = phoneView.getText().toString();
        // No message is shown here when the check fails; the full number from the tag is checked
        // while the masked text is still displayed.
        if (!Validators.isValidPhone(phone.contains("*") ? (String) phoneView.getTag() : phone)) {
            return;
        }

        //地址不能为空
        if (TextUtils.isEmpty(addressView.getText().toString())) {
            ToastUtils.showToast(R.string.register_province_city_area_not_null);
            return;
        }

        //如果卡号不为空则卡类型不能为空
        String cardNum = cardNumEdit.getText().toString();
        String cardType = (String) cardTypeView.getTag();
        // Only a null tag is rejected; tag "-1", left by an empty card-type result, passes.
        if (!TextUtils.isEmpty(cardNum) //填写了医保卡 需要判断用户选取了哪种医保卡
                && cardType == null) {
            ToastUtils.showToast(R.string.user_please_choose_card_type);
            return;
        }

        submit();
    }

    /**
     * Hander method which deal with the submitted data.
     * Please override this method and making the normal patient's information to be submitted or
     * the keeper's information to create the new patient.
     */
    protected void submit() {

    }

    /**
     * 构建就诊人对象
     *
     * @return 就诊人
     */
    protected Patient buildPatient() {
        // Builds a fresh Patient from the views each time and leaves the patient field untouched.
        return fillPatient(null);
    }

    /**
     * 地址选择器
     */
    private AddressPickerDialog addressPicker;

    /**
     * 显示地址选择器
     */
    private void showAddressPicker() {
        // The picker is created once and reused on later clicks.
        if (addressPicker == null) {
            addressPicker = new AddressPickerDialog(activity);
        }
        addressPicker.show(activity, contentView, new AddressPickerDialog.AreaSelectListener() {
            @Override
            public void onAreaSelected(Province province, City city, Area area) {
                String provinceName = province.getProvinceName();
                String cityName = AddressPickerDialog.formatRegion(city.getCityName());
                String areaName = AddressPickerDialog.formatRegion(area.getAreaName());
                addressView.setText(provinceName + cityName + areaName);
                List<String> area1 = new ArrayList<>();
                //区域ID
                area1.add(province.getProvinceId());
                // The picker's city and area ids are turned into strings so the tag holds only
                // strings, in the same six-entry order fillAddress uses.
                area1.add(String.valueOf(city.getCityId()));
                area1.add(String.valueOf(area.getAreaId()));
                //区域名称
                area1.add(provinceName);
                area1.add(cityName);
                area1.add(areaName);
                //缓存地区ID --> TextView
                addressView.setTag(area1);
            }
        });
    }

    /**
     * 显示时间选择器
     *
     * @param tv     日期显示的TextView
     * @param minStr 最小时间 yyyy-MM-dd
     * @param maxStr 最大时间 yyyy-MM-dd
     */
    private void showDatePicker(final TextView tv, @NonNull String minStr, @NonNull String maxStr) {
        // The picker opens on the date already shown, or on today when the view is empty.
        String txtDate = tv.getText().toString();
        new DatePickDialogFragment.DatePickBuilder()
                .setMinDate(DateUtils.toMillis(minStr))
                .setMaxDate(DateUtils.toMillis(maxStr))
                .setSelectedDate(DateUtils.toMillis(TextUtils.isEmpty(txtDate) ? DateUtils.today() : txtDate))
                .setOnDateSetListener(new DatePickDialogFragment.OnDateSetListener() {
                    @Override
                    public void onDateSet(long millis, String result) {
                        tv.setText(result);
                    }
                })
                .build()
                .show(activity, tag);
    }

    //////////////////////////////////////////////////
    //长期应对策略
    //////////////////////////////////////////////////

    /**
     * 勾选长期时设置有效期为长期，取消勾选时清空
     */
    private void defaultLongIfDateEmpty() {
        // Ticking writes the long-term text into the end-date field, and unticking clears it;
        // fillPatient decides by the checkbox, not by that text.
        longTermCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) { //设置有效期为长期
                    endDateEdit.setText(R.string.user_long_time);
                    endDateEdit.clearFocus();
                } else {
                    endDateEdit.setText(null);
                }
            }
        });
    }

    /**
     * 防止点击EditTest弹出键盘
     */
    private void fixTouchEvent() {
        endDateEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch while the field shows the long-term text, so
                // it cannot be edited; otherwise the touch passes through.
                return getString(R.string.user_long_time).equals(endDateEdit.getText().toString());
            }
        });
    }

    /**
     * 如果证件类型为身份证，则证件号码输入完成后，
     * 设置对应的生日日期
     */
    private void fixKeyboardPattern() {
        certNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole form is rebuilt on each edit only to read the certificate type from
                // the tag.
                Patient patient = buildPatient();
                String idType = patient.getIdType();
                if ("1".equals(idType)) {
                    String cardNum = certNumEdit.getText().toString();
                    // Only a complete 18-character ID card yields a birthday, and only when it
                    // parses as a valid date in a year from 1900 to the current year.
                    if (cardNum.length() == 18) {
                        String birthday = Validators.getBirthDate(cardNum);
                        if (birthday != null && DateUtils.isValidDate(birthday)) {
                            int year = Integer.parseInt(birthday.substring(0, 4));
                            // The current year is the first four characters of today's yyyy-MM-dd
                            // string.
                            int currentYear = Integer.parseInt(DateUtils.today().substring(0, 4));
                            if (year >= 1900 &&
                                    year <= currentYear) {
                                birthdayView.setText(birthday);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Keeps only characters found in the allowed string and returns them as the replacement text,
     * so other typed or pasted characters are dropped.
     */
    private class AllowedCharsFilter implements InputFilter {
        private String allowedChars;

        AllowedCharsFilter(String allowedChars) {
            this.allowedChars = allowedChars;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder filtered = new StringBuilder();
            for (int i = 0; i < source.length(); i++) {
                char c = source.charAt(i);
                if (allowedChars.contains(String.valueOf(c))) {
                    filtered.append(c);
                }
            }
            return filtered.toString();
        }
    }
}
