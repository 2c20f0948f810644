/*
 * Lists the user's VIP packages: each row shows the package name, its selling point or a one-line
 * content summary, and its price type, on backgrounds that alternate by row. A tap opens the
 * package detail screen for a result, passing the package and the province id set on the adapter.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.SetMeal;
import com.zalvafen.vhealth.ui.activities.MyVipSetmealDetail;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.util.List;

public class MyVipSetmealAdapter extends android.widget.BaseAdapter {
    /**
     * May be null, in which case getCount returns 0.
     */
    private List<SetMeal> data;
    private LayoutInflater inflate;
    private Activity context;
    /**
     * Null until setProvinceId is called; passed on to the detail screen.
     */
    private String provinceId;

    public MyVipSetmealAdapter(Activity context, List<SetMeal> data) {
        this.data = data;
        this.context = context;
        inflate = LayoutInflater.from(context);
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }


    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Appends without notifying, and does nothing when no list is held.
     */
    public void addItems(List<SetMeal> list) {
        if (data != null)
            data.addAll(list);
    }

    /**
     * Keeps the caller's list itself and refreshes the rows.
     */
    public void notifyDataSetChanged(List<SetMeal> list) {
        this.data = list;
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        final SetMeal info = data.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the row layout's root params are not applied.
            convertView = inflate.inflate(R.layout.my_vip_setmail_item, null);
            holder.tv_setmeal_name = (TextView) convertView.findViewById(R.id.tv_setmeal_name);
            holder.tv_setmeal_info = (TextView) convertView.findViewById(R.id.tv_setmeal_info);
            holder.tv_setmeal_price = (TextView) convertView.findViewById(R.id.tv_setmeal_price);
            holder.layout_left = convertView.findViewById(R.id.layout_left);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //当没有简介时才显示详情内容
        holder.tv_setmeal_info.setSingleLine(false);
        holder.tv_setmeal_name.setText(info.getProductSpecName());

        // The selling point wins; otherwise the content list is joined: ["a", "b"] prints as "[a,
        // b]" and, with brackets removed, shows "a, b" on one line. Brackets inside items are
        // removed too.
        if (MethodUtil.isStringNotEmpty(info.getSellPoint())) {
            holder.tv_setmeal_info.setText(info.getSellPoint());
        } else {
            List<String> content = info.getContent();
            if (MethodUtil.isListNotNull(content)) {
                /* 单行显示*/
                holder.tv_setmeal_info.setSingleLine(true);
                holder.tv_setmeal_info.setText(content.toString().replaceAll("\\[", "").replaceAll("\\]", ""));
            } else {
                holder.tv_setmeal_info.setText("");
            }
        }
        holder.tv_setmeal_price.setText(info.getPriceType());
        // Even positions get the first background and odd ones the second, so rows alternate.
        if (position % 2 == 0) {
            holder.layout_left.setBackgroundResource(R.mipmap.myvip_setmeal_bg1);
        } else {
            holder.layout_left.setBackgroundResource(R.mipmap.myvip_setmeal_bg2);
        }
        // A new listener is set on each bind, so a recycled row opens the package now shown in it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, MyVipSetmealDetail.class);
                in.putExtra("data", info);
                in.putExtra("provinceId", provinceId);
                // Request code 0x124 is what the calling activity receives back in
                // onActivityResult.
                context.startActivityForResult(in, 0x124);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_setmeal_name;
        TextView tv_setmeal_info;
        TextView tv_setmeal_price;
        View layout_left;
    }
}
