/*
 * Edits one field of the signed-in user's profile (nickname, ID card or email), chosen by the
 * integer "type" argument with values 1, 2 and 3. initViews reads the type, fills the input from
 * LoginManager's cached user and wires the clear icon. The head-bar save button runs submit, which
 * validates by type and then calls saveUserInfo. saveUserInfo sends all three fields to the
 * change-user-info endpoint with only the edited one replaced. On success it stores the user, sets
 * RESULT_OK, posts a ReportEvent and closes the activity.
 */
package com.zalvafen.vhealth.ui.fragments.user;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.bodycheck.ReportEvent;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.domain.user.UnifiedUserInfo;
import com.zalvafen.vhealth.http.response.WeixinBaseResponse;
import com.zalvafen.vhealth.http.url.App5Url;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.util2.AppHelper;
import com.zalvafen.vhealth.util2.DesensitizationUtils;
import com.zalvafen.vhealth.util2.Validators;

import java.util.HashMap;

public class UserEditFragment extends BaseFragment {
    /**
     * Marks that no type argument was given; for it getFieldName gives an empty title and
     * fillInput fills nothing.
     */
    private final int invalidType = -111;
    // 1: nickname, 2: ID card, 3: email
    private int type = invalidType;
    private EditText inputEdit;
    private ImageView clearIcon;

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_user_edit;
    }

    public static UserEditFragment newInstance() {
        return new UserEditFragment();
    }

    private void readTypeArgument() {
        // Requires the fragment's arguments to be set, since getArguments() returning null would
        // throw here; the title comes from the same type.
        type = getArguments().getInt("type", -111);
        setTitleText(getFieldName(type));
    }

    @Override
    protected boolean hasHeadBar() {
        return true;
    }

    @Override
    public void initViews(View view) {
        // The type must be read first because fillInput, the length filter and getFieldName all
        // branch on it.
        readTypeArgument();
        getHeadBarTextButton(R.string.bc_label_save);
        inputEdit = (EditText) findView(R.id.etInfo);
        clearIcon = findClickableView(R.id.iv_close);
        // Filling happens before the text watcher is attached, so fillInput has to set the clear
        // icon's visibility itself.
        fillInput();
        inputEdit.addTextChangedListener(textWatcher);
        if (type == 1) {
            // Only nicknames are capped, at 8 characters.
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.headbarTextBtn:
                submit();
                break;
            case R.id.iv_close:
                // Clearing the text fires the watcher, which hides the clear icon again.
                inputEdit.setText("");
                break;
        }
    }

    private void submit() {
        String value = inputEdit.getText().toString();
        // A nickname must be one or more CJK ideographs, ASCII letters, digits or spaces; an empty
        // nickname also fails this pattern, so it gets the special-character toast and never
        // reaches the empty-field check.
        if (type == 1 && !value.matches("(^[\u4e00-\u9fa5a-zA-Z0-9 ]+$)")) {
            ToastUtils.showShort("请不要输入特殊字符！");
            return;
        }
        // For an ID card the else-if branches below never run. An empty value clears the field,
        // and a value still holding '*' is taken as the untouched masked text, so the screen
        // closes with no request. Anything else must pass the checksum and contain only letters
        // and digits.
        if (type == 2) {
            if (TextUtils.isEmpty(value)) {
                submitEmpty();
                return;
            }
            if (value.contains("*")) {
                finishActivity();
                return;
            }
            if (!Validators.isValidIdCardChecksum(value)) {
                ToastUtils.showResource(R.string.user_tips_id_card_error);
                return;
            }

            if (!value.matches("^[0-9A-Za-z]+$")) {
                ToastUtils.showResource(R.string.user_tips_id_card_error);
                return;
            }
        } else if (type == 3 && TextUtils.isEmpty(value)) {
            submitEmpty();
            return;
        } else if (AppHelper.isEmpty(value)) {
            ToastUtils.showShort(getFieldName(type) + YjkApplication.getMString(R.string.user_can_not_be_null));
            return;

        } else if (type == 3 && !AppHelper.isValidEmail(value)) {
            ToastUtils.showResource(R.string.user_email_format_not_valid);
            return;
        }
        saveUserInfo(value);
    }

    private void submitEmpty() {
        // Clearing sends the literal string "null", not an empty string, and saveUserInfo also
        // writes that string into the cached user.
        String value = "null";
        saveUserInfo(value);
    }

    private void saveUserInfo(final String value) {
        HashMap<String, String> params = new HashMap<>();
        final UnifiedUserInfo user = LoginManager.getUserInfo();
        if (user == null) {
            return;
        }

        // Every request carries all three fields, and the unchanged ones keep their cached values.
        params.put("userName", user.getUserName());
        params.put("email", user.getEmail());
        params.put("identityCard", user.getIdentityCard());
        switch (type) {
            case 1:
                params.put("userName", value);
                // The cached user object is changed before the request is sent; it goes to
                // LoginManager.updateUserInfo only in onSuccess.
                user.setUserName(value);
                break;
            case 3:
                params.put("email", value);
                user.setEmail(value);
                break;
            case 2:
                params.put("identityCard", value);
                user.setIdentityCard(value);
                break;
        }
        new RequestExecutor.RequestBuilder()
                .setParams(params)
                .setTag(RequestExecutor.buildTag("UserEditFragment", "asyncSave"))
                .setCacheAlias("asyncSave")
                .setUrl(App5Url.CHANGE_USER_INFO)
                .build()
                .executeWithKey(new CacheableCallback<WeixinBaseResponse>(activity, true, true) {
                    @Override
                    public void onSuccess(WeixinBaseResponse weixinBaseResponse, boolean hitCache) {
                        super.onSuccess(weixinBaseResponse, hitCache);
                        LoginManager.updateUserInfo(user);
                        ToastUtils.showResource(R.string.user_modified_success);
                        // The result lets the caller know a field changed, and the ReportEvent is
                        // posted on the main thread before the activity closes.
                        activity.setResult(Activity.RESULT_OK, new Intent());
                        EventBusHelper.postOnMainThread(new ReportEvent());
                        finishActivity();
                    }

                    @Override
                    public void onEmpty(WeixinBaseResponse weixinBaseResponse) {
                        super.onEmpty(weixinBaseResponse);
                        // An empty response shows the server's message, and the screen stays open
                        // so the user can retry.
                        ToastUtils.showShort(weixinBaseResponse.getMsg());
                    }

                    @Override
                    public void onFailed(int code) {
                        super.onFailed(code);
                        ErrorMessages.getErrorMessage(activity, code);
                    }
                });
    }

    private void fillInput() {
        UnifiedUserInfo userInfo = LoginManager.getUserInfo();
        if (userInfo == null) {
            return;
        }

        switch (type) {
            case 1:
                inputEdit.setText(userInfo.getUserName());
                break;
            case 3:
                inputEdit.setText(userInfo.getEmail());
                break;
            case 2:
                // The ID card is shown masked except for its last six characters. The first tap
                // clears the whole text and removes this listener, so the full number must be
                // retyped and later taps leave the typed text alone.
                String idCard = DesensitizationUtils.maskAllButLastSix(userInfo.getIdentityCard());
                inputEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inputEdit.setText("");
                        inputEdit.setOnClickListener(null);
                    }
                });
                inputEdit.setText(idCard);
                break;
        }
        // This sets the icon's first state, because the watcher is not attached yet.
        if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
            clearIcon.setVisibility(View.VISIBLE);
        } else {
            clearIcon.setVisibility(View.GONE);
        }
    }

    private String getFieldName(int type) {
        switch (type) {
            case 1:
                return getString(R.string.nick_name);
            case 2:
                return getString(R.string.user_id_card);
            case 3:
                return getString(R.string.user_mail);
        }
        // An unknown type gives an empty name, so the title is blank and the empty-field toast
        // shows only the suffix.
        return "";
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon is visible only while there is text to clear.
            if (s.length() == 0) {
                clearIcon.setVisibility(View.GONE);
            } else {
                clearIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
