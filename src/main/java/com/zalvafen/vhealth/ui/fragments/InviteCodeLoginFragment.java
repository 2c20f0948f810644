/*
 * Logs a user in with an invite code and password, then stores the returned profile and leaves the
 * login screen. bindViews wires the views and reads cmd, isToDoc and isFromLockPattern from the
 * arguments, so the fragment must be created with an arguments bundle. A confirm click runs
 * toLogin, which checks the input and posts the request. On success the callback saves the profile
 * and credentials, clears any lock pattern when launched from one, and starts a one-off carrier
 * lookup through isCDMA. It then either just returns RESULT_OK or routes onward through
 * toContinueLogin, and finally reports a login behaviour.
 */
package com.zalvafen.vhealth.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.http.tasks.BeHaviousTask;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.ui.activities.FavoriteActivity;
import com.zalvafen.vhealth.ui.activities.SelectPatientActivity;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.LockPatternUtils;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.LoginUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description 邀请码登入
 */
public class InviteCodeLoginFragment extends BaseFragment {

    private EditText edInviteCode, edPassword;
    private CheckBox cb;
    /**
     * Holds the typed password between toLogin and the response callback, which reads it again to
     * save the credentials.
     */
    private String strNewPassword = "";
    /**
     * Chooses the next screen in toContinueLogin, where only "selectpatient" and
     * "selectpatientForUrgent" are acted on.
     */
    private String cmd;

    private ImageView btnPWShow;
    private boolean isToDoc;
    private boolean isFromLockPattern;
    private PrefsStore spUtil;

    public static InviteCodeLoginFragment newInstance() {
        InviteCodeLoginFragment inviteCodeLoginFragment = new InviteCodeLoginFragment();
        return inviteCodeLoginFragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_invite_code_login;
    }

    @Override
    protected boolean addHeadBar() {
        return true;
    }

    @Override
    public void bindViews(View view) {
        setBaseTitle(getResources().getString(R.string.invite_code_114));
        AppManager.getInstance().addActivity4(getActivity());
        spUtil = MethodUtil.getSpUtil(getActivity());
        edInviteCode = (EditText) findView(R.id.input_114_invite_code);
        edPassword = (EditText) findView(R.id.etpwd);
        findViewAttachOnclick(R.id.disclaimer);
        btnPWShow = (ImageView) findViewAttachOnclick(R.id.register_pw_show);
        cb = (CheckBox) findView(R.id.cb);
        // Starting checked means toLogin's agreement check passes unless the user unticks the box.
        cb.setChecked(true);
        Button confirm = (Button) findViewAttachOnclick(R.id.confirm);
        confirm.setText(getResources().getString(R.string.btnconfirm));
        Bundle bundle = getArguments();
        cmd = bundle.getString("cmd");
        isToDoc = bundle.getBoolean("isToDoc");
        isFromLockPattern = bundle.getBoolean("isFromLockPattern");
        // Shows the password characters as typed; the register_pw_show click hands the field and
        // icon to LoginUtils.isPWShow to switch this.
        edPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * Checks run in order (invite code, password, agreement) and the first failure shows a toast
     * and sends nothing; only empty text is rejected, so whitespace-only input passes.
     */
    private void toLogin() {
        String strInviteCode = edInviteCode.getEditableText().toString();
        if (TextUtils.isEmpty(strInviteCode)) {
            MethodUtil.toast(getActivity(), "邀请码不能为空");
            return;
        }

        strNewPassword = edPassword.getEditableText().toString();
        if (TextUtils.isEmpty(strNewPassword)) {
            MethodUtil.toast(getActivity(), "密码不能为空");
            return;
        }
        if (!cb.isChecked()) {
            MethodUtil.toast(getActivity(), getActivity().getResources().getString(R.string.protocol_note));
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("inviteCode", strInviteCode);
        // The password is sent as its MD5 digest, while the sign covers the current time in
        // milliseconds joined to the plain password; for example, time 1000 and password "abc"
        // give "1000abc" before encryptByPk.
        map.put("password", MethodUtil.getMD5(strNewPassword));
        String pkStr = System.currentTimeMillis() + strNewPassword;
        String sign = MethodUtil.encryptByPk(pkStr, getActivity());
        map.put("sign", sign);
        map.put("channel", "1");
        String path = "https://api.service.example:8020/health//user/loginByInvite.do";
        HttpUtil util = new HttpUtil(getActivity(), map, path, true, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object obj) {
                // A null result is treated as a network failure and nothing is stored.
                if (obj == null) {
                    MethodUtil.toast(getActivity(), "网络故障,请稍候再试!");
                    return;
                }
                JSONObject jo = (JSONObject) obj;
                String code = jo.optString("resultCode");
                if ("0000".equals(code)) {
                    JSONObject json = jo.optJSONObject("response");
                    // With no response object, the earlier stored userName and userInfo stay, and
                    // getUserInfo below reads those older values.
                    if (json != null) {//若没有数据则不覆盖
                        spUtil.putString("userName", json.optString("userName"));
                        spUtil.putString("userInfo", json.toString());
                    }
                    User user = MethodUtil.getUserInfo(spUtil);
                    String number = user.getPhoneNumber();
                    // Saves the phone number taken from the stored profile with the plain typed
                    // password, not the digest that was sent.
                    LoginUtils.toSave(spUtil, number, strNewPassword);
                    if (isFromLockPattern) {
                        LockPatternUtils lockPatternUtils = new LockPatternUtils(getActivity());
                        lockPatternUtils.clearLock();
                        spUtil.putBoolean("is_lockpattern", false);
                        AppManager.getInstance().finishAllLockPartternActivity();
                    }
                    // Only an empty cached carrier value triggers the lookup; it runs
                    // asynchronously and does not hold up the steps below.
                    String isNumberCdma = MethodUtil.getIsNumberCdma(spUtil, number);
                    if (isNumberCdma.length() == 0) {
                        isCDMA();
                    }
                    String strIdCard = MethodUtil.getIdCard(spUtil);
                    // is_show_user defaults to true; when it is true and the stored ID card is an
                    // empty string, the screen only returns RESULT_OK and closes. A null ID card
                    // or a false flag goes through toContinueLogin instead.
                    if (spUtil.getBoolean("is_show_user", true) && strIdCard != null && strIdCard.length() == 0) {
                        getActivity().setResult(getActivity().RESULT_OK);
                        AppManager.getInstance().finishActivity4();
                        AppManager.getInstance().finishActivity4();
                    } else {
                        toContinueLogin();
                    }
                    // These two steps run after either branch has already asked AppManager to
                    // finish activities.
                    spUtil.putBoolean("hasQuick", true);
                    toLoginBehavior();
                } else {
                    // On any result code other than "0000", Constant.LASTLOGIN_TIME is set to 1000
                    // and the server's msg is shown.
                    Constant.LASTLOGIN_TIME = 1000;
                    MethodUtil.toast(getActivity(), jo.optString("msg"));
                }
            }
        });
        util.execute();
    }

