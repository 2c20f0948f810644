/*
 * A titleless list dialog that offers one radio button per string argument and reports the tapped
 * one's text. It uses fragment_option_select, so the base onCreateView inflates it and
 * onViewInflated fills the rg_items group before initView runs. Every tap that reaches onClick, on
 * the cancel button or on any option, ends with the dialog dismissed.
 */
package com.zalvafen.vhealth.ui.widget.dialogf;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elnoro.activity.R;

public class OptionSelectDialogF extends BaseDialogFragment {

    private RadioGroup radioGroup;
    private OptionSelectListener listener;

    @Override
    protected void onViewInflated(View contentView) {
        super.onViewInflated(contentView);
        radioGroup = findView(R.id.rg_items);
        // Only wires the cancel button to onClick; the returned view is not needed.
        findClickableView(R.id.btn_cancel);
        String[] strings = getArguments().getStringArray("optionItemText");
        // A null or empty array adds no options, leaving the group as the layout defines it.
        if(strings != null && strings.length > 0) {
            try {
                addOptionViews(strings);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addOptionViews(String[] optionItemText) throws Exception {
        // Clears any children the layout put in the group before adding rows.
        radioGroup.removeAllViews();
        LayoutInflater inflate = LayoutInflater.from(getActivity());
        for (String s : optionItemText) {
            // Each row is its own inflated layout whose radio button has id rb_item, so every
            // option shares that id and onClick tells them apart by text.
            LinearLayout linearLayout = (LinearLayout) inflate.inflate(R.layout.item_option_select, null);
            RadioButton rbItemOption = (RadioButton) linearLayout.findViewById(R.id.rb_item);
            rbItemOption.setText(s);
            rbItemOption.setOnClickListener(this);
            radioGroup.addView(linearLayout);
        }
        radioGroup.invalidate();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rb_item:
                RadioButton rBtn = (RadioButton) v;
                if (listener != null){
                    // The button's text is the option string itself, so that string is what the
                    // listener gets.
                    listener.onOptionSelected(rBtn.getText().toString());
                }
                break;
        }
        // Runs for every id, so cancel closes the dialog too, and an option closes it after being
        // reported.
        dismissDialog(getActivity());
    }

    public interface OptionSelectListener {
        void onOptionSelected(String optionItemText);
    }

    /** A form that shows the picked option as its relation text. */
    public interface OnOptionSelectListener extends OptionSelectListener {
        void setRelationText(String relationText);

        @Override
        default void onOptionSelected(String optionItemText) {
            // The picked text goes straight to setRelationText.
            setRelationText(optionItemText);
        }
    }

    public static OptionSelectDialogF newInstance(String[] optionItemText) {
        OptionSelectDialogF fragment = new OptionSelectDialogF();
        android.os.Bundle args = new android.os.Bundle();
        args.putStringArray("optionItemText", optionItemText);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnOptionSelectListener(OptionSelectListener listener) {
        this.listener = listener;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_option_select;
    }

    @Override
    protected boolean isNoTitle() {
        return true;
    }
}
