/*
 * Switches a password field between masked and plain text, swaps the eye icon to match, and keeps
 * the cursor where it was.
 */
package com.zalvafen.vhealth.ui.helper.pay;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnoro.activity.R;

/**
 * 密码框是否可见
 */
public class PasswordVisibilityToggle {

    /**
     * 切换密码显示或隐藏，并更新图标
     */
    public static void togglePasswordVisibility(EditText etPassword, ImageView ivEyes) {
        int selectionStart = etPassword.getSelectionStart();//获取当前密码框内光标所在索引值
        // Any transformation other than the plain-text singleton counts as masked, so the first
        // toggle on a masked field reveals the text.
        if (etPassword.getTransformationMethod().equals(HideReturnsTransformationMethod.getInstance())) {//当前为明文显示
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
            ivEyes.setImageResource(R.mipmap.icon_close_eye);//更改图标
        } else {
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//设置密码可见
            ivEyes.setImageResource(R.mipmap.icon_open_eye);
        }
        // Changing the transformation can move the cursor; the text length is unchanged, so the
        // saved index is still valid.
        etPassword.setSelection(selectionStart);
    }

}
