/*
 * Hooks a search EditText's three inputs to one SearchTextListener: a TextWatcher reports every
 * edit, an editor-action listener turns the search or enter key into a search, and a touch
 * listener clears the box when its right-hand icon is tapped. Each bind method installs a single
 * listener of its kind, so it replaces any earlier one of that kind on the box. Clearing goes
 * through setText(""), so when bindTextListener is also bound, the listener hears the empty text
 * too.
 */
package com.zalvafen.vhealth.common.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Wires a search box to its screen: typed text, the keyboard's search key and the box's clear
 * icon (its right-hand drawable) reach the screen's SearchTextListener.
 */
public final class InputMethodUtils {

    private InputMethodUtils() {
    }

    /**
     * search gets a confirmed, non-empty keyword, onSearchTextChanged gets every edit, and
     * setSearchMode(true) comes after a clear.
     */
    public interface SearchTextListener {
        void search(String keyword);

        void setSearchMode(boolean active);

        void onSearchTextChanged(String prefix);
    }

    /**
     * Every edit reports the trimmed text.
     */
    public static void bindTextListener(EditText editText, final SearchTextListener listener) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so the text " tea " is reported as "tea" and a box of spaces alone is
                // reported as "".
                listener.onSearchTextChanged(s.toString().trim());
            }
        });
    }

    /**
     * The keyboard's search (or enter) key searches for the trimmed text; an empty box is ignored.
     */
    public static void bindEditorAction(final EditText editText, final SearchTextListener listener) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware enter counts only on its down event; its up event arrives with
                // another action and returns false below, so one press searches only once.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
                    return false;
                }
                String keyword = editText.getText().toString().trim();
                if (keyword.length() > 0) {
                    listener.search(keyword);
                }
                // Returning true consumes the key even when the box is empty, so the keyboard's
                // default action does not run.
                return true;
            }
        });
    }

    /**
     * A tap on the box's right-hand icon empties it and puts the screen back in search mode.
     */
    public static void bindClearListener(final EditText editText, final SearchTextListener listener) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                // right-hand icon; without one, touches pass through.
                Drawable clear = editText.getCompoundDrawables()[2];
                if (clear == null || event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // Measured in the view's own coordinates: a width of 600, right padding of 20 and
                // an icon 48 wide give 532, so only taps at x 532 or more clear the box.
                int iconLeft = editText.getWidth() - editText.getPaddingRight() - clear.getIntrinsicWidth();
                if (event.getX() < iconLeft) {
                    // Returning false leaves ordinary taps to the EditText, which places the
                    // cursor.
                    return false;
                }
                editText.setText("");
                listener.setSearchMode(true);
                return true;
            }
        });
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view is skipped, and so is a missing InputMethodManager.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
