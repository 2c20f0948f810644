/*
 * Password login screen. initViews ties the license checkbox to the login button, clears the
 * password whenever the phone text changes, fills in the last phone used and attaches touch
 * tracking. onClick routes login, forgot-password, show-password and a developer-only shortcut.
 * submitLogin checks the input and passes Base64-encoded credentials to LoginManager. The screen
 * closes when a GenericEvent reaches the bus subscription that isEventBusEnabled turns on.
 */
package com.zalvafen.vhealth.ui.fragments.user;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.analytics.UedTracker;
import com.zalvafen.vhealth.business.event2.GenericEvent;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.ui.activities.user.ForgetPasswordActivity;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.ui.helper.pay.PasswordVisibilityToggle;
import com.zalvafen.vhealth.ui.widget.DialogHelper;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.codec.Base64Utils;
import com.zalvafen.vhealth.util2.DeviceInfo;
import com.zalvafen.vhealth.util2.Validators;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YjkLoginFragment extends BaseFragment implements View.OnTouchListener {
    private ImageView showPassIcon;
    private EditText phoneEdit;
    private EditText passwordEdit;

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_yjk_login;
    }

    public static YjkLoginFragment newInstance() {
        return new YjkLoginFragment();
    }

    @Override
    protected boolean hasHeadBar() {
        return true;
    }

    @Override
    public void initViews(View view) {
        setTitleText(getString(R.string.login_login));
        passwordEdit = findView(R.id.et_pass);
        phoneEdit = findView(R.id.et_phone);
        showPassIcon = findClickableView(R.id.iv_show_pass);
        TextView loginBtn = findClickableView(R.id.tv_login);
        findClickableView(R.id.tv_forget);
        CheckBox checkBox = findView(R.id.cb_license);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The login button follows the checkbox, so logging in requires accepting the
                // agreements.
                loginBtn.setEnabled(isChecked);
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any phone edit wipes the password, so a typed password never pairs with a
                // different number. Because the watcher is attached before the last phone is
                // filled in, that fill fires it too.
                passwordEdit.setText("");
            }
        });

        setupLicenseText();
        phoneEdit.setText(LoginManager.getLastLoginPhone());
        phoneEdit.setOnTouchListener(this);
        passwordEdit.setOnTouchListener(this);

        // The shortcut row is shown only on developer devices; tapping it runs the automatic login
        // branch in onClick.
        if (DeviceInfo.isDevDevice()) {
            this.<View>findClickableView(R.id.ll_e189).setVisibility(View.VISIBLE);
        }
    }

    private void setupLicenseText() {
        TextView text = findView(R.id.tv_license);
        // Span indices count characters of this text. [7,16) covers the first bracketed title
        // including both brackets, and [17,24) covers the second, which leaves the joining word at
        // 16 and the final full stop at 24 unlinked.
        SpannableString spannableString = new SpannableString("我已阅读并同意《翼健康使用协议》和《隐私权政策》。");
        spannableString.setSpan(new LicenseLinkSpan("https://service.example/staticpages/notice.html"), 7, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new LicenseLinkSpan("https://service.example/v2.0.0/static/pages/private_protocol.html"), 17, 24, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps would not reach the clickable spans.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_login:
                UedTracker.trackEvent("gr_loginpage_login");
                submitLogin();
                break;
            case R.id.tv_forget:
                UedTracker.trackEvent("gr_loginpage_forgetpassword");
                // This passes 1, while the password-rule dialog in submitLogin opens the same
                // activity with 2.
                ForgetPasswordActivity.startActivity(activity, 1);
                break;
            case R.id.iv_show_pass:
                PasswordVisibilityToggle.togglePasswordVisibility(passwordEdit, showPassIcon);
                break;
            case R.id.ll_e189:
                LoginManager.autoLoginByTianyi(activity);
                break;

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the initial press is tracked, and returning false lets the EditText still take
        // focus and place the cursor.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.et_phone:
                    UedTracker.trackEvent("gr_loginpage_phonebox");
                    break;
                case R.id.et_pass:
                    UedTracker.trackEvent("gr_loginpage_passwordbox");
                    break;
            }
        }
        return false;
    }

    private void submitLogin() {
        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // An invalid phone returns without any toast from this method.
        if (!Validators.isValidPhone(phone)) {
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showResource(R.string.user_password_not_null);
            return;
        }
        // Both values are Base64-encoded from their getBytes() bytes before the call. A password
        // that fails the rule gets a dialog instead, whose confirm button opens
        // ForgetPasswordActivity with 2.
        if (Validators.isValidPassword(password)) {
            LoginManager.autoLoginByPassword(activity, Base64Utils.encode(phone.getBytes()), Base64Utils.encode(password.getBytes()), false, null);
        } else {
            DialogHelper.createDialog(activity.getString(R.string.password_need_accordance_rule), activity.getString(R.string.cancel), activity.getString(R.string.modify_password), activity, new DialogHelper.DialogConfirmListener() {
                @Override
                public void onConfirm() {
                    ForgetPasswordActivity.startActivity(activity, 2);
                }
            }).show();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(GenericEvent event) {
        finishActivity();
    }

    /**
     * A link inside the license text that opens its URL through UriLinkHelper.
     */
    private class LicenseLinkSpan extends ClickableSpan {
        private String url;

        LicenseLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The link drops the default underline and uses the theme colour, which it reads from
            // the host activity.
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(activity, R.color.theme_main));
        }

        @Override
        public void onClick(View widget) {
            UriLinkHelper.openLink(activity, url);
        }
    }
}
