/*
 * Shows a label as a two-state selectable tag whose look switches between a green and a gray
 * background with matching text colors. Construction inflates the layout and may read the initial
 * text and checked state from XML attributes. setChecked is the one place where the visual state
 * and the stored flag change together, so isChecked reports what the user sees.
 */
package com.zalvafen.vhealth.ui.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.StyleableAttrs;

/**
 * CheckBox控件
 */
public class ThemeTextCheckBox extends FrameLayout {
    private TextView textView;

    /**
     * Starts unchecked without repainting; the layout's own background stands until setChecked is
     * first called.
     */
    private boolean checked = false;

    public ThemeTextCheckBox(Context context) {
        super(context);

        initView(null);
    }

    public ThemeTextCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(attrs);
    }

    public ThemeTextCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        Context context = getContext();

        // Attached to this frame, so the returned view is this widget itself and tv_text is found
        // among its children.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_theme_text_checkbox, this, true);
        textView = view.findViewById(R.id.tv_text);

        // Only XML-built instances have attributes; the one-argument constructor passes null and
        // keeps the layout's default text and look.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.styleable.ThemeTextCheckBox);
            String text = typedArray.getString(R.styleable.ThemeTextCheckBox_ttcText);
            Boolean checked = typedArray.getBoolean(R.styleable.ThemeTextCheckBox_ttcTicked, false);
            typedArray.recycle();

            textView.setText(text);
            // Routed through setChecked so the background and text color match the attribute
            // value, not only the flag.
            setChecked(checked);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setChecked(boolean checked) {
        if (checked) {
            textView.setBackgroundResource(R.drawable.shape_bg_green_checkbox);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.conditiontext));
        } else {
            textView.setBackgroundResource(R.drawable.shape_bg_gray_checkbox);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_most));
        }

        this.checked = checked;
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
