/*
 * Activates a body-check card from a typed card number and password, using two requests.
 * verifyCard checks that both fields are filled and asks BCCardBusiness to check the card. When
 * the server reports that it can be activated, a dialog shows the card's activation tip, and
 * confirming sends the activation with the same stored number and password. Success posts a
 * CardStateEvent whose second value is 2 when launched from a QR code and 1 otherwise, then closes
 * the screen. The right scan icon leads to QRCodeActivateActivity and is hidden when this screen
 * came from a QR code.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.card;

import com.zalvafen.vhealth.util.LogUtils;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.BCCardBusiness;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.model.CardStateEvent;
import com.zalvafen.vhealth.business.event.model.CardActivatedEvent;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.bodycheck.BCCardDetailBean;
import com.zalvafen.vhealth.domain.bodycheck.BCCardVerifyBean;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 根据账号密码激活
 */
public class AccPwdActivateActivity extends SuperActivity implements View.OnClickListener {

    private EditText accountInput;
    private EditText passwordInput;
    private boolean fromQrCode;

    /**
     * Set on each verify press and read again by the dialog's confirm, so activation uses exactly
     * the values that were checked; later edits to the fields are ignored until the next press.
     */
    private String cardNo = "";
    private String cardPassword = "";

    /**
     * Callback for the check request; onError shows a fixed string and logs the code without
     * calling super, unlike onFailure.
     */
    private ResponseCallback<YjkBaseResponse<BCCardVerifyBean>> verifyCallback = new ResponseCallback<YjkBaseResponse<BCCardVerifyBean>>(this, true) {
        @Override
        public void onError(int errorCode) {
            ToastUtils.showMessage(getResources().getString(R.string.bc_tips_loading_error));
            LogUtils.error(errorCode + "");
        }

        @Override
        public void onFailure(YjkBaseResponse<BCCardVerifyBean> yjkBaseResponse) {
            super.onFailure(yjkBaseResponse);
            ToastUtils.showMessage(yjkBaseResponse.getMsg());
        }

        @Override
        public void onSuccess(YjkBaseResponse<BCCardVerifyBean> response, boolean fromCache) {
            BCCardVerifyBean verifyBean = response.getResponse();
            // Activation is offered only when canActive is exactly the string "1"; if it is "1"
            // but there is no card info, neither a dialog nor a toast appears. Any other value
            // shows the server message.
            if ("1".equals(verifyBean.getCanActive())) {
                BCCardDetailBean detailBean = verifyBean.getCardInfo();
                if (detailBean != null) {
                    showActivateDialog(detailBean.getActiveTip());
                }
            } else {
                ToastUtils.showMessage(response.getMsg());
            }

        }

        @Override
        protected int getLoadingTextRes() {
            return R.string.bc_loading_check_card;
        }
    };

    /**
     * Confirm starts the activation; cancel closes the screen instead of returning to the form.
     */
    private void showActivateDialog(String content) {
        ConfirmDialog2.createWithButtons(content, getResources().getString(R.string.bc_label_activate_cancel), getResources().getString(R.string.bc_label_activate_right_now), this, new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onConfirm() {
                BCCardBusiness.activateCard(AccPwdActivateActivity.this, cardNo, cardPassword, activateCallback);
            }

            @Override
            public void onCancel() {
                finish();
            }
        }).show();
    }

    /**
     * Callback for the activation request; any success response shows its message and ends through
     * finishWithActivation.
     */
    private ResponseCallback<BaseResponse> activateCallback = new ResponseCallback<BaseResponse>(this, true) {
        @Override
        public void onError(int errorCode) {
            ToastUtils.showMessage(getResources().getString(R.string.bc_tips_loading_error));
            LogUtils.error(errorCode + "");
        }

        @Override
        public void onFailure(BaseResponse baseResponse) {
            super.onFailure(baseResponse);
            ToastUtils.showMessage(baseResponse.getMsg());
        }

        @Override
        public void onSuccess(BaseResponse response, boolean fromCache) {
            ToastUtils.showMessage(response.getMsg());
            finishWithActivation();
        }

        @Override
        protected int getLoadingTextRes() {
            return R.string.bc_loading_activate_card;
        }
    };

    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.bc_title_right_activate_new_card);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_acc_pwd_activate;
    }

    // No SuperActivity hook of this name: back closes the screen there.
    protected boolean isCloseOnBack() {
        return true;
    }

    @Override
    public void initBody() {
        setRightIcon(R.mipmap.icon_white_scan, this);
        accountInput = (EditText) findViewById(R.id.acc_acc_pwd_activate);
        passwordInput = (EditText) findViewById(R.id.pwd_acc_pwd_activate);
        Button activateBtn = (Button) findViewById(R.id.activate_acc_pwd_activate);
        activateBtn.setOnClickListener(this);
        // The extra defaults to false when absent, which keeps the scan icon visible.
        fromQrCode = getIntent().getBooleanExtra("isFromQrCode", false);
        if (fromQrCode) {
            rightImageView.setVisibility(View.GONE);
        } else {
            rightImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //验证卡号
            case R.id.activate_acc_pwd_activate:
                verifyCard();
                break;
            case R.id.iv_right:
                //跳转到二维码激活页面
                Intent intent = new Intent(this, QRCodeActivateActivity.class);
                // Opens the QR screen with "isFromHomePage" set to false; this screen is not
                // finished here.
                intent.putExtra("isFromHomePage", false);
                startActivity(intent);
                break;
        }
    }

    private void verifyCard() {
        cardNo = accountInput.getText().toString();
        cardPassword = passwordInput.getText().toString();
        if (TextUtils.isEmpty(cardNo)) {
            ToastUtils.showMessage(getString(R.string.bc_tips_input_right_card_no));
            return;
        }
        if (TextUtils.isEmpty(cardPassword)) {
            ToastUtils.showMessage(getString(R.string.bc_tips_input_right_card_password));
            return;
        }
        BCCardBusiness.checkCard(this, cardNo, cardPassword, verifyCallback);
    }

    private void finishWithActivation() {
        // The second argument marks the launch path: 2 after a QR-code launch, 1 otherwise.
        if (fromQrCode) {
            EventBusHelper.post(new CardStateEvent(true, 2));
        } else {
            EventBusHelper.post(new CardStateEvent(true, 1));
        }
        finish();
    }

    /**
     * EventBus calls this on the main thread for CardActivatedEvent; it closes the screen only for
     * a successful event of type 2, the same number this screen posts for the QR path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cardActivated(CardActivatedEvent event) {
        if (event.isSuccess() && event.getType() == 2) {
            finish();
        }
    }
}
