/*
 * Binds a VIP card to the signed-in user from the card number and password typed on screen. A
 * click on the activate button first checks the user record for an identity card. Without one, it
 * asks for confirmation and opens UserInfoActivity for result with request code 256;
 * onActivityResult resumes the same submission once that screen returns RESULT_OK. The submission
 * checks that both fields are filled, sends the bind request, and on success asks MemberService to
 * refresh the VIP state.
 */
package com.zalvafen.vhealth.ui.fragments.user.vip;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.member.MemberService;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.ui.activities.user.UserInfoActivity;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.util.ToastUtils;

public class VipActiveFragment extends BaseFragment{

    /**
     * These fields are read only when a submission runs, so whatever they hold at that moment is
     * sent, including after the return from the identity screen.
     */
    private EditText cardNumEdit,passwordEdit;

    public static VipActiveFragment newInstance(){
        return new VipActiveFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_active;
    }

    @Override
    public void initView(View view) {
        cardNumEdit = findView(R.id.et_card_num);
        passwordEdit = findView(R.id.et_pass);
        findViewWithClick(R.id.tv_active);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled identity screen, ends here without a submission.
        if (resultCode==Activity.RESULT_OK){
            switch (requestCode){
                // 256 matches the request code passed to UserInfoActivity.startForResult in
                // checkIdentityAndActivate.
                case 256:
                    submitActivation();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_active:
                checkIdentityAndActivate();
                break;
        }
    }

    private void checkIdentityAndActivate() {
        User user = UserManager.getInstance().getUser();
        String idCard = user.getIdentityCard();
        // A null and an empty identity card number both count as missing, because
        // TextUtils.isEmpty treats them the same.
        if (TextUtils.isEmpty(idCard)){
            ConfirmDialog2.create(getString(R.string.login_tips2),context, new ConfirmDialog2.ConfirmListener2() {
                @Override
                public void onConfirm() {
                    UserInfoActivity.startForResult(VipActiveFragment.this.context,null,256);
                }
            }).show();
        }else {
            submitActivation();
        }
    }

    private void submitActivation() {
        String cardNum = cardNumEdit.getText().toString();
        // An empty field stops the submission with its own toast, and the card number is checked
        // first.
        if (TextUtils.isEmpty(cardNum)){
            ToastUtils.showToast(R.string.user_active_card_not_null);
            return;
        }
        String pass = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(pass)){
            ToastUtils.showToast(R.string.user_active_password_not_null);
            return;
        }
        // The password goes through HttpUtils.getSign, and that same result is sent as both
        // cardPwd and newCardPwd.
        new HttpRequest.RequestBuilder()
                .addParam("cardNum",cardNum)
                .addParam("cardPwd", HttpUtils.getSign(pass))
                .addParam("newCardPwd",HttpUtils.getSign(pass))
                .setContext(context)
                .setTag("toBindCard")
                .setUrl(UserUrl.URL_VIP_BIND_CARD_4_CLIENT)
                .build()
                .execute(new ResponseCallback<BaseResponse>(context,true) {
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
                        // The form is not cleared here, and any further screen change is left to
                        // MemberService.refreshVipState.
                        MemberService.refreshVipState(VipActiveFragment.this.context,true);
                    }
                });
    }
}
