package com.zalvafen.vhealth.ui.helper;

import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.activity.R;

/**
 * The fragments' head bar under the names ui.fragments.BaseFragment calls: it is {@link HeadBar}.
 */
public class HeadBarHelper extends HeadBar {
    private final View root;
    private View line;

    public HeadBarHelper(View root, View.OnClickListener listener) {
        super(root, listener);
        this.root = root;
    }

    /** A 1px divider along the bottom of the bar. */
    public HeadBarHelper showLine() {
        View bar = root.findViewById(R.id.headBarView);
        if (line == null && bar instanceof RelativeLayout) {
            line = new View(root.getContext());
            line.setBackgroundColor(Color.LTGRAY);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((RelativeLayout) bar).addView(line, params);
        }
        if (line != null) {
            line.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * A see-through bar over a tab page (its alpha view carries the colour): no back button, as
     * the module fragments do for theirs.
     */
    public HeadBarHelper enableAlpha() {
        hideBackButton();
        return this;
    }

    @Override
    public HeadBarHelper setTitle(@StringRes int stringId) {
        super.setTitle(stringId);
        return this;
    }

    public HeadBarHelper setTitleText(String title) {
        super.setTitle(title);
        return this;
    }

    public HeadBarHelper show() {
        showHeadBar();
        return this;
    }

    public HeadBarHelper hide() {
        hideHeadBar();
        return this;
    }

    public TextView addTextButton(String text, int id) {
        return addRightTextButton(text, id);
    }

    public TextView addIconButton(@DrawableRes int iconId, int id) {
        return addRightIconButton(iconId, id);
    }
}
