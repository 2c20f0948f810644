/*
 * Lets a signed-in user change their phone number after confirming it with an SMS code. Tapping
 * the get-code button validates the number and hands it, the button and a countdown handler to
 * LoginUtils.getRandomCode. That method's callback stores the code it receives and the number the
 * code was sent to, and the handler turns each message into button text. Submitting checks the
 * typed code and number against that stored pair and posts the user's details with the new number.
 * On success it writes the number into the cached user record in preferences and closes the
 * activity.
 */
package com.zalvafen.vhealth.ui.fragments;

import com.zalvafen.vhealth.util2.Validators;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.interf.RandomCallBackInterface;
import com.zalvafen.vhealth.utils.LoginUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.MyJsonObject;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * 修改手机号
 */

public class ContactPhoneFragment extends BaseFragment {

    private ContactPhoneHandler contactPhoneHandler;

    private EditText edPhoneNumber;

    private EditText edCode;

    private Button btnGetCode;

    /**
     * Read from preferences when views are bound; its user name, email and identity card are sent
     * with the change request.
     */
    private User user;

    /**
     * Code delivered by the get-code callback; it stays null until a code has been received.
     */
    private String randomCode;

    /**
     * Number the stored code was requested for; submit rejects the form if the field no longer
     * matches it.
     */
    private String codePhone;

    /**
     * Taken from the "callBack" argument; when true, a successful change also sets RESULT_OK on
     * the activity before it finishes.
     */
    private boolean callBack;

    /**
     * Static, and holds the fragment only weakly, so pending countdown messages don't keep a
     * destroyed fragment alive; messages arriving after it has been collected are ignored.
     */
    static class ContactPhoneHandler extends Handler {
        WeakReference<ContactPhoneFragment> mFragmentReference;

        public ContactPhoneHandler(ContactPhoneFragment fragment) {
            mFragmentReference = new WeakReference<ContactPhoneFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ContactPhoneFragment fragment = mFragmentReference.get();
            if (fragment != null) {
                // arg1 carries the seconds left. At 0 the button is re-enabled and shows "再次获取";
                // otherwise, for example, 42 is filled into format_count_down.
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

    public static ContactPhoneFragment newInstance() {
        ContactPhoneFragment fragment = new ContactPhoneFragment();
        return fragment;
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_contact_phone;
    }

    @Override
    public void bindViews(View view) {
        setBaseTitle(getResources().getString(R.string.contact_phone));

        findViewAttachOnclick(R.id.submit_contact_phone);

        btnGetCode = (Button) findViewAttachOnclick(R.id.open_setmeal_tv_getcode);

        edPhoneNumber = (EditText) findView(R.id.etnumber);
        edCode = (EditText) findView(R.id.etcode);
        user = MethodUtil.getUserInfo(spUtil);
        // The bundle is used without a null check, so the caller must set arguments before views
        // are bound. A non-empty phoneNumberExt prefills the number field.
        Bundle bundle = getArguments();

        String phoneNumberExt = bundle.getString("phoneNumberExt");

        callBack = bundle.getBoolean("callBack");

        if (!TextUtils.isEmpty(phoneNumberExt)) {
            edPhoneNumber.setText(phoneNumberExt);
        }

        contactPhoneHandler = new ContactPhoneHandler(this);
    }

    private void submit() {
        final String phoneNumberExt = edPhoneNumber.getText().toString();
        // Validators.isValidPhone decides; an invalid number ends the submit here and no request
        // is sent.
        if (!Validators.isValidPhone(phoneNumberExt)) {
            return;
        }

        String randomCode = edCode.getText().toString();
        if (TextUtils.isEmpty(randomCode)) {
            ToastUtils.showShortToast( "验证码不能为空!");
            return;
        }

        // Passes only when a code has been received, the typed code equals it, and the field still
        // holds the number the code went to. For example, requesting a code for one number and
        // then editing the field to another fails here.
        if (TextUtils.isEmpty(this.randomCode) || !this.randomCode.equals(randomCode)
                || !phoneNumberExt.equals(codePhone)) {
            ToastUtils.showShortToast(getString(R.string.check_code_right));
            return;
        }

        new OkHttpEngine.Builder()
                .addParams("userName", user.getUserName())
                .addParams("email", user.getEmail())
                .addParams("identityCard", user.getIdentityCard())
                .addParams("phoneNumberExt", phoneNumberExt)
                .tag(mContext)
                .alias("submit")
                .url("https://health.app.example:8020/health//user/changeLoginInfo.do")
                .build()
                .execute(new CacheableCallback<YjkBaseResponse<Object>>(mContext) {
                    @Override
                    public void onSuccess(YjkBaseResponse<Object> result, boolean cache) {
                        // The activity is captured first because the fragment may already be
                        // detached when the response arrives; both uses below check it for null.
                        Activity activity = getActivity();
                        ToastUtils.showShortToast( result.getMsg());
                        // Clears the is_updatephone flag, then rereads the stored user. It sets
                        // the new number and writes the user back as JSON under userInfo, so later
                        // reads of the user see the change.
                        ContactPhoneFragment.this.spUtil.putBoolean("is_updatephone", false);
                        User u = MethodUtil.getUserInfo(spUtil);
                        u.setPhoneNumberExt(phoneNumberExt);
                        ContactPhoneFragment.this.spUtil.putString("userInfo",
                                MyJsonObject.toJson(u, null));
                        if (callBack) {
                            Intent intent = new Intent();
                            if (activity != null) {
                                activity.setResult(Activity.RESULT_OK, intent);
                            }
                        }
                        if (activity != null) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onEmpty(YjkBaseResponse<Object> result) {
                        ToastUtils.showShortToast( result.getMsg());
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        ToastUtils.showShortToast( "网络异常!");
                    }
                });
    }

    private void getRandomCode() {
        String strNumber = edPhoneNumber.getText().toString();
        if (!Validators.isValidPhone(strNumber)) {
            return;
        }
        // strNumber is captured by the callback, so codePhone records exactly the number the code
        // was requested for.
        LoginUtils.getRandomCode(getActivity(), strNumber, btnGetCode, contactPhoneHandler, new RandomCallBackInterface() {
            @Override
            public void callBack(String tempRandomCode) {
                randomCode = tempRandomCode;
                codePhone = strNumber;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit_contact_phone:
                submit();
                break;
            case R.id.open_setmeal_tv_getcode:
                getRandomCode();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean addHeadBar() {
        return true;
    }
}
