package com.zalvafen.vhealth.ui.helper.view;

import android.widget.EditText;
import android.widget.ImageView;

import com.zalvafen.vhealth.ui.helper.pay.PasswordVisibilityToggle;

/**
 * Shows or hides a password field's text and switches the eye icon: it is
 * {@link PasswordVisibilityToggle}.
 */
public class PasswordToggle extends PasswordVisibilityToggle {

    public static void toggle(EditText password, ImageView eyeIcon) {
        togglePasswordVisibility(password, eyeIcon);
    }
}
