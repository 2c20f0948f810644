package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The phone numbers of {@link ChoosePhoneDialog}, one row each, in the array's order.
 */
public class ChoicePhonesDialogAdapter extends ArrayAdapter<String> {

    public ChoicePhonesDialogAdapter(Context context, String[] phones) {
        super(context, android.R.layout.simple_list_item_1, phones);
    }
}
