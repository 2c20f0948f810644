/*
 * Logs a user in with a phone number and an SMS code, using two chained requests. toLogin checks
 * the input and posts the code. beforeGetPassword turns the response into the user and json
 * fields, then getPassword fetches an encrypted password for that user and decrypts it. setInfo
 * persists everything and routes onward the same way as the invite-code login. The get-code button
 * hands SMSLoginHandler to LoginUtils.getRandomCode, which drives the button's countdown, and its
 * callback stores the issued code in randomCode, which toLogin compares against the typed code.
 */
package com.zalvafen.vhealth.ui.fragments;

import com.zalvafen.vhealth.util2.Validators;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.http.tasks.BeHaviousTask;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.interf.RandomCallBackInterface;
import com.zalvafen.vhealth.ui.activities.FavoriteActivity;
import com.zalvafen.vhealth.ui.activities.SelectPatientActivity;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.DES3UtilForPwd;
import com.zalvafen.vhealth.utils.LockPatternUtils;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.LoginUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.MyJsonObject;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description 短信登入
 */
public class SMSLoginFragment extends BaseFragment {

    private EditText edPhoneNumber, edCode;
    private CheckBox cb;

    /**
     * Set only in beforeGetPassword on success and read in setInfo, so setInfo is valid only after
     * that step.
     */
    private User user;
    private JSONObject json;
    private String cmd;
    private boolean isToDoc;
    private boolean isFromLockPattern;
    private PrefsStore spUtil;
    private Button btnGetCode;
    private SMSLoginHandler smsLoginHandler;
    /**
     * Stays null until the get-code callback fires; a later get-code request replaces it.
     */
    private String randomCode;

    public static SMSLoginFragment newInstance() {
        SMSLoginFragment smsLoginFragment = new SMSLoginFragment();
        return smsLoginFragment;
    }

