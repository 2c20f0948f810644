/*
 * Collects one visit person's details (name, phone, ID number, birth date, sex and marital status)
 * and saves them through BodyCheckBusiness. It either adds a new entry or edits a Consumer passed
 * in the intent, and an edited entry can also be deleted. initBody wires the widgets, then
 * fillFormFromIntent loads any passed Consumer. The radio listeners keep the sex and isMarried
 * fields in step with the buttons, and a watcher on the ID field fills in birth date and sex from
 * an 18-character ID. The submitting flag blocks a second save or delete until the request's
 * callback reaches onFinish.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import com.zalvafen.vhealth.util2.Validators;
import com.zalvafen.vhealth.utils.MethodUtil;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.bodycheck.Consumer;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.widget.MyEditText;

/**
 * @ClassName: ConsumerDetailActivity
 * @Description: 填写就诊人信息
 */
public class ConsumerDetailActivity extends SuperActivity implements View.OnClickListener, View.OnFocusChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Stays null when adding, because only fillFormFromIntent sets it, so a new entry is saved
     * without an id.
     */
    private String consumerId;
    private MyEditText nameEdit;
    private String certId;
    private MyEditText certIdEdit;
    private MyEditText birthDateEdit;
    private String mobile;
    /**
     * Holds the value from MethodUtil.normalizeSex whenever a Consumer is loaded or a sex button
     * changes; it is sent as it stands on save.
     */
    private String sex = "男";
    /**
     * "1" for married and "0" otherwise; the default is married.
     */
    private String isMarried = "1";
    private MyEditText phoneEdit;
    /**
     * Chooses add versus edit in saveConsumer and the failure text in saveCallback; it becomes
     * false only when the intent carries a Consumer.
     */
    private boolean isAdding = true;
    private Button deleteButton;
    private RadioButton boyRadio;
    private RadioButton girlRadio;
    private RadioButton marriedRadio;
    private RadioButton unmarriedRadio;
    /**
     * The Consumer loaded from the intent, or null when adding; the focus handler and the ID
     * watcher compare field text against it.
     */
    private Consumer consumer;
    /**
     * True from the moment a save or delete request is sent until that callback's onFinish, so
     * repeated taps do not send duplicate requests.
     */
    private boolean submitting;

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.bc_title_fill_in_consumer);
    }

    @Override
    public int getLayoutId() {
        return R.layout.consumer_detail;
    }

    @Override
    public void initBody() {
        nameEdit = (MyEditText) findViewById(R.id.et_consumer_name);
        certIdEdit = (MyEditText) findViewById(R.id.et_cert_id);
        birthDateEdit = (MyEditText) findViewById(R.id.et_consumer_date);
        phoneEdit = (MyEditText) findViewById(R.id.et_consumer_phone);
        // The text watchers are attached before fillFormFromIntent, so the setText calls there
        // already run certIdWatcher against the loaded ID.
        certIdEdit.addTextChangedListener(certIdWatcher);
        phoneEdit.addTextChangedListener(phoneWatcher);
        nameEdit.setOnEditorActionListener(editorActionListener);
        phoneEdit.setOnEditorActionListener(editorActionListener);
        certIdEdit.setOnEditorActionListener(editorActionListener);
        deleteButton = (Button) findViewById(R.id.btn_consumer_delete);
        Button saveBt = (Button) findViewById(R.id.btn_consumer_save);
        deleteButton.setOnClickListener(this);
        saveBt.setOnClickListener(this);

        boyRadio = (RadioButton) findViewById(R.id.rb_boy);
        girlRadio = (RadioButton) findViewById(R.id.rb_girl);
        marriedRadio = (RadioButton) findViewById(R.id.rb_ismarried);
        unmarriedRadio = (RadioButton) findViewById(R.id.rb_nomarried);

        RadioGroup sexRG = (RadioGroup) findViewById(R.id.rb_sex_group);
        // Both groups report to onCheckedChanged, and they are registered before the form is
        // filled, so the setChecked calls in fillFormFromIntent also update sex and isMarried.
        sexRG.setOnCheckedChangeListener(this);

        RadioGroup marriedRG = (RadioGroup) findViewById(R.id.rb_ismarried_group);
        marriedRG.setOnCheckedChangeListener(this);
        //若为添加就诊人界面-无需另做初始化设置
        //若为修改就诊人界面-需将信息依次填入其中
        fillFormFromIntent();

        // The focus listeners are added after filling, so the loaded text is in place before
        // onFocusChange starts clearing or restoring it.
        phoneEdit.setOnFocusChangeListener(this);
        certIdEdit.setOnFocusChangeListener(this);

        AppManager.getInstance().addActivity(this);
    }

    /**
     * When the intent holds a Consumer under "consumer", this switches to edit mode, shows the
     * delete button and copies each value into the fields and radio buttons; without that extra
     * the form keeps its add-mode defaults.
     */
    private void fillFormFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            consumer = (Consumer) intent.getSerializableExtra("consumer");
            if (consumer != null) {
                isAdding = false;
                deleteButton.setVisibility(View.VISIBLE);
                sex = consumer.getSex();
                sex = MethodUtil.normalizeSex(sex);
                isMarried = consumer.getIsMarried();
                consumerId = consumer.getConsumerId();
                certId = consumer.getCertId();
                mobile = consumer.getMobile();
                certIdEdit.setText(certId);
                birthDateEdit.setText(consumer.getBirtDate());
                phoneEdit.setText(mobile);
                nameEdit.setText(consumer.getName());
                // Any sex other than the female label, including null or empty, checks the male
                // button.
                if (!TextUtils.isEmpty(sex) && sex.equals(getResources().getString(R.string.bc_label_female))) {
                    girlRadio.setChecked(true);
                } else {
                    boyRadio.setChecked(true);
                }
                // Only the exact string "1" counts as married; null, empty or any other value
                // checks unmarried.
                if (!TextUtils.isEmpty(isMarried) && isMarried.equals("1")) {
                    marriedRadio.setChecked(true);
                } else {
                    unmarriedRadio.setChecked(true);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Looks up the checked button by its id and reads its label, so the stored value follows
        // the button text rather than checkedId.
        RadioButton RB = (RadioButton) findViewById(group.getCheckedRadioButtonId());
        switch (group.getId()) {
            case R.id.rb_sex_group:
                sex = RB.getText().toString();
                sex = MethodUtil.normalizeSex(sex);
                break;
            case R.id.rb_ismarried_group:
                String result = RB.getText().toString().trim();
                // For example, the button whose trimmed label equals bc_label_married stores "1",
                // and the other button stores "0".
                if (result.equals(getResources().getString(R.string.bc_label_married))) {
                    isMarried = "1";
                } else {
                    isMarried = "0";
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_consumer_save:
                // Save raises submitting itself only after validation passes, so a rejected form
                // leaves the flag false and can be submitted again at once.
                if (!submitting) {
                    submitConsumer();
                }
                break;
            case R.id.btn_consumer_delete:
                if (!submitting) {
                    // Raised before the request so that a second tap during the delete is ignored;
                    // deleteCallback.onFinish clears it.
                    submitting = true;
                    BodyCheckBusiness.deleteConsumer(this, consumerId, deleteCallback);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in initBody.
        AppManager.getInstance().finishActivity(this);
        // Cancels requests started with this activity so the callbacks below do not act on a
        // destroyed screen.
        HttpRequest.cancelAll(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_consumer_phone:
                if (hasFocus) {
                    // On gaining focus, a phone field that still holds the loaded number is
                    // cleared so the user types a new one. On losing focus, an empty field gets
                    // the loaded number back, so leaving it blank submits the original value.
                    if (consumer != null && TextUtils.equals(phoneEdit.getText().toString(), consumer.getMobile())) {
                        phoneEdit.setText("");
                    }
                } else {
                    if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                        if (consumer != null) {
                            phoneEdit.setText(consumer.getMobile());
                        }
                    }
                }
                break;
            case R.id.et_cert_id:
                if (hasFocus) {
                    // Applies the same clear-and-restore rule as the phone field, here to the
                    // loaded ID number.
                    if (consumer != null && TextUtils.equals(certIdEdit.getText().toString(), consumer.getCertId())) {
                        certIdEdit.setText("");
                    }
                } else {
                    if (TextUtils.isEmpty(certIdEdit.getText().toString().trim())) {
                        if (consumer != null) {
                            certIdEdit.setText(consumer.getCertId());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks in a fixed order (name present, name format, phone, ID present, ID format) and stops
     * at the first failure. Only after all checks pass does it build a Consumer from the edit
     * boxes plus the sex, isMarried and consumerId fields and send it as JSON.
     */
    private void submitConsumer() {
        String name = nameEdit.getText().toString().trim();
        // These locals shadow the mobile and certId fields, so the values submitted come from the
        // edit boxes directly.
        String mobile = phoneEdit.getText().toString();
        String birthDate = birthDateEdit.getText().toString();
        String certId = certIdEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showMessage(getResources().getString(R.string.bc_tips_name_empty));
            return;
        }

        if (!Validators.isValidName(name)) {
            ToastUtils.showText(getString(R.string.bc_tips_name_error));
            return;
        }

        // When the phone check fails, this method shows no toast of its own and simply returns.
        if (!Validators.isValidPhone(mobile)) {
            return;
        }

        if (TextUtils.isEmpty(certId)) {
            ToastUtils.showMessage(getResources().getString(R.string.bc_tips_id_empty));
            return;
        } else {
            //若已加密，则跳过检查。
            if (!certId.contains("*")) {
                //身份证合法性检查（字符全为数字或字母）
                if (!certId.matches("^[0-9A-Za-z]+$") | !Validators.isValidIdCard(certId)) {
                    // Reached when the ID holds any character outside ASCII letters and digits or
                    // fails Validators.isValidIdCard; an ID containing "*" skips both checks.
                    ToastUtils.showMessage(getResources().getString(R.string.bc_tips_id_error));
                    return;
                }
            }
        }

        Consumer consumer = new Consumer();
        consumer.setMobile(mobile);
        consumer.setSex(sex);
        consumer.setName(name);
        consumer.setBirtDate(birthDate);
        consumer.setCertId(certId);
        consumer.setIsMarried(isMarried);
        consumer.setConsumerId(consumerId);
        Gson gson = new Gson();
        // Gson builds the request body from the Consumer's fields; when adding, consumerId is
        // null.
        String json = gson.toJson(consumer);
        // The flag is raised only after every check has passed.
        submitting = true;
        BodyCheckBusiness.saveConsumer(this, json, isAdding, saveCallback);
    }

    /**
     * Every outcome (success, server failure or transport error) shows a message and closes the
     * screen; onFinish clears submitting.
     */
    private ResponseCallback<YjkBaseResponse<Consumer>> deleteCallback = new ResponseCallback<YjkBaseResponse<Consumer>>(this) {
        @Override
        public void onSuccess(YjkBaseResponse<Consumer> response, boolean isCache) {
            ToastUtils.showMessage(response.getMsg());
            finish();
        }

        @Override
        public void onFailure(YjkBaseResponse<Consumer> response) {
            ToastUtils.showMessage(response.getMsg());
            finish();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            submitting = false;
        }

        @Override
        public void onError(int error) {
            ToastUtils.showMessage(getResources().getString(R.string.bc_tips_consumer_del_fail));
            finish();
        }
    };

    /**
     * Only success closes the screen. A server failure shows the server's message and a transport
     * error shows an add- or edit-specific text, and both leave the form open for another try.
     */
    private ResponseCallback<YjkBaseResponse<Consumer>> saveCallback = new ResponseCallback<YjkBaseResponse<Consumer>>(this) {
        @Override
        public void onError(int error) {
            String tips = "";
            // isAdding picks the text; for example, a failed edit shows
            // bc_tips_consumer_edit_fail.
            if (isAdding) {
                tips = getResources().getString(R.string.bc_tips_consumer_add_fail);
            } else {
                tips = getResources().getString(R.string.bc_tips_consumer_edit_fail);
            }
            ToastUtils.showMessage(tips);
        }

        @Override
        public void onFailure(YjkBaseResponse<Consumer> response) {
            ToastUtils.showMessage(response.getMsg());
        }

        @Override
        public void onSuccess(YjkBaseResponse<Consumer> response, boolean isCache) {
            ToastUtils.showMessage(response.getMsg());
            finish();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            submitting = false;
        }
    };

    private TextWatcher certIdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An 18-character ID without "*" is taken as entered: birth date and sex are derived
            // from it and the matching radio button is checked, which in turn updates the sex
            // field through onCheckedChanged.
            String id = certIdEdit.getText().toString();
            //判断身份证存在性。
            if (id.length() == 18 && (!id.contains("*"))) {
                certId = id;
                String date = Validators.getBirthDate(id);
                birthDateEdit.setText(date);
                //解析性别并作相应操作。
                String sex = Validators.getSex(ConsumerDetailActivity.this, id);
                // A derived sex that matches neither label leaves the radio buttons unchanged.
                if (sex.equals(getResources().getString(R.string.bc_label_male))) {
                    boyRadio.setChecked(true);
                } else if (sex.equals(getResources().getString(R.string.bc_label_female))) {
                    girlRadio.setChecked(true);
                }
            } else if (consumer != null) {
                // In edit mode, typing back exactly the loaded ID restores its birth date and sex
                // from the Consumer; any other partial entry leaves those fields as they are.
                if (id.equals(consumer.getCertId())) {
                    certId = consumer.getCertId();
                    birthDateEdit.setText(consumer.getBirtDate());
                    String sex = consumer.getSex();
                    if (sex.equals(getResources().getString(R.string.bc_label_male))) {
                        boyRadio.setChecked(true);
                    } else if (sex.equals(getResources().getString(R.string.bc_label_female))) {
                        girlRadio.setChecked(true);
                    }
                }
            }
        }
    };

    //手机号
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = phoneEdit.getText().toString().trim();
            //手机号格式合法时记录该号码
            if (!TextUtils.isEmpty(phone) && phone.length() == 11 && phone.startsWith("1")) {
                // Recorded only for an 11-character trimmed value starting with "1"; for example,
                // "13800000000" is stored and "1380000" is not.
                mobile = phone;
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // IME action buttons arrive with no KeyEvent and get the default handling; an Enter
            // key event is consumed, so it triggers no editor action.
            if (event == null) return false;
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return true;
            }
            return false;
        }
    };
}
