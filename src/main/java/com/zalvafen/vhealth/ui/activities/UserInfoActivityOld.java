/*
 * Edits the signed-in user's profile (name, email and identity card) and submits it to the server.
 * initBody reads the stored credentials and the isFromLogin extra, and showData fills the form
 * from preferences. The confirm button runs toConfirmEdit, which validates the form and, for a
 * first-time identity card, asks for confirmation before toEdit posts the change. After a
 * successful change the activity either returns RESULT_OK to the login flow, or calls toLogin,
 * which logs in again, stores the fresh profile and re-renders through showData.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util2.Validators;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivityOld extends SuperActivity {
    private EditText name,et_email, phoneNumber, et_id;
    private Button confirm;

    /**
     * Set from the "isFromLogin" extra. It decides both the title and whether a successful save
     * finishes with RESULT_OK or logs in again.
     */
    private boolean isFromLogin;//是否从登录跳转过来的

    private String cmd;
    /**
     * Becomes true only when showData finds the identity card empty. It switches on the extra ID
     * validation and the confirmation dialog.
     */
    private boolean isEditIdAble;//身份证是否可以编辑
    /**
     * Stored phone number and password, read in initBody; toLogin sends them to log in again.
     */
    String number = null;
    String pwd = null;
    private PrefsStore spUtil;

    @Override
    public int setContentLayoutId() {
        return R.layout.user_info;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity4(this);

        isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
        spUtil = PrefsStore.getInstance(this);

        number = spUtil.getString("number", "");
        pwd = spUtil.getString("pwd", "");
        cmd = getIntent().getStringExtra("cmd");
        name = (EditText) findViewById(R.id.etusername);
        et_email = (EditText) findViewById(R.id.et_email);
        et_id = (EditText) findViewById(R.id.et_id);

        phoneNumber = (EditText) findViewById(R.id.etnumber);
        confirm = (Button) findViewById(R.id.confirm);
        showData();
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toConfirmEdit();
            }
        });
    }

    private void showData() {
        name.setText(spUtil.getString("userName"));
        phoneNumber.setText(spUtil.getString("number"));
        // If the stored "userInfo" is missing or is not valid JSON, jo stays null and the ID and
        // email fields keep their current text.
        JSONObject jo = null;
        try {
            jo = new JSONObject(spUtil.getString("userInfo", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jo != null) {
            et_id.setText(jo.optString("identityCard"));
            et_email.setText(jo.optString("email"));
        }

        // A known identity card is locked, and only an empty one can be entered; the dialog warns
        // that entering it is one-time.
        if (et_id.getText().toString().length() == 0) {
            et_id.setFocusable(true);
            et_id.setEnabled(true);
            isEditIdAble = true;
        } else {
            et_id.setFocusable(false);
            et_id.setEnabled(false);
            et_id.setClickable(false);
        }
    }

    /**
     * 完善用户信息之确定操作
     */
    private void toConfirmEdit() {
        // Name is checked first on both paths. Email is checked here only on the editable-ID path,
        // and toEdit checks it again for every submission.
        if(name.getText().toString().length() == 0){
            MethodUtil.toast(this,"姓名不能为空");
            return;
        }
        if (isEditIdAble) {
            if (et_id.getText().toString().length() == 0) {
                MethodUtil.toast(this, "身份证不能为空!");
                return;
            } else if (!Validators.isValidIdCard(et_id.getText().toString())) {
                MethodUtil.toast(this, "身份证号码错误!");
                return;
            } else {
                String email = et_email.getText().toString();
                // Email is optional: an empty string passes, and a non-empty one must satisfy
                // MethodUtil.isEmail.
                if (!(email.length() == 0) && !MethodUtil.isEmail(email)) {
                    MethodUtil.toast(this, "电子邮箱格式输入不正确");
                    return;
                }
                UIFactory.createAlertDialog("提交后身份证信息将无法修改，确定提交？", this, new UIFactory.DialogCallback() {
                    @Override
                    public void onConfirmClick() {
                        toEdit();
                    }

                    @Override
                    public void onCancelClick() {
                    }
                }).show();

            }
        } else {
            toEdit();
        }
    }

    /**
     * 完善信息之修改
     */
    private void toEdit() {
        // Validates again on its own rather than relying on the caller. An empty ID gets the
        // empty-field message, and any other invalid value gets the format message.
        if (isEditIdAble && !Validators.isValidIdCard(et_id.getText().toString())) {
            if (et_id.getText().toString().length() == 0) {
                MethodUtil.toast(this, "身份证不能为空!");
                return;
            } else {
                MethodUtil.toast(this, "身份证号码错误!");
                return;
            }

        }
        if(name.getText().toString().length() == 0){
            MethodUtil.toast(this,"姓名不能为空");
        }else{
            String email = et_email.getText().toString();
            if (!(email.length() == 0) && !MethodUtil.isEmail(email)) {
                MethodUtil.toast(this, "电子邮箱格式输入不正确");
                return;
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("phoneNumber", phoneNumber.getText().toString());
            map.put("userName", name.getText().toString());
            map.put("email", et_email.getText().toString());
            map.put("identityCard", et_id.getText().toString());

            // The sign is MethodUtil.encryptByPk applied to the current time in milliseconds
            // followed by the stored password, so each request carries a different sign.
            String pkStr = System.currentTimeMillis()
                    + spUtil.getString("pwd", "");
            map.put("channel", "1");
            String sign = MethodUtil.encryptByPk(pkStr, this);
            map.put("sign", sign);
            String url = "https://203.0.113.10:8020/health//user/changeLoginInfo.do";

            new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {
                @Override
                public void returnObj(Object obj) {
                    // A null result is treated as a network failure. Result code "0000" is
                    // success, and any other code shows the server's msg.
                    if (obj != null) {
                        JSONObject jo = (JSONObject) obj;
                        if ("0000".equals(jo.optString("resultCode"))) {
                            MethodUtil.toast(UserInfoActivityOld.this, jo.optString("msg"));
                            // Stores the new name and email through MethodUtil.saveUserInfo,
                            // passing null for the other two values.
                            MethodUtil.saveUserInfo(spUtil, null, name.getText().toString(), null,et_email.getText().toString());
                            if (isFromLogin) { // 从登录界面跳转过来的则返回结果并关闭
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                toLogin();
                            }
                        } else {
                            MethodUtil.toast(UserInfoActivityOld.this, jo.optString("msg"));
                        }
                    } else {
                        MethodUtil.toast(UserInfoActivityOld.this, getString(R.string.net_error));
                    }
                }
            }).execute();
        }

    }

    /**
     * 完善信息之修改后自动登录
     */
    private void toLogin() {
        // Logs in again with the stored number and the MD5 of the stored password, signed the same
        // way as in toEdit, to fetch the updated profile.
        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneNumber", number);
        map.put("password", MethodUtil.getMD5(pwd));
        String pkStr = System.currentTimeMillis() + pwd;
        map.put("channel", "1");
        String sign = MethodUtil.encryptByPk(pkStr, this);
        map.put("sign", sign);
        String url = "https://203.0.113.10:8020/health//user/login2.do";

        HttpUtil.CallBack callback = new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object obj) {
                if (obj != null) {
                    JSONObject jo = (JSONObject) obj;
                    if ("0000".equals(jo.optString("resultCode"))) {
                        // The whole response object is stored as "userInfo", which is what
                        // showData parses for identityCard and email.
                        JSONObject json = jo.optJSONObject("response");
                        if (json != null) {
                            spUtil.putString("userName", json.optString("userName"));
                            spUtil.putString("userInfo", json.toString());
                        }
                        // 重新显示已保存的用户信息
                        showData();
                    } else {
                        // On a rejected login, LASTLOGIN_TIME is set to 1000 and the server's
                        // message is shown.
                        Constant.LASTLOGIN_TIME = 1000;
                        MethodUtil.toast(UserInfoActivityOld.this,jo.optString("msg"));
                    }
                } else {
                    MethodUtil.toast(UserInfoActivityOld.this, "网络故障,请稍候再试!");
                }
            }

        };

        HttpUtil httpUtil = new HttpUtil(this, map, url, true, callback);
        httpUtil.execute();

    }


    private void toSave() {
        // Writes the number and password back to preferences and stamps LASTLOGIN_TIME with the
        // current time.
        spUtil.putString("number", number);
        spUtil.putString("pwd", pwd);
        Constant.LASTLOGIN_TIME =System.currentTimeMillis();
    }

    @Override
    public String setTitle() {
        return isFromLogin?"完善用户信息":"用户信息";
    }


}
