/*
 * Privacy consent screen whose outcome the caller reads from its result. The license line gets two
 * clickable spans that open the privacy policy page and the usage agreement page. The checkbox
 * enables the submit button, which returns RESULT_OK, while the exit button returns result code
 * 999. Back presses are ignored, so the back key cannot close the screen.
 */
package com.zalvafen.vhealth.module.splash.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;

/**
 * 隐私政策
 */
public class PrivacyTipsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_tips);
        initViews();
    }

    private void initViews() {
        TextView contentTv = (TextView) findViewById(R.id.tv_content);
        // Lets the long policy text scroll inside its TextView.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView tvLicense = (TextView) findViewById(R.id.tv_license);
        String licenseText = "我已阅读并同意《用户隐私政策》、《使用协议》";

        SpannableString licence = new SpannableString(licenseText);
        // Offsets are character indices into licenseText. 7 to 15 (end exclusive) covers 《用户隐私政策》,
        // eight characters with brackets, and 16 to 22 covers 《使用协议》. Any edit to the text means
        // recomputing both ranges.
        licence.setSpan(new ProtocolLinkSpan("https://weixin.portal.example/v2.0.0/static/pages/private_protocol.html", PrivacyTipsActivity.this), 7, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        licence.setSpan(new ProtocolLinkSpan("https://weixin.portal.example/staticpages/notice.html", PrivacyTipsActivity.this), 16, 22, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
        tvLicense.setMovementMethod(LinkMovementMethod.getInstance());
        tvLicense.setText(licence);
        final TextView submitView = (TextView) findViewById(R.id.tv_submit);
        final TextView btCancle = (TextView) findViewById(R.id.tv_exit);
        CheckBox cbLicense = (CheckBox) findViewById(R.id.cb_license);
        cbLicense.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires only on changes, so the submit button's state before the first toggle is
                // whatever the layout defines.
                submitView.setEnabled(isChecked);
                if (isChecked) {
                    submitView.setTextColor(Color.WHITE);
                } else {
                    submitView.setTextColor(Color.DKGRAY);
                }
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // RESULT_OK signals consent; the empty Intent carries no extras.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        btCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Callers must check for 999 to tell an exit apart from consent.
                setResult(999, intent);
                finish();
            }
        });
    }

    /**
     * Not calling super also keeps back from finishing the activity with the default
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    /**
     * Link span drawn without underline in R.color.newcolor. It opens its url through
     * UriLinkHelper with the activity as context.
     */
    private class ProtocolLinkSpan extends ClickableSpan {
        private String url;
        private Context context;


        ProtocolLinkSpan(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // The colour is resolved through the application context rather than the span's own
            // context.
            ds.setColor(ContextCompat.getColor(YjkApplication.getContext(), R.color.newcolor));
        }

        @Override
        public void onClick(View widget) {
            UriLinkHelper.openLink(context, url);
        }
    }
}
