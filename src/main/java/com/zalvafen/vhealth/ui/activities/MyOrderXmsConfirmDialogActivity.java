/*
 * Dialog-style screen that collects a card number before a service order is submitted. The title
 * names the service from the "data" extra, with a fixed name when the extra is missing. The
 * confirm button returns RESULT_OK with a "data" result extra holding either the typed number or
 * "-1" for the no-card choice.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.utils.AppManager;

public class MyOrderXmsConfirmDialogActivity extends SuperActivity {

    private EditText cardNumEdit;

    private android.widget.RadioButton noCardRadio;

    private android.widget.Button confirmButton;

    /**
     * Mirrors the radio's checked state so that a second click can clear it, which a RadioButton
     * does not do on its own.
     */
    private boolean noCardChecked = false;

    private String serviceName;
    private TextView tipView;

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.myorderxmsprograss;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity(this);
        serviceName = getIntent().getStringExtra("data");
        TextView title = (TextView) findViewById(R.id.tv_tips);
        if (serviceName != null) {
            title.setText("使用" + serviceName + "时，请尽量完成以下信息");
        }else {
            title.setText("使用就医小秘书时，请尽量完成以下信息");
        }
        cardNumEdit = (EditText) findViewById(R.id.cardnum);//输入其他卡号
        noCardRadio = (RadioButton) findViewById(R.id.radio0);//没有相关一卡通


        noCardRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the radio empties the text box. Typing afterwards does not uncheck it,
                // and on confirm a checked radio wins over any text.
                if (noCardChecked) {
                    noCardRadio.setChecked(false);
                    noCardChecked = false;
                } else {
                    noCardRadio.setChecked(true);
                    noCardChecked = true;
                    cardNumEdit.setText("");//必须保证单选或输入框二选一，如点击单选则清空文本输入框
                }
            }
        });

        confirmButton = (Button) findViewById(R.id.btn2);
        tipView = (TextView) findView(R.id.tv_hint);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no checked radio and no typed text, only the hint is highlighted and the
                // screen stays open.
                if (!noCardRadio.isChecked() && TextUtils.isEmpty(cardNumEdit.getText().toString())) {
                    ViewUtils.highlight(tipView);
                }else {
                    Intent intent = new Intent();
                    if (noCardRadio.isChecked()) {
                        intent.putExtra("data", "-1");
                    }else {
                        intent.putExtra("data", cardNumEdit.getText().toString());
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

    }

}
