package com.elnoro.text;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with empty callbacks, for watchers that need only some of them.
 */
public class BaseTextWatcher implements TextWatcher {

    protected final Context context;

    public BaseTextWatcher(Context context) {
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
