/*
 * Shows the outcome of a payment or wallet action and hands the exit step to PayHandler.
 * beforeCreate reads the order, result text, success flag, source flag and amount from the intent,
 * and copies the order, source and success into a PayHandlerParam. initBody then fills the tip,
 * amount and icon from those same fields. The back key and the confirm button both pass that param
 * to PayHandler.onPayResult. Orders of type "10" take a wallet branch that splits on busiType 6
 * versus any other value.
 */
package com.zalvafen.vhealth.ui.activities.user.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;
import com.zalvafen.vhealth.ui.helper.pay.PayHandler;
import com.zalvafen.vhealth.util2.ViewUtils;

/**
 * 支付结果页面
 */
public class PayResultActivityNew extends SuperActivity implements View.OnClickListener {

    //非支付功能比如钱包模块，金额可变，不从订单对象中获取，从此字段中获取
    private String amount;
    //金额显示
    private TextView moneyView;
    //标语显示
    private TextView tipsView;
    //支付状态显示
    private ImageView iconView;
    //是否是从我的订单选中的某一项 进来支付的
    private boolean fromPhyDetail;
    /**
     * Read from the "isSuccess" extra, false if absent. Picks the success or error icon for
     * ordinary orders and is handed to PayHandler as the close-only flag.
     */
    private boolean paySuccess;
    //title bar
    private String title;

    /**
     * Null when the intent carries no "order" extra. initContentView reads it without a check, so
     * every launcher must supply one.
     */
    private RegisterOrder order;
    /**
     * Server or caller text shown as the tip for orders that are not wallet orders.
     */
    private String payInfo;

    /**
     * Built before the intent check in beforeCreate, so back and confirm always have a handler and
     * a param even without extras.
     */
    private PayHandler controller;
    private PayHandler.PayHandlerParam state;

    /**
     * Runs before the views exist. It only collects intent data and derives the title, and leaves
     * all view work to initBody.
     */
    @Override
    protected void beforeCreate() {
        super.beforeCreate();

        controller = new PayHandler(this);
        state = new PayHandler.PayHandlerParam();

        Intent intent = getIntent();
        if (null == intent) return;

        order = (RegisterOrder) intent.getSerializableExtra("order");
        payInfo = intent.getStringExtra("payResultInfo");
        fromPhyDetail = intent.getBooleanExtra("isFromPhyDetail", false);
        paySuccess = intent.getBooleanExtra("isSuccess", false);
        amount = intent.getStringExtra("amount");

        // Must come after order is read, because the title depends on its type and busiType.
        initStatusBar();

        // The param keeps the order, the source flag and, as closeOnly, the success flag.
        // PayHandler decides what to do on exit from these alone.
        state.setOrder(order);
        state.setFromPhyDetail(fromPhyDetail);
        state.setCloseOnly(paySuccess);
    }

    /**
     * Despite its name, only sets title. It stays null when there is no order, and setTitle
     * returns it as is.
     */
    private void initStatusBar() {
        if (null == order) return;
        title = getString(R.string.pay_result);

        // Wallet orders: busiType 6 (recharge) gets a blank two-space title, while any other
        // busiType, such as 7 from startForWallet, gets the application-success text.
        if ("10".equals(order.getOrderType())) {
            String top = getString(R.string.user_wallet_title_application_success);
            title = 6 != order.getBusiType() ? top : "  ";
        }
    }

    @Override
    public void initBody() {
        moneyView = findView(R.id.tvMoney);
        tipsView = findView(R.id.tvPayTips);
        iconView = findView(R.id.ivSuccess);

        findViewWithClick(R.id.tvConfirm, this);

        // Called last, so the three views found above are non-null when it writes to them.
        initContentView();
    }

    /**
     * In the wallet branch the icon is left as laid out and the amount stays visible. Only
     * ordinary orders switch icon and visibility on paySuccess.
     */
    private void initContentView() {
        //此时的申请指的是钱包申请
        if ("10".equals(order.getOrderType())) {
            //recharge success && application success
            String tip;
            String fee;
            //此处的6指的充值为钱包支付，7指的退款为钱包支付
            if (6 == order.getBusiType()) {
                // Recharge formats the amount extra into the text. Fee is not used here because
                // wallet callers pass the amount separately.
                tip = getString(R.string.user_wallet_title_recharge_success);
                fee = getString(R.string.user_wallet_charge_amount, amount);
            } else {
                // Every other wallet busiType shows the application-success tip with the fixed
                // refund text and no amount.
                tip = getString(R.string.user_wallet_title_application_success);
                fee = getString(R.string.user_wallet_tips_refund);
            }

            tipsView.setText(tip);
            moneyView.setText(fee);
        } else {
            tipsView.setText(payInfo);
            if (paySuccess) {
                iconView.setImageResource(R.mipmap.img_pay_success);
                ViewUtils.show(moneyView);
                // Fee is shown as it is stored on the order, behind a yuan sign and a space, e.g.
                // "￥ 25.00" for a fee of "25.00".
                moneyView.setText(String.format("￥ %s", order.getFee()));
            } else {
                iconView.setImageResource(R.mipmap.img_pay_error);
                ViewUtils.hide(moneyView);
            }
        }
    }

    /**
     * Does not call super, so pressing back does not finish the screen on its own. Leaving is up
     * to onPayResult.
     */
    @Override
    public void onBackPressed() {
        initTitleBar();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvConfirm) initTitleBar();
    }

    /**
     * Same exit path as the confirm button: it only forwards the shared state to the controller.
     */
    private void initTitleBar() {
        controller.onPayResult(state);
    }

    @Override
    public String setTitle() {
        return title;
    }

    /**
     * Builds a minimal wallet order with busiType 7, so the refund branch is shown. No amount is
     * passed, and that branch does not need one.
     */
    public static void startForWallet(Activity activity, boolean isSuccess) {
        RegisterOrder order = new RegisterOrder();
        order.setOrderType("10");
        order.setBusiType(7);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isSuccess", isSuccess);
        bundle.putSerializable("order", order);
        ActivityLauncher.launchActivity(activity, PayResultActivityNew.class, bundle);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected boolean hasTitleStub() {
        //有titleStub
        return true;
    }
}
