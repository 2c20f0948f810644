/*
 * Adds a home phone number to the VIP account after checking a verification code requested for
 * that number. The code button checks the typed phone and requests a code. On success it shows a
 * toast and hands the button to CountDownHelper with 60. The submit button checks the phone again,
 * requires a non-empty code, and sends the phone, code and function value in an unencrypted
 * JSON-body request. Success closes the host activity.
 */
package com.zalvafen.vhealth.ui.fragments.user.vip;

import com.zalvafen.vhealth.util2.Validators;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.helper.CountDownHelper;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.util.ToastUtils;

public class VipHomeNumValidFragment extends BaseFragment {

    /**
     * Both fields are read fresh on each click. If the user edits the phone in between, the number
     * submitted can differ from the one the code was requested for.
     */
    private EditText phoneEdit, codeEdit;
    /**
     * This is kept as a field because the code-request callback passes it to CountDownHelper after
     * the server answers.
     */
    private TextView codeButton;

    public static VipHomeNumValidFragment newInstance() {
        return new VipHomeNumValidFragment();
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_home_num_valid;
    }

    @Override
    public void initView(View view) {
        setTitle(R.string.user_add_home_number);
        phoneEdit = findView(R.id.et_phone);
        codeEdit = findView(R.id.et_code);
        codeButton = findViewWithClick(R.id.tv_code);
        findViewWithClick(R.id.tv_submit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_code:
                requestValidCode();
                break;
            case R.id.tv_submit:
                submitBinding();
                break;
        }
    }

    private void requestValidCode() {
        String phone = phoneEdit.getText().toString();
        // An invalid phone ends the click here, with no request sent and no toast from this
        // method.
        if (!Validators.isValidPhone(phone)) return;
        new HttpRequest.RequestBuilder()
                .setContext(context)
                .setCacheEnabled(false)
                .addParam("phoneNumber", phone)
                .addParam("function", "ANDROID_FUNCTION_VIP_BIND_HOME_NUM_")
                .setTag("GET_VIP_BIND_CODE")
                .setUrl(UserUrl.URL_VIP_BIND_CODE_GET)
                .build()
                .execute(new ResponseCallback<YjkBaseResponse<String>>(context, true) {
                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        ToastUtils.showToast(R.string.net_error);
                    }

                    @Override
                    public void onFail(YjkBaseResponse<String> response) {
                        super.onFail(response);
                        ToastUtils.showToast(response.getMsg());
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<String> response, boolean isSuc) {
                        super.onSuccess(response, isSuc);
                        ToastUtils.showToast(R.string.user_valid_code_sent);
                        // CountDownHelper is started only after a successful reply, so a failed or
                        // errored request leaves the button as it was.
                        new CountDownHelper().start(VipHomeNumValidFragment.this.context, codeButton, 60);
                    }
                });
    }

    private void submitBinding() {
        String phone = phoneEdit.getText().toString();
        // The phone is checked before the code, so an invalid phone ends the click before the
        // empty-code toast can appear.
        if (!Validators.isValidPhone(phone)) return;
        String validCode = codeEdit.getText().toString();
        if (TextUtils.isEmpty(validCode)) {
            ToastUtils.showToast(R.string.user_valid_code_not_null);
            return;
        }
        new HttpRequest.RequestBuilder()
                .setContext(context)
                .addParam("subPhoneNumber", phone)
                .addParam("function", "ANDROID_FUNCTION_VIP_BIND_HOME_NUM_")
                .addParam("code", validCode)
                .setTag("toAddPhoneNume")
                .setUrl(UserUrl.URL_VIP_HOME_NUMBER_BIND)
                .setEncrypted(false)
                .setCompressed(false)
                .setJsonBody(true)
                .build()
                .execute(new ResponseCallback<BaseResponse>(context, true) {
                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        ToastUtils.showToast(R.string.net_error);
                    }

                    @Override
                    public void onFail(BaseResponse response) {
                        super.onFail(response);
                        ToastUtils.showToast(response.getMsg());
                    }

                    @Override
                    public void onSuccess(BaseResponse response, boolean isSuc) {
                        super.onSuccess(response, isSuc);
                        // Closing the host activity is the only feedback on success; no toast is
                        // shown.
                        VipHomeNumValidFragment.this.finishActivity();
                    }
                });
    }
}
