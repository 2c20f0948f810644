/*
 * Edits one profile field of the stored user: the name, the identity card or the email, chosen by
 * the integer "type" extra (1, 2 or 3). The type is read in setTitle, and every later switch
 * depends on that value. showDefault prefills the input. saveInfo validates it and hands it to
 * toSave, which sends all four profile fields with only the edited one replaced. After the server
 * accepts, the values are stored locally and toLogin logs in again with the stored credentials to
 * refresh the cached user, then finishes with RESULT_OK.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util2.DesensitizationUtils;
import com.zalvafen.vhealth.util2.Validators;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.util.HashMap;

public class UserInfoEdit extends SuperActivity{
    /**
     * Stays 0 when no extra is given, so no field is prefilled and toSave changes nothing.
     */
    private int type = 0;
    private EditText etInfo;
    private User user;

    @Override
    public String setTitle() {
        // Defaults to 0 when the intent has no "type" extra.
        type = getIntent().getIntExtra("type", 0);
        return getTypeName(type);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.userinfo_edit;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity4(this);
        etInfo = (EditText) findViewById(R.id.et_info);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                saveInfo();
            }
        });
        user = MethodUtil.getUserInfo(spUtil);
        showDefault();
    }

    private String getTypeName(int type){
        // Types other than 1, 2 and 3 get no string and return null.
        String name = null;
        switch (type){
            case 1:
                name = getString(R.string.user_name);
                break;
            case 2:
                name = getString(R.string.user_id_card);
                break;
            case 3:
                name = getString(R.string.user_mail);
                break;
        }
        return name;
    }

    private void showDefault(){
        switch (type){
            case 1:
                etInfo.setText(user.getUserName());
                break;
            case 2:
                // The identity card is prefilled masked. The first tap clears the text and removes
                // the listener, so later taps no longer wipe what the user typed.
                String id = DesensitizationUtils.maskAllButLastSix(user.getIdentityCard());
                etInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        etInfo.setText("");
                        etInfo.setOnClickListener(null);
                    }
                });
                etInfo.setText(id);
                break;
            case 3:
                etInfo.setText(user.getEmail());
                break;
        }
    }

    private void saveInfo(){
        String info = etInfo.getText().toString();
        if(type == 2){
            // A "*" means the masked prefill was not replaced, for example when Save is tapped
            // without editing, so the screen closes without sending anything.
            if(info.contains("*")){
                finish();
                return;
            }
            // A failed check does not reject the input outright: the dialog lets the user retype
            // it or confirm and save it as entered.
            if(!Validators.isValidIdCard(info)){
                showFormatErrorDialog(getString(R.string.user_tips_id_card_error), info);
                return;
            }
            // Only ASCII letters and digits pass; anything else gets the same confirm-or-retype
            // dialog.
            if(!info.matches("^[0-9A-Za-z]+$")){
                showFormatErrorDialog(getString(R.string.user_tips_id_card_error), info);
                return;
            }
        } else {
            // Name and email must be non-empty, and an email must also pass the format check
            // before sending.
            if (MethodUtil.isStringEmpty(info)) {
                ToastUtils.showShortToast(getTypeName(type) + getString(R.string.user_can_not_be_null));
                return;
            }
            if (type == 3 && !MethodUtil.isEmail(info)) {
                ToastUtils.showShortToast(getString(R.string.user_email_format_not_valid));
                return;
            }
        }
        toSave(info);
    }

    private void showFormatErrorDialog(String str, final String info){
        UIFactory.createAlertDialog(
                str,
                getString(R.string.user_input_again),
                getString(R.string.user_save_confirm),
                this,
                new UIFactory.DialogCallback() {
                    @Override
                    public void onConfirmClick() {
                        // Confirming sends the unvalidated input as is; cancelling leaves the
                        // screen open for another try.
                        toSave(info);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }
        ).show();
    }

    private void toSave(String info){
        HashMap<String, String> params = new HashMap<>();
        if(null != user) {
            params.put("phoneNumber", user.getPhoneNumber());
            params.put("userName", user.getUserName());
            params.put("email", user.getEmail());
            params.put("identityCard", user.getIdentityCard());
        }
        switch (type){
            case 1:
                params.put("userName", info);
                // The in-memory user is changed before the request, but it is stored in
                // preferences only in onSuccess.
                user.setUserName(info);
                break;
            case 2:
                params.put("identityCard", info);
                user.setIdentityCard(info);
                break;
            case 3:
                params.put("email", info);
                user.setEmail(info);
                break;
            default: break;
        }
        new OkHttpEngine.Builder()
                .setParams(params)
                .tag(this)
                .alias("toSaveUserInfo")
                .url("https://service.example:8020/health//user/changeLoginInfo.do")
                .loadCache(false)
                .putCache(false)
                .noLoadCacheIfInvalid(true)
                .build().execute(new CacheableCallback<BaseResponse>(this) {

            @Override
            public void onSuccess(BaseResponse result, boolean cache) {
                super.onSuccess(result, cache);
                // Stored locally only after the server accepts the change.
                MethodUtil.saveUserInfo(spUtil, null, user.getUserName(),
                        user.getIdentityCard(), user.getEmail());

                //刷新用户
                toLogin();
            }
        });
    }

    private void toLogin(){
        // Logs in again with the stored phone and the MD5 of the stored password to fetch the
        // server's updated user.
        new OkHttpEngine.Builder()
                .addParams("phoneNumber", MethodUtil.getNumber(spUtil))
                .addParams("password", MethodUtil.getMD5(MethodUtil.getPwd(spUtil)))
                .tag(this)
                .alias("toSaveUserInfo")
                .url("https://service.example:8020/health//user/login2.do")
                .loadCache(false)
                .putCache(false)
                .noLoadCacheIfInvalid(true)
                .build().execute(new CacheableCallback<YjkBaseResponse<User>>(this) {
            @Override
            public void onSuccess(YjkBaseResponse<User> result, boolean cache) {
                super.onSuccess(result, cache);
                // The server's copy overwrites the stored userName and the JSON userInfo that
                // MethodUtil.getUserInfo reads back.
                User user = result.getResponse();
                spUtil.putString("userName", user.getUserName());
                spUtil.putString("userInfo", new Gson().toJson(user));
                ToastUtils.showShortToast(getString(R.string.user_modified_success));
                // Reports success to any caller that started this screen for a result.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
    }
}
