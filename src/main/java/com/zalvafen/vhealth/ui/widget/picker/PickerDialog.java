package com.zalvafen.vhealth.ui.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvafen.vhealth.ui.adapter.address.AddressPickerData;

/**
 * A titled dialog listing the choices of an AddressPickerData; tapping one reports it through
 * the data's listener (which closes the dialog).
 */
public class PickerDialog {
    private final Dialog dialog;
    private final ListView listView;
    private AddressPickerData data;

    public PickerDialog(Context context) {
        dialog = new Dialog(context);
        listView = new ListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (data != null) {
                    data.pick(position);
                }
            }
        });
        dialog.setContentView(listView);
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setData(AddressPickerData data) {
        this.data = data;
        listView.setAdapter(data);
    }

    /** Shows the dialog; the view is the field it was opened from. */
    public void show(View anchor) {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
