/*
 * A dialog-sized screen that edits the address of a Patient passed in the intent and sends the
 * patient record with that address to the server. initBody loads the phone number and pwd from
 * PrefsStore, resizes the window, wires both buttons and reads the patient. Confirm rejects an
 * empty field, then toEditAdress posts the update with a signed timestamp. On success the local
 * Patient gets the new address and becomes the selected patient in the register cache, and
 * RESULT_OK is returned.
 */
package com.zalvafen.vhealth.ui.activities;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PatientEidt extends SuperActivity implements View.OnClickListener {

    private EditText etCardnum;
    private Patient patient;
    private PrefsStore spUtil;
    private String phoneNumber, pwd;

    @Override
    public int setContentLayoutId() {
        return R.layout.paitientaddress_edit;
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public void initBody() {
        spUtil = PrefsStore.getInstance();
        phoneNumber = spUtil.getString("number", "");
        pwd = spUtil.getString("pwd", "");
        setProperty();
        etCardnum = (EditText) findViewById(R.id.card_edit_et_cardnum);
        Button btnConfirm = (Button) findViewById(R.id.card_edit_btn_confirm);
        Button btnCancel = (Button) findViewById(R.id.card_edit_btn_cancel);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // patient is read last but is used only when confirm is tapped, where toEditAdress
        // dereferences it.
        patient = (Patient) getIntent().getSerializableExtra("patient");

    }

    /**
     * Every field except address is copied unchanged from the patient, so the server gets the
     * whole record with only the address taken from the edit text.
     */
    private void toEditAdress() {
        String url = "https://app.backend.example:8020/health//patient/update.do";
        Map<String, String> map = new HashMap<String, String>();

        map.put("phoneNumber", phoneNumber);
        map.put("patientId", patient.getPatientId());
        map.put("name", patient.getName());
        map.put("sex", patient.getSex());
        map.put("birthday", patient.getBirthday());
        map.put("mobile", patient.getMobile());
        map.put("idType", patient.getIdType());
        map.put("idCode", patient.getIdCode());
        map.put("address", etCardnum.getText().toString());

        // The signed text is the current millisecond count followed by pwd, built the same way as
        // the other signed requests in these screens.
        String string = System.currentTimeMillis() + pwd;
        // 签名
        String sign = MethodUtil.encryptByPk(string, PatientEidt.this);
        map.put("sign", sign);

        new HttpUtil(PatientEidt.this, map, url, true, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object obj) {
                if (obj != null) {
                    JSONObject jObj = (JSONObject) obj;
                    LogUtils.i("返回数据 : " + jObj.toString());
                    if ("0000".equals(jObj.optString("resultCode"))) {
                        MethodUtil.toast(PatientEidt.this, "修改成功!");
                        setResult(RESULT_OK);
                        // The address is read from the field again at callback time. The updated
                        // patient then replaces the register's selected patient so later screens
                        // see the change.
                        patient.setAddress(etCardnum.getText().toString());
                        MyCacheUtil.getRegister().setSelectPatient(patient);
                        PatientEidt.this.finish();
                    } else {
                        // Failures show resultCode and msg joined by a comma, for example
                        // 1001,msgtext, and the screen stays open so the user can retry.
                        MethodUtil.toast(PatientEidt.this,
                                jObj.optString("resultCode") + "," + jObj.optString("msg"));
                    }
                } else {
                    MethodUtil.toast(PatientEidt.this, "返回json为空，网络问题");
                }
            }
        }).execute();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.card_edit_btn_confirm:
                // Only an empty field is rejected; whitespace-only text passes through to the
                // request.
                if (etCardnum.getText().toString() != null && !"".equals(etCardnum.getText().toString())) {
                    toEditAdress();
                } else {
                    MethodUtil.toast(this, "地址栏为空!");
                }
                break;
            case R.id.card_edit_btn_cancel:
                finish();
                break;

        }
    }

    public void setProperty() {
        Window window = this.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.anim_dialog_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        // 设置屏幕占比
        wl.width = (int) (MethodUtil.getWidth(mContext) * 0.9);
        wl.alpha = 1.0f; // 设置透明度
        window.setAttributes(wl);
    }
}
