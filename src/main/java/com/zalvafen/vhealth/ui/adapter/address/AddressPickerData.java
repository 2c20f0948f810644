/*
 * Holds one address level at a time in two index-aligned lists of ids and names, refilled by
 * setProvinces, setCities or setAreas, each of which first records the level's type and empties
 * both lists. Rows show only the names. pick maps a row back to the same index in both lists and
 * reports the type current at that moment.
 */
package com.zalvafen.vhealth.ui.adapter.address;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of one address level for a PickerDialog: provinces (type 0), cities (1) or areas
 * (2), one name a row. Picking a row tells the listener its type, id and name.
 */
public class AddressPickerData extends BaseAdapter {
    public static final int TYPE_PROVINCE = 0;
    public static final int TYPE_CITY = 1;
    public static final int TYPE_AREA = 2;

    /**
     * The level of the rows now held; only clear changes it.
     */
    private int type;
    /**
     * ids and names always have the same length and match by index, because add appends to both.
     */
    private final List<String> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private PickerListener listener;

    public interface PickerListener {
        void onPicked(int type, String id, String name);
    }

    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

    public void setProvinces(List<Province> provinces) {
        clear(TYPE_PROVINCE);
        for (Province province : provinces) {
            add(province.getProvinceId(), province.getProvinceName());
        }
    }

    public void setCities(List<City> cities) {
        clear(TYPE_CITY);
        for (City city : cities) {
            // City and area ids are turned into strings so all three levels share one id list;
            // province ids are added as given.
            add(String.valueOf(city.getCityId()), city.getCityName());
        }
    }

    public void setAreas(List<Area> areas) {
        clear(TYPE_AREA);
        for (Area area : areas) {
            add(String.valueOf(area.getAreaId()), area.getAreaName());
        }
    }

    private void clear(int type) {
        this.type = type;
        ids.clear();
        names.clear();
    }

    private void add(String id, String name) {
        ids.add(id);
        names.add(name);
    }

    /** Reports the row at this position as picked. */
    public void pick(int position) {
        // A missing listener or an out-of-range position is ignored silently; for example,
        // position 3 with 3 rows reports nothing.
        if (listener != null && position >= 0 && position < ids.size()) {
            listener.onPicked(type, ids.get(position), names.get(position));
        }
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        // The padding is 12 dp turned into pixels; for example, 12 × density 2.0 gives 24 px on
        // each side.
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setText(names.get(position));
        return row;
    }
}
