/*
 * Shows a title-less dialog listing pay-type labels and writes the chosen one back into views
 * owned by the caller. The constructor only stores the target TextViews, the label list and the
 * patient. onCreate sets up the window, sizes it and attaches the inner adapter. Each row's click
 * handler puts the label into the pay-type TextView, fills the number TextView from the patient
 * according to the label, records the row position and dismisses the dialog. getSelectCount
 * reports that recorded position as text.
 */
package com.zalvafen.vhealth.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.util.List;

public class SelectPaytypeDialog extends Dialog {
    private Context context;
    private ListView list;
    private TextView hosPayNo;
    private Patient patient;
    private List<String> strList;
    private SelectPaytypeAdapter adapter;
    /**
     * Holds the position of the last clicked row, set just before dismissal; its initial 0 is the
     * same value a click on the first row would store.
     */
    private int selectcount = 0;
    private TextView tv;

    /**
     * Only stores references; no view work happens here because the content view does not exist
     * until onCreate runs.
     */
    public SelectPaytypeDialog(Context context, TextView tv, TextView hosPayNoView, List<String> strList, Patient patient) {
        super(context);
        this.context = context;
        this.tv = tv;
        this.hosPayNo = hosPayNoView;
        this.patient = patient;
        this.strList = strList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.paytypedialog);
        setProperty();
        list = (ListView) findViewById(R.id.paytypelist);
        // The adapter wraps the list given to the constructor; a null list gives an empty ListView
        // because getCount then returns 0.
        adapter = new SelectPaytypeAdapter(strList, getContext());
        list.setAdapter(adapter);
    }

    public String getSelectCount() {

        // String concatenation turns the int into its decimal text; for example, a click on the
        // third row yields "2".
        return selectcount + "";
    }

    public void setProperty() {
        Window window = getWindow();

        window.setWindowAnimations(R.style.anim_dialog_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        // Width is 90% of the value from MethodUtil.getPhoneWidth, truncated by the cast; for
        // example, 1080 gives 972. x and y of 0 add no offset to the window's position.
        wl.width = (int) (MethodUtil.getPhoneWidth(context) * 0.9);
        wl.alpha = 1f; // 设置透明度
        window.setAttributes(wl);
    }

    class SelectPaytypeAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<String> ds;

        public SelectPaytypeAdapter(List<String> ds, Context context) {
            this.ds = ds;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return ds != null ? ds.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return ds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Swaps in a new backing list before asking the ListView to redraw, so getCount and
         * getView read the new data on the next layout pass.
         */
        public void notifyDataSetChanged(List<String> ds) {
            this.ds = ds;
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final String resouceSch = ds.get(position);
            Holder holder;
            // Standard view recycling: a fresh row is inflated only when there is none to reuse,
            // and its TextView is cached in a Holder tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_paytype_item, null);
                holder = new Holder();
                convertView.setTag(holder);
                holder.tv_paytype = (TextView) convertView.findViewById(R.id.tv_paytype);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv_paytype.setText(resouceSch);
            // A new listener is attached on every bind and replaces the one from the row's
            // previous position, so the captured label and position always match what the row now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    tv.setText(resouceSch);
                    // The label picks the source of the number field: one literal selects the
                    // patient's hospital pay number, a second selects the insurance card, and any
                    // other label, or a null or empty patient value, clears the field.
                    if ("公医".equals(resouceSch)) {
                        if (patient.getHosPayNo() != null && patient.getHosPayNo().length() > 0) {
                            hosPayNo.setText(patient.getHosPayNo());
                        } else {
                            hosPayNo.setText("");
                        }

                    } else if ("医保统筹".equals(resouceSch)) {
                        if (patient.getInsuranceCard() != null && patient.getInsuranceCard().length() > 0) {
                            hosPayNo.setText(patient.getInsuranceCard());
                        } else {
                            hosPayNo.setText("");
                        }

                    } else {
                        hosPayNo.setText("");
                    }
                    // Stored before dismiss so the position is already in place when the dialog
                    // closes.
                    selectcount = position;
                    dismiss();
                }
            });

            return convertView;
        }

        class Holder {
            TextView tv_paytype;
        }
    }

}
