/*
 * A consent dialog showing linked agreement titles, a checkbox and two buttons. onCreateDialog
 * builds the view, turns two ranges of the consent sentence into ProtocolLinkSpans that open their
 * pages, and keeps the checkbox for onClick. A right tap reaches the PrivacyClickListener only
 * once the checkbox is ticked; otherwise a toast asks the user to agree. A left tap always reaches
 * the listener, and neither tap closes the dialog by itself.
 */
package com.zalvafen.vhealth.ui.widget.dialogf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.util3.ScreenUtil;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;

public class PrivacyDialogF extends BaseDialogFragment {
    private PrivacyClickListener listener;
    private CheckBox licenseCheckBox;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        //调整宽高
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            // The window is 85% of the screen width; for example, 1080 px gives (int) 918.0 = 918
            // px.
            wlp.width = (int) (0.85 * ScreenUtil.getScreenWidth(YjkApplication.getContext()));
            window.setAttributes(wlp);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BlackProgressDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.privacy_dialog, null);
        TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
        TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
        TextView tvLicense = (TextView) view.findViewById(R.id.tv_license);
        String content = "我已阅读并同意《用户隐私政策》、《使用协议》";
        SpannableString spannableString = new SpannableString(content);
        String url1 = "https://portal.example/v2.0.0/static/pages/private_protocol.html";
        ProtocolLinkSpan protocolLinkSpan1 = new ProtocolLinkSpan(url1);
        // Characters 7 to 14 of the sentence are the first bracketed title with its brackets, and
        // the exclusive end index 15 leaves the separator after it unlinked. Editing the sentence
        // means moving these offsets.
        spannableString.setSpan(protocolLinkSpan1, 7, 15, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        String url2 = "https://portal.example/staticpages/notice.html";
        ProtocolLinkSpan protocolLinkSpan2 = new ProtocolLinkSpan(url2);
        // Characters 16 to 21 are the second bracketed title, running up to the end of the
        // 22-character sentence.
        spannableString.setSpan(protocolLinkSpan2, 16, 22, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tvLicense.setMovementMethod(LinkMovementMethod.getInstance());
        tvLicense.setText(spannableString);
        // Kept in a field because onClick reads its state at tap time.
        licenseCheckBox = (CheckBox) view.findViewById(R.id.cb_license);

        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_left:
                if (listener != null) {
                    listener.onLeftClick(this);
                }
                break;
            case R.id.tv_right:
                // Consent is checked at tap time, so ticking the box later makes the same button
                // work.
                if (licenseCheckBox.isChecked()) {
                    if (listener != null) {
                        listener.onRightClick(this);
                    }
                } else {
                    ToastUtils.showLong("请阅读并同意协议！");
                }
                break;
        }
    }

    public interface PrivacyClickListener {
        void onLeftClick(PrivacyDialogF privacyDialogF);

        void onRightClick(PrivacyDialogF privacyDialogF);
    }

    /**
     * An inner, not static, class, so onClick can open the page through the hosting activity.
     */
    private class ProtocolLinkSpan extends ClickableSpan {
        private String url;

        ProtocolLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Drawn as coloured text without the default link underline.
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(YjkApplication.getContext(), R.color.deepred));

        }

        @Override
        public void onClick(View widget) {
            UriLinkHelper.openLink(getActivity(), url);
        }
    }
}