    /**
     * "selectpatient" wins over isToDoc, which wins over "selectpatientForUrgent". When none
     * match, no activity is started, but RESULT_OK is still set and finishActivity4 is still
     * called twice.
     */
    private void toContinueLogin() {
        if ("selectpatient".equals(cmd)) {
            Intent it = new Intent(getActivity(), SelectPatientActivity.class);
            it.putExtra("cmd", "selectpatient");
            startActivity(it);
        } else if (isToDoc) {
            Intent it = new Intent(getActivity(), FavoriteActivity.class);
            it.putExtra("isToDoc", true);
            startActivity(it);
        } else if ("selectpatientForUrgent".equals(cmd)) {
            Intent it = new Intent(getActivity(), SelectPatientActivity.class);
            it.putExtra("cmd", "selectpatientForUrgent");
            startActivity(it);
        }
        getActivity().setResult(getActivity().RESULT_OK);
        AppManager.getInstance().finishActivity4();
        AppManager.getInstance().finishActivity4();
    }

    private void toLoginBehavior() {
        // Runs a BeHaviousTask with a null second argument and the code "2".
        BeHaviousTask task = new BeHaviousTask(getActivity(), null, false, "2");
        task.execute();
    }

    /**
     * Looks up the number stored under the "number" preference, not the profile phone number used
     * by the caller; when it is missing, an empty phone number is sent.
     */
    private void isCDMA() {
        final String number = spUtil.getString("number", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneNumber", number);
        String path = "https://api.service.example:8020/health//other/isCDMAUser.do";
        HttpUtil util = new HttpUtil(getActivity(), map, path, false, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object obj) {
                // A null result or any code other than "0000" leaves is_cdma and the cached value
                // unchanged, so the next login asks again.
                if (obj == null) {
                    return;
                }
                JSONObject jo = (JSONObject) obj;
                String code = jo.optString("resultCode");
                if ("0000".equals(code)) {
                    boolean isDx = false;
                    if (jo.optBoolean("response")) {
                        isDx = true;
                        spUtil.putBoolean("is_cdma", true);
                        LogUtils.i("是电信号");
                    } else {
                        spUtil.putBoolean("is_cdma", false);
                        LogUtils.i("不是电信号");
                    }
                    // Stores the answer as "1" or "0" for that number alongside the is_cdma flag.
                    MethodUtil.SaveNumberCdma(spUtil, number, isDx ? "1" : "0");
                }
            }
        });
        util.execute();
    }

    @Override
    public void onClick(View v) {
        // Lets the base fragment handle the click first, then dispatches on the view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirm:
                toLogin();
                break;
            case R.id.register_pw_show:
                LoginUtils.isPWShow(edPassword, btnPWShow);
                break;
            case R.id.disclaimer:
                MethodUtil.openUrl(mContext, "http://portal.example/wap_app.html", "");
                break;
        }
    }
}
