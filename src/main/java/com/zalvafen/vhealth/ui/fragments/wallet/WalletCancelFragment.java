/*
 * Collects the card number, bank and card owner for the wallet refund, then passes them to the
 * cancel confirmation screen. The head bar's text button starts the check. The fields are checked
 * in a fixed order: the card number must be non-empty and pass Validators.isValidCheckDigit, then
 * the bank must be non-empty, then the owner. The first failure shows a toast and stops. Nothing
 * is sent to the server from this screen.
 */
package com.zalvafen.vhealth.ui.fragments.wallet;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.ui.activities.wallet.WalletCancelConfirmActivity;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.util2.ActivityStackManager;
import com.zalvafen.vhealth.util2.Validators;
import com.zalvafen.vhealth.util3.ScreenUtil;

public class WalletCancelFragment extends BaseFragment {

    private EditText cardOwnerEdit;
    private EditText bankEdit;
    private EditText cardNumEdit;

    public static WalletCancelFragment newInstance() {
        return new WalletCancelFragment();
    }

    @Override
    public void initViews(View view) {
        ActivityStackManager.getInstance().addActivity(activity);

        getHeadBarItem(R.string.user_delete_account);

        // This text button's clicks arrive in onClick as R.id.headbarTextBtn and trigger
        // submitBankInfo.
        getHeadBarTextButton(R.string.choose_next);

        ScreenUtil.adjustWindow(activity);

        cardOwnerEdit = (EditText) findView(R.id.et_card_owner);
        bankEdit = (EditText) findView(R.id.et_bank);
        cardNumEdit = (EditText) findView(R.id.et_card_num);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // 顶部导航栏的点击事件
            case R.id.headbarTextBtn:
                submitBankInfo();
                break;
        }
    }

    private void submitBankInfo() {
        String cardNum = cardNumEdit.getText().toString();

        if (TextUtils.isEmpty(cardNum)) {
            ToastUtils.showResource(R.string.user_bank_card_num_not_null);
            return;
        }

        // A non-empty number must also pass the check-digit test before the other fields are
        // looked at.
        if (!Validators.isValidCheckDigit(cardNum)) {
            ToastUtils.showResource(R.string.user_bank_card_num_not_valid);
            return;
        }

        String bank = bankEdit.getText().toString();

        if (TextUtils.isEmpty(bank)) {
            ToastUtils.showResource(R.string.user_bank_not_null);
            return;
        }

        String cardOwner = cardOwnerEdit.getText().toString();

        if (TextUtils.isEmpty(cardOwner)) {
            ToastUtils.showResource(R.string.user_card_owner_not_null);
            return;
        }

        // The arguments go in the order bank, card number, owner, matching startWithBankInfo's
        // parameters.
        WalletCancelConfirmActivity.startWithBankInfo(activity, bank, cardNum, cardOwner);
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_wallet_cancel;
    }

    @Override
    protected boolean hasHeadBar() {
        return true;
    }
}
