package com.zalvafen.vhealth.ui.widget;

import android.content.Context;

/**
 * Lets the user pick one of a hospital's phone numbers and call it: it is {@link ChoosePhoneDialog}.
 */
public class PhoneChooseDialog extends ChoosePhoneDialog {

    public PhoneChooseDialog(Context context, int theme, String[] phones) {
        super(context, theme, phones);
    }
}
