/*
 * Holds the views of one list row so a RecyclerView adapter can fill them on bind without
 * searching the view tree again. The row has text views for doctor, patient, Chinese order status,
 * description, department, hospital, date and a label named order_more, plus a status image, a
 * left RelativeLayout and two LinearLayouts.
 */
package com.zalvafen.vhealth.ui.adapter.viewholders;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;

public class HistoryReserveHolder extends RecyclerView.ViewHolder {

    public TextView doctorname;                  //姓名

    public TextView tvpatient;                     //问诊人

    public TextView order_state_lowlevel;            //订单状态中文

    public TextView order_descript;                 //问题描述

    public TextView departname;                     //病症

    public TextView hosiatalname;                //医院名

    public RelativeLayout relayout_left;         //左边布包括中间竖线在内

    public TextView order_more;

    public TextView comedate;

    public ImageView order_state;

    public LinearLayout line_right_top;
    public LinearLayout layoutdecript;

    public HistoryReserveHolder(View itemView) {
        super(itemView);

        // Each field is looked up once, here, through ViewUtils.findView on the row's root view.
        // tvpatient is bound to the view whose id is patinetname, not tvpatient.
        order_state = ViewUtils.findView(itemView, R.id.order_state);
        doctorname = ViewUtils.findView(itemView, R.id.doctorname);
        departname = ViewUtils.findView(itemView, R.id.departname);
        comedate = ViewUtils.findView(itemView, R.id.comedate);
        hosiatalname = ViewUtils.findView(itemView, R.id.hosiatalname);
        order_state_lowlevel = ViewUtils.findView(itemView, R.id.order_state_lowlevel);
        order_more = ViewUtils.findView(itemView, R.id.order_more);
        order_descript = ViewUtils.findView(itemView, R.id.order_descript);
        tvpatient = ViewUtils.findView(itemView, R.id.patinetname);
        relayout_left = ViewUtils.findView(itemView, R.id.relayout_left);
        line_right_top = ViewUtils.findView(itemView, R.id.line_right_top);
        layoutdecript = ViewUtils.findView(itemView, R.id.layoutdecript);

    }
}
