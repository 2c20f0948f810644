package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.widget.TextView;

import com.zalvafen.vhealth.domain.Patient;

import java.util.List;

/**
 * The registration's cost type list: it is {@link SelectPaytypeDialog}; the value sent with the
 * order is its selection.
 */
public class CostTypeDialog extends SelectPaytypeDialog {

    public CostTypeDialog(Context context, TextView payTypeView, TextView hosPayNoView, List<String> items, Patient patient) {
        super(context, payTypeView, hosPayNoView, items, patient);
    }

    public String getPayTypeValue() {
        return getSelectCount();
    }
}
