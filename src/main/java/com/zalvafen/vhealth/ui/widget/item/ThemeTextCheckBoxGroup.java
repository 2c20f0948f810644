/*
 * Lays out tag boxes in a row and keeps at most one of them checked, like a radio group. Every box
 * that joins goes through addBox, either from the addView override or from the hierarchy listener
 * that sees every other way a child is added. addBox registers the box and installs a click
 * handler that checks the clicked box and unchecks the rest, and removal mirrors this through
 * removeBox. Queries read the checked state either by child position or by the order in which
 * boxes joined.
 */
package com.zalvafen.vhealth.ui.widget.item;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * CheckBox 控件组
 */
public class ThemeTextCheckBoxGroup extends LinearLayout {

    private ArrayList<ThemeTextCheckBox> boxes;

    public ThemeTextCheckBoxGroup(Context context) {
        super(context);

        initGroup();
    }

    public ThemeTextCheckBoxGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initGroup();
    }

    public ThemeTextCheckBoxGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initGroup();
    }

    private void initGroup() {
        boxes = new ArrayList<>();

        setOrientation(HORIZONTAL);

        // The listener also fires for children inflated from XML, which do not pass through the
        // single-argument addView override.
        setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                addBox(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                removeBox(child);
            }
        });
    }

    public void addBox(View view) {
        // The contains check matters because addView both calls addBox and triggers the listener,
        // so each box arrives here twice.
        if (view instanceof ThemeTextCheckBox && !boxes.contains(view)) {
            ThemeTextCheckBox box = ((ThemeTextCheckBox) view);

            // A box added already checked is unchecked when another one is checked: with A
            // checked, adding a checked B leaves only A checked.
            if (box.isChecked() && hasCheckedBox()) {
                box.setChecked(false);
            }

            // Replaces any click listener the box had before; clicking the box that is already
            // checked leaves it checked.
            box.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (ThemeTextCheckBox box : boxes) {
                        box.setChecked(v == box);
                    }
                }
            });

            boxes.add(box);
        }
    }

    public boolean hasCheckedBox() {
        for (ThemeTextCheckBox box : boxes) {
            if (box.isChecked()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void addView(View child) {
        addBox(child);
        super.addView(child);
    }

    public void removeBox(View view) {
        if (view instanceof ThemeTextCheckBox) {
            boxes.remove(view);
        }
    }

    public ArrayList<ThemeTextCheckBox> getBoxes() {
        return boxes;
    }

    /**
     * 获取当前选中的子控件的 index
     *
     * @return checkBox 标签
     */
    public int getCurrentIndex() {
        // Counts every child, including views that are not boxes, so the index matches getChildAt
        // rather than a position in boxes.
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);

            if (childAt instanceof ThemeTextCheckBox && ((ThemeTextCheckBox) childAt).isChecked()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 获取当前选中的子控件的 text
     *
     * @return checkBox 数值
     */
    public String getCurrentString() {
        // A box must be checked here; with none checked the index is -1, getChildAt returns
        // null and a NullPointerException is thrown.
        return ((ThemeTextCheckBox) getChildAt(getCurrentIndex())).getText();
    }

    @Override
    public void removeView(View child) {
        removeBox(child);
        super.removeView(child);
    }

    /**
     * 设置各 CheckBox 控件的 text
     */
    public void setStringSet(List<String> stringSet) {
        // Pairs strings with boxes in joining order and stops at the shorter list: three strings
        // and two boxes set only the first two texts.
        for (int i = 0; i < Math.min(stringSet.size(), boxes.size()); i++) {
            boxes.get(i).setText(stringSet.get(i));
        }
    }
}
