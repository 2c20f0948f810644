/*
 * Resets a forgotten password using an SMS code. The get-code button hands the typed number, the
 * button and a countdown handler to LoginUtils.getRandomCode and keeps the code that method's
 * callback returns. The handler turns each countdown message into button text. Submitting
 * validates number, code and new password, then posts the number, the code, an MD5 of the
 * password, channel "1", a signature and the device IMEI. The activity finishes on success.
 */
package com.zalvafen.vhealth.ui.fragments;

import com.zalvafen.vhealth.util2.Validators;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.interf.RandomCallBackInterface;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.LoginUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 */

public class ForgetPasswordFragment extends BaseFragment {

    private ForgetPasswordHandler forgetPasswordHandler;

    private EditText edCode;

    private EditText edPhoneNumber;

    private EditText edPassword;

    private Button btnGetCode;

    private ImageView btnPWShow;

    /**
     * Last code delivered by the get-code callback.
     */
    private String randomCode;

    /**
     * Holds the fragment only weakly, so queued countdown messages don't keep it alive. arg1 is
     * the seconds left, and 0 re-enables the button with "再次获取".
     */
    static class ForgetPasswordHandler extends Handler {
        WeakReference<ForgetPasswordFragment> mFragmentReference;

        public ForgetPasswordHandler(ForgetPasswordFragment fragment) {
            mFragmentReference = new WeakReference<ForgetPasswordFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ForgetPasswordFragment fragment = mFragmentReference.get();
            if (fragment != null) {
                int currentTime = msg.arg1;
                switch (msg.what) {
                    case 123:// 发送短信验证码
                        //开始倒计时
                        if (currentTime == 0) {
                            fragment.btnGetCode.setEnabled(true);
                            fragment.btnGetCode.setText("再次获取");
                        } else {
                            // isAdded guards getActivity(), which returns null once the fragment
                            // is detached.
                            if (fragment.isAdded()) {
                                fragment.btnGetCode.setText(String.format(fragment.getActivity().getResources().getString(R.string.format_count_down), currentTime));
                            }
                        }

                        break;
                }

            }
        }
    }

    public static ForgetPasswordFragment newInstance() {
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        return fragment;
    }


    @Override
    protected boolean addHeadBar() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_forget_password;
    }

    @Override
    public void bindViews(View view) {
        setBaseTitle(getResources().getString(R.string.forget_password));

        // Registers the hosting activity with AppManager through addActivity4.
        AppManager.getInstance().addActivity4(getActivity());

        edCode = (EditText) view.findViewById(R.id.etcode);
        edPhoneNumber = (EditText) view.findViewById(R.id.etnumber);
        edPassword = (EditText) view.findViewById(R.id.etpwd);

        edPassword.setHint(getResources().getString(R.string.hint_set_new_password));

        btnGetCode = (Button) view.findViewById(R.id.open_setmeal_tv_getcode);

        findViewAttachOnclick(R.id.confirm_forget_password);
        btnGetCode.setOnClickListener(this);

        btnPWShow = (ImageView) view.findViewById(R.id.register_pw_show);
        btnPWShow.setOnClickListener(this);

        // The password starts out shown as plain text; the register_pw_show icon toggles it
        // through LoginUtils.isPWShow.
        edPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        // Arguments must be set before views are bound; a non-empty phoneNumber argument prefills
        // the number field.
        String phoneNumber = getArguments().getString("phoneNumber");
        if (!TextUtils.isEmpty(phoneNumber)) {
            edPhoneNumber.setText(phoneNumber);
        }

        forgetPasswordHandler = new ForgetPasswordHandler(this);
    }

    private void submitNewPassword() {
        String strNumber = edPhoneNumber.getText().toString();

        if (!Validators.isValidPhone(strNumber)) {
            return;
        }

        String randomNum = edCode.getText().toString();

        if (TextUtils.isEmpty(randomNum)) {
            MethodUtil.toast(getActivity(), "验证码不能为空!");
            return;
        }

        if(!TextUtils.isEmpty(randomCode) && !randomCode.equals(randomNum)) {
            ToastUtils.showShortToast(getString(R.string.check_code_right));
            return;
        }

        String pwd = edPassword.getText().toString();

        if (TextUtils.isEmpty(pwd)) {
            MethodUtil.toast(getActivity(), "用户密码不能为空。");
            return;
        }


        // The checks run in order: number, code present, code match, password present. The first
        // failure stops the submit before any request is built.
        Map<String, String> map = new HashMap<>();

        map.put("phoneNumber", strNumber);

        map.put("randomNum", randomNum);

        // Only the MD5 digest goes in the password field; the plain password is used again only
        // inside the signed string.
        String password = MethodUtil.getMD5(pwd);
        map.put("password", password);

        // The signed string is the current time in milliseconds followed by the plain password.
        // For example, time 1000 and password abc give "1000abc", which MethodUtil.encryptByPk
        // turns into the sign parameter.
        String pkStr = System.currentTimeMillis() + pwd;

        map.put("channel", "1");

        String sign = MethodUtil.encryptByPk(pkStr, getActivity());

        map.put("sign", sign);

        map.put("imei", MethodUtil.getIMEI(getActivity()));

        // The whole parameter map is passed at once, with no tag or alias set.
        new OkHttpEngine.Builder()
                .url("https://health.app.example:8020/health//user/forgetPassword.do")
                .setParams(map)
                .build()
                .execute(new CacheableCallback<YjkBaseResponse<Object>>(mContext, true ,true) {
                    @Override
                    public void onSuccess(YjkBaseResponse<Object> result, boolean cache) {
                        // The base onSuccess runs before the activity is finished.
                        super.onSuccess(result, cache);

                        finishActivity();

                    }
                });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.confirm_forget_password:
                submitNewPassword();
                break;
            case R.id.register_pw_show:
                LoginUtils.isPWShow(edPassword, btnPWShow);
                break;
            case R.id.open_setmeal_tv_getcode:
                // Passes the number field's text as typed; the callback only stores the code.
                LoginUtils.getRandomCode(getActivity(), edPhoneNumber.getText().toString(), btnGetCode, forgetPasswordHandler,new RandomCallBackInterface() {
                    @Override
                    public void callBack(String tempRandomCode) {
                        randomCode = tempRandomCode;
                    }
                });
                break;
        }
    }
}
