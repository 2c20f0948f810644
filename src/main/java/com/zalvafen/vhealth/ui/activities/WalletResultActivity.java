/*
 * Shows the result screen after a wallet action, choosing between a top-up message and a
 * submitted-refund message from the boolean "isSuccess" extra. The title and the body both read
 * that same extra, so they always agree, and the right-side button only closes the screen.
 */
package com.zalvafen.vhealth.ui.activities;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;

public class WalletResultActivity extends SuperActivity {

    private TextView tipsView;
    private TextView detailView;

    @Override
    public String getPageTitle() {
        // The extra defaults to false, so a missing flag falls into the application-submitted
        // branch.
        boolean chongzhi = getIntent().getBooleanExtra("isSuccess", false);
        return (chongzhi ? "充值成功" : "申请成功");
    }

    @Override
    public int getLayoutId() {
        return R.layout.wallet_docomplete;
    }

    @Override
    public void initBody() {
        tipsView = (TextView) findViewById(R.id.tv_pay_tips);
        detailView = (TextView) findViewById(R.id.comdetail);

        Button btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("完成");
        btn_right.setTextColor(ContextCompat.getColor(this, R.color.white));
        btn_right.setTextSize(18);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Read again here with the same default as the title, so the body matches the title chosen
        // earlier.
        boolean chongzhi = getIntent().getBooleanExtra("isSuccess", false);
        if (chongzhi) {
            tipsView.setText("充值成功");

            // The "amount" extra is inserted as given between the amount label and the currency
            // unit, with no formatting or validation.
            detailView.setText("充值金额" + getIntent().getStringExtra("amount") + "元");
        } else {
            tipsView.setText("申请已提交");
            detailView.setText("退款预计7个工作日返还至您的账户");
        }
    }



}