    @Override
    protected boolean addHeadBar() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_sms_login;
    }

    @Override
    public void bindViews(View view) {
        setBaseTitle(getResources().getString(R.string.sms_login));
        AppManager.getInstance().addActivity4(getActivity());
        spUtil = MethodUtil.getSpUtil(getActivity());
        edCode = (EditText) findView(R.id.etcode);
        edPhoneNumber = (EditText) findView(R.id.etnumber);
        cb = (CheckBox) findView(R.id.cb);
        btnGetCode = (Button) findViewAttachOnclick(R.id.open_setmeal_tv_getcode);
        cb.setChecked(true);
        Button confirm = (Button) findViewAttachOnclick(R.id.confirm);
        findViewAttachOnclick(R.id.disclaimer);
        confirm.setText(getResources().getString(R.string.login_right_now));

        Bundle bundle = getArguments();
        cmd = bundle.getString("cmd");
        isToDoc = bundle.getBoolean("isToDoc");
        isFromLockPattern = bundle.getBoolean("isFromLockPattern");
        // An optional phoneNumber argument prefills the phone field.
        String tempPhoneNumber = bundle.getString("phoneNumber");
        if (!TextUtils.isEmpty(tempPhoneNumber)) {
            edPhoneNumber.setText(tempPhoneNumber);
        }
        // The handler keeps a weak reference to this fragment and is handed to getRandomCode on
        // each get-code click.
        smsLoginHandler = new SMSLoginHandler(SMSLoginFragment.this);
    }

    /**
     * An invalid phone number returns without a toast here; then an empty code, a code that
     * differs from randomCode, and an unticked agreement each show a toast and stop.
     */
    private void toLogin() {
        String strNumber = edPhoneNumber.getEditableText().toString();
        if (!Validators.isValidPhone(strNumber)) {
            return;
        }
        String authCode = edCode.getEditableText().toString();
        if (TextUtils.isEmpty(authCode)) {
            MethodUtil.toast(getActivity(), "验证码不能为空");
            return;
        }
        // The local check applies only once a code has been received; for example, randomCode
        // "4821" with typed "4812" stops here. When no code was requested in this instance, any
        // non-empty code goes to the server.
        if (!TextUtils.isEmpty(randomCode) && !randomCode.equals(authCode)) {
            ToastUtils.showShortToast(getString(R.string.check_code_right));
            return;
        }
        if (!cb.isChecked()) {
            MethodUtil.toast(getActivity(), getActivity().getResources().getString(R.string.protocol_note));
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneNumber", strNumber);
        map.put("authCode", authCode);
        // The sign covers the current milliseconds joined to the SMS code, for example time 1000
        // and code "4821" give "10004821".
        String pkStr = System.currentTimeMillis() + authCode;
        String sign = MethodUtil.encryptByPk(pkStr, getActivity());
        map.put("sign", sign);
        map.put("channel", "1");
        String path = "https://api.service.example:8020/health//user/loginByAuthCode.do";
        HttpUtil util = new HttpUtil(getActivity(), map, path, true, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object obj) {
                if (obj != null) {
                    beforeGetPassword(obj);
                } else {
                    MethodUtil.toast(getActivity(), "网络故障,请稍候再试!");
                }
            }
        });
        util.execute();
    }

    /**
     * On "0000" the response object is mapped to a User and the chain continues. A null user shows
     * a toast and stops. Any other code sets Constant.LASTLOGIN_TIME to 1000 and shows the server
     * message.
     */
    private void beforeGetPassword(Object obj) {
        JSONObject jo = (JSONObject) obj;
        String code = jo.optString("resultCode");
        if ("0000".equals(code)) {
            json = jo.optJSONObject("response");
            user = MyJsonObject.toJava(json, User.class);
            if (user != null) {
                // The login info id is passed as text, so an id of 42 becomes "42" before it goes
                // into getSigh.
                getPassword(user.getPhoneNumber(), String.valueOf(user.getLoginInfoId()));
            } else {
                MethodUtil.toast(getActivity(), "test");
            }
        } else {
            Constant.LASTLOGIN_TIME = 1000;
            MethodUtil.toast(getActivity(), jo.optString("msg"));
        }
    }

    /**
     * Unlike the invite-code flow, userName and userInfo are always overwritten here, because json
     * was already confirmed to produce a user.
     */
    private void setInfo(String pwd) {
        spUtil.putString("userName", json.optString("userName"));
        spUtil.putString("userInfo", json.toString());
        String number = user.getPhoneNumber();
        // Saves the password decrypted in getPassword, together with the phone number from the
        // parsed user.
        LoginUtils.toSave(spUtil, number, pwd);
        if (isFromLockPattern) {
            LockPatternUtils lockPatternUtils = new LockPatternUtils(getActivity());
            lockPatternUtils.clearLock();
            spUtil.putBoolean("is_lockpattern", false);
            AppManager.getInstance().finishAllLockPartternActivity();
        }
        String isNumberCdma = MethodUtil.getIsNumberCdma(spUtil, number);

        if (isNumberCdma.length() == 0) {
            isCDMA();
        }
        String strIdCard = MethodUtil.getIdCard(spUtil);
        // is_show_user defaults to true; with an empty stored ID card the screen only returns
        // RESULT_OK and closes, otherwise toContinueLogin chooses the next screen.
        if (spUtil.getBoolean("is_show_user", true) && strIdCard != null && strIdCard.length() == 0) {
            getActivity().setResult(getActivity().RESULT_OK);
            AppManager.getInstance().finishActivity4();
            AppManager.getInstance().finishActivity4();
        } else {
            toContinueLogin();
        }
        spUtil.putBoolean("hasQuick", true);
        toLoginBehavior();
    }

    /**
     * Builds the request from the phone number and a sign derived from the id. A null result is
     * dropped without any message, and a "0000" result has its response text decrypted with
     * DES3UtilForPwd before it is passed to setInfo.
     */
    private void getPassword(final String number, String id) {
        LogUtils.i(id);
        Map<String, String> map = RequestDao.getPassword4Sign(number, MethodUtil.getSigh(getActivity(), id));
        String path = "https://api.service.example:8020/health//user/getPassword4Sign.do";
        HttpUtil util = new HttpUtil(getActivity(), map, path, false, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object obj) {
                if (obj != null) {
                    if ("0000".equals(((JSONObject) obj).optString("resultCode"))) {
                        String pwd = ((JSONObject) obj).optString("response");
                        String password = DES3UtilForPwd.decrypt(pwd);
                        setInfo(password);
                    } else {
                        String msg = ((JSONObject) obj).optString("msg");
                        MethodUtil.toast(getActivity(), msg);
                    }
                }
            }
        }, true);
        util.execute();
    }

    /**
     * "selectpatient" is checked before isToDoc, and "selectpatientForUrgent" last. RESULT_OK is
     * set and finishActivity4 is called twice whichever branch runs.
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

    private void isCDMA() {
        // Uses the "number" preference, falling back to an empty string, rather than the parsed
        // user's phone number.
        final String number = spUtil.getString("number", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneNumber", number);
        String path = "https://api.service.example:8020/health//other/isCDMAUser.do";
        HttpUtil util = new HttpUtil(getActivity(), map, path, false, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object obj) {
                // A null result or a code other than "0000" leaves the cached carrier value empty,
                // so the lookup runs again at the next login.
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
                    // Caches the answer as "1" or "0" for the number that was queried.
                    MethodUtil.SaveNumberCdma(spUtil, number, isDx ? "1" : "0");
                }
            }
        });
        util.execute();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirm:
                toLogin();
                break;
            case R.id.disclaimer:
                MethodUtil.openUrl(mContext, "http://portal.example/wap_app.html", "");
                break;
            case R.id.open_setmeal_tv_getcode://获取验证码
                // Passes the raw field text to getRandomCode, which also receives the button and
                // handler for the countdown.
                String userName = edPhoneNumber.getEditableText().toString();
                LoginUtils.getRandomCode(getActivity(), userName, btnGetCode, smsLoginHandler, new RandomCallBackInterface() {
                    @Override
                    public void callBack(String tempRandomCode) {
                        // Keeps the issued code for toLogin's comparison.
                        SMSLoginFragment.this.randomCode = tempRandomCode;
                    }
                });
                break;
        }
    }


    /**
     * Being static and holding only a weak reference, the handler does not keep the fragment
     * alive; once the fragment is collected, its messages are ignored.
     */
    static class SMSLoginHandler extends Handler {
        WeakReference<SMSLoginFragment> mFragmentReference;

        public SMSLoginHandler(SMSLoginFragment fragment) {
            mFragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SMSLoginFragment fragment = mFragmentReference.get();
            if (fragment != null) {
                // arg1 carries the countdown value, and only messages with what equal to 123 are
                // handled.
                int currentTime = msg.arg1;
                switch (msg.what) {
                    case 123:
                        // At zero the button is enabled again and shows its retry text. Other
                        // values are written through format_count_down, but only while the
                        // fragment is added, since getActivity is needed for the resources.
                        if (currentTime == 0) {
                            fragment.btnGetCode.setEnabled(true);
                            fragment.btnGetCode.setText("再次获取");
                        } else {
                            if (fragment.isAdded()) {
                                fragment.btnGetCode.setText(String.format(
                                        fragment.getActivity().getResources().getString(R.string.format_count_down),
                                        currentTime));
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
