/*
 * Supplies the rows of an address wheel picker, drawing each element as a single centered text
 * label. bindView builds a TextView in code the first time a row is needed and reuses it
 * afterwards, then picks the label by checking whether the element is a Province, City or Area.
 */
package com.zalvafen.vhealth.ui.adapter.patient;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Province;
import com.wx.wheelview.adapter.BaseWheelAdapter;
import com.wx.wheelview.util.WheelUtils;

import java.io.Serializable;

public class AddressWheelAdapter<T extends Serializable> extends
        BaseWheelAdapter<T> {
    /**
     * Kept so bindView can create row views and look up color resources on each call.
     */
    private Context mContext;

    public AddressWheelAdapter(Context context){
        this.mContext = context;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        TextView item;
        if (convertView == null) {
            // No layout file is inflated; the row is styled entirely here, with a fixed height of
            // 40 dp converted to pixels.
            item = new TextView(mContext);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    WheelUtils.dip2px(mContext, 40));
            item.setLayoutParams(lp);
            item.setEllipsize(TextUtils.TruncateAt.END);
            item.setSingleLine();
            item.setGravity(Gravity.CENTER);
            item.setTextColor(mContext.getResources().getColor(R.color.conditiontext));
            item.setTextSize(14);
        } else {
            item = (TextView) convertView;
        }

        // mList comes from the wheel adapter base; an element of any other type leaves the text as
        // it was.
        T temp = mList.get(position);
        if (temp instanceof Province) {
            Province p = (Province) temp;
            item.setText(p.getProvinceName());
        }
        else if (temp instanceof City){
            City c = (City) temp;
            item.setText(c.getCityName());
        }
        else if (temp instanceof Area){
            Area a = (Area) temp;
            item.setText(a.getAreaName());
        }

        return item;
    }
}
