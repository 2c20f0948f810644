package com.zalvafen.vhealth.ui.widget.picker;

import android.content.Context;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Province;

/**
 * The province/city/area picker of the patient forms: it is {@link BottomAddressPicker}, shown at
 * the bottom of the given view.
 */
public class AddressPickerDialog extends BottomAddressPicker {

    public interface AreaSelectListener {
        void onAreaSelected(Province province, City city, Area area);
    }

    public AddressPickerDialog(Context context) {
        super(context);
    }

    public void show(Context context, View parent, final AreaSelectListener listener) {
        showAtBottom(parent, new SelectCallBack() {
            @Override
            public void onSelected(Province province, City city, Area area) {
                if (listener != null) {
                    listener.onAreaSelected(province, city, area);
                }
            }
        });
    }

    public void showPicker(Context context, View parent, AreaSelectListener listener) {
        show(context, parent, listener);
    }

    /** The "other" entry (其它) is not part of an address and reads as "". */
    public static String formatRegion(String name) {
        return YjkApplication.getMString(R.string.user_other).equals(name) ? "" : name;
    }

    public static String formatName(String name) {
        return formatRegion(name);
    }
}
