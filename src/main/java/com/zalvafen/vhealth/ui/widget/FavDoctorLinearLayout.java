package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of item_tab_fav_doctor, the tile of a collected doctor (and of the "add doctor" header) in
 * the home tab's horizontal row. A plain LinearLayout under the name the layout uses.
 */
public class FavDoctorLinearLayout extends LinearLayout {

    public FavDoctorLinearLayout(Context context) {
        super(context);
    }

    public FavDoctorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavDoctorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
