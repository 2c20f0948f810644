/*
 * Tops up the wallet, either with a preset 100, 200 or 300 button or with a typed amount, then
 * creates a recharge order and opens the payment chooser. selectAmount and the text watcher keep
 * the three preset flags and the text field mutually exclusive. On confirm, initStatusBar turns
 * the choice into whole fen, stores a two-decimal yuan string in amountText and calls
 * WalletBusiness.chargeWallet. orderCallback then builds a type "10", busiType 6 order from the
 * returned id and amountText and starts SelectPayActivity. A touch outside a focused EditText
 * hides the keyboard.
 */
package com.zalvafen.vhealth.ui.activities.wallet;

import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.payment.WalletBusiness;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.user.pay.SelectPayActivity;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.storage.AppState;
import com.zalvafen.vhealth.util2.DecimalUtils;

import java.text.DecimalFormat;

public class WalletRechargeActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Shows the current wallet balance. It is refreshed in onResume.
     */
    private TextView balanceView;
    private EditText amountInput;

    //三种预存金方式
    private TextView hundredButton;
    private TextView twoHundredButton;
    private TextView threeHundredButton;
    //三种按钮可以任选其一
    private boolean hundredSelected = false;
    private boolean twoHundredSelected = false;
    private boolean threeHundredSelected = false;

    /**
     * Yuan string of the last submitted amount. It is set just before chargeWallet so that
     * orderCallback can put it on the new order as its fee.
     */
    private String amountText;

    private WalletBusiness rechargeService;
    /**
     * When typing starts while a preset is selected, it clears all three flags. It passes
     * hintClear false so that it does not reset the text being edited.
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //输入状态 按钮之间切换互斥
            if (!hundredSelected && !twoHundredSelected && !threeHundredSelected) return;
            selectAmount(false, false, false, false);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Handles the order-creation reply. The progress dialog uses the "order creating" text and
     * cannot be cancelled while the order is being created.
     */
    private CacheableCallback orderCallback = new CacheableCallback<YjkBaseResponse<String>>(this, true) {
        @Override
        public void onEmpty(YjkBaseResponse<String> bean) {
            onOrderEmpty(bean);
        }

        @Override
        public void onSuccess(YjkBaseResponse<String> bean, boolean isCached) {
            onOrderCreated(bean, isCached);
        }

        // The response body is taken as the new order id. Type "10" with busiType 6 is the
        // combination PayResultActivityNew later shows as a recharge.
        public void onOrderCreated(YjkBaseResponse<String> bean, boolean isCached) {
            String id = bean.getResponse();

            RegisterOrder order = new RegisterOrder();
            order.setOrderType("10");
            order.setOrderId(id);
            order.setFee(amountText);
            order.setBusiType(6);
            SelectPayActivity.startActivity(WalletRechargeActivity.this.activity, order);
        }

        @Override
        public void onFailed(int errorCode) {
            super.onFailed(errorCode);
            ErrorMessages.getErrorMessage(WalletRechargeActivity.this.activity, errorCode);
        }

        // An empty reply shows the server's message as a short toast, after the base empty
        // handling.
        public void onOrderEmpty(YjkBaseResponse<String> bean) {
            super.onEmpty(bean);
            ToastUtils.showShort(bean.getMsg());
        }

        @Override
        protected int setDialogMsgId() {
            return R.string.user_wallet_order_creating;
        }

        @Override
        protected boolean setCancelable() {
            //预存金创建订单时不能取消
            return false;
        }
    };

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        // The shared WalletBusiness instance is fetched before the body is built, so confirm can
        // use it at once.
        rechargeService = WalletBusiness.getInstance();
    }

    @Override
    public void initBody() {
        balanceView = findView(R.id.tvFee);
        amountInput = findView(R.id.etMoney);

        hundredButton = findViewWithClick(R.id.tvOneHundred, this);
        twoHundredButton = findViewWithClick(R.id.tvTwoHundred, this);
        threeHundredButton = findViewWithClick(R.id.tvThreeHundred, this);

        amountInput.addTextChangedListener(amountWatcher);
        findViewWithClick(R.id.tvConfirm, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String fee = AppState.getWallet().getBalance();
        // The stored balance passes through divideSafe with divisor 100 and two decimals before
        // the yuan sign is added, the same 100 scale initStatusBar uses to turn yuan into fen.
        // Running this in onResume reads it again each time the screen returns to the front.
        fee = DecimalUtils.divideSafe(fee, "100", 2);
        balanceView.setText("￥" + fee);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm://点击确定确认充值
                initStatusBar();
                break;
            case R.id.tvOneHundred://一百元
                // Each preset passes hintClear true, which empties the typed amount so the two
                // kinds of input never both apply.
                selectAmount(true, false, false, true);
                break;
            case R.id.tvTwoHundred://二百元
                selectAmount(false, true, false, true);
                break;
            case R.id.tvThreeHundred://三百元
                selectAmount(false, false, true, true);
                break;
        }
    }

    /**
     * Despite its name, this is the confirm handler. A preset wins over the text field. An empty
     * field shows a toast and stops. Otherwise the amount is converted to fen and an order is
     * requested.
     */
    private void initStatusBar() {
        //充值金额
        float amountFen;
        // The hundred preset gives 100 × 100 = 10000 fen, so fee becomes "10000" and amountText
        // "100.00". The other two presets give 20000 and 30000.
        if (hundredSelected)//一百元
            amountFen = Float.parseFloat(DecimalUtils.multiply("100", "100"));
        else if (twoHundredSelected)//二百元
            amountFen = Float.parseFloat(DecimalUtils.multiply("200", "100"));
        else if (threeHundredSelected)//三百元
            amountFen = Float.parseFloat(DecimalUtils.multiply("300", "100"));
        else {
            //输入自定义金额
            String amount = amountInput.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                ToastUtils.showResource(R.string.user_wallet_not_null);
                return;
            }

            // The typed yuan value is scaled to fen here. The int cast below drops any fraction.
            amountFen = Float.parseFloat(DecimalUtils.multiply(amount, "100"));
            // Zero, negative and sub-fen amounts are rejected.
            if ((int) amountFen <= 0) {
                ToastUtils.showResource(R.string.user_wallet_not_zero);
                return;
            }
        }

        String phoneNum = AppState.getWallet().getPhoneNumber();
        // Whole fen sent to the server. For example, typed "12.345" gives 1234.5, the cast keeps
        // 1234, fee is "1234" and amountText is "12.34".
        String fee = String.valueOf((int) amountFen);

        DecimalFormat format = new DecimalFormat("0.00");
        // Converts fen back to yuan with exactly two decimals for display and for the order fee.
        amountText = format.format(Float.parseFloat(fee) / 100.0f);
        //创建充值订单
        rechargeService.chargeWallet(phoneNum, fee, orderCallback);
    }

    @Override
    public String setTitle() {
        return getString(R.string.user_wallet_recharge);
    }

    /**
     * Sets the three flags and their backgrounds in one place, so at most one preset is ever
     * highlighted.
     */
    private void selectAmount(boolean hundred, boolean twoHundred, boolean threeHundred, boolean hintClear) {
        if (hintClear) {
            //切换按钮，手动输入情况下的清空
            amountInput.setText("");
            // Clearing the text happens before the flags change. The watcher fires on this setText
            // and would otherwise wipe the selection just made.
            amountInput.clearFocus();
        }
        //互斥
        hundredSelected = hundred;
        twoHundredSelected = twoHundred;
        threeHundredSelected = threeHundred;

        // The selected preset gets wallet_chargeon and the others go back to wallet_charge.
        hundredButton.setBackgroundResource(hundredSelected ? R.drawable.wallet_chargeon : R.drawable.wallet_charge);
        twoHundredButton.setBackgroundResource(twoHundredSelected ? R.drawable.wallet_chargeon : R.drawable.wallet_charge);
        threeHundredButton.setBackgroundResource(threeHundredSelected ? R.drawable.wallet_chargeon : R.drawable.wallet_charge);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_wallet_recharge;
    }

    @Override
    protected boolean hasTitleStub() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a finger-down is checked, so drags and lifts do not toggle the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();

            if (isTouchOutsideEdit(view, event)) {
                hideKeyboard(view.getWindowToken());
            }
        }

        // The event is always passed on, so hiding the keyboard never swallows the tap.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns false when no view has focus or the focused view is not an EditText. Otherwise it
     * compares the touch point with the field's rectangle in window coordinates. For a field at
     * left 40, top 300, width 600 and height 100, only 40 < x < 640 and 300 < y < 400 counts as
     * inside, and the edges count as outside.
     */
    private boolean isTouchOutsideEdit(View v, MotionEvent event) {
        boolean isOutside = false;

        if (v != null && (v instanceof EditText)) {
            int[] lp = {0, 0};
            v.getLocationInWindow(lp);

            int top = lp[1];
            int left = lp[0];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            isOutside = !(event.getX() > left
                    && event.getX() < right
                    && event.getY() > top
                    && event.getY() < bottom);
        }

        return isOutside;
    }

    /**
     * A null window token is ignored. HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it
     * explicitly.
     */
    private void hideKeyboard(IBinder binder) {
        if (binder != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Unlike the other wallet launchers, there is no null check on context here.
     */
    public static void startActivity(Context context) {
        ActivityLauncher.startActivity(context, WalletRechargeActivity.class);
    }

}
