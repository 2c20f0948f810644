/*
 * Shows a bottom popup with three linked wheels for picking a province, city and area, and reports
 * the confirmed choice through SelectCallBack. The constructor inflates the layout and sets up the
 * views. Address rows are read from the local database only on the first showAtBottom, padded with
 * "other" and blank entries, and linked with join maps so that moving one wheel refills the next.
 * Confirm hands the three selected items to the callback and dismisses; cancel only dismisses.
 */
package com.zalvafen.vhealth.ui.widget.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Province;
import com.zalvafen.vhealth.ui.adapter.patient.AddressWheelAdapter;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;
import com.zalvafen.vhealth.utils.dao.MyDataBase;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @function 用于个人信息中选择 修改保存地址
 */

public class BottomAddressPicker extends PopupWindow implements View.OnClickListener {
    private final Context mContext;
    private View mRootView;
    private WheelView wvProvince;
    private WheelView wvCity;
    private WheelView wvArea;
    private TextView tvConfirm;
    private TextView tvCancel;
    private SelectCallBack mCallback;
    /**
     * Stays null until the first showAtBottom fills it with the database provinces plus
     * otherProvince; once it is set, later shows skip reloading.
     */
    private List<Province> provincesWithDetails;
    /**
     * Sentinels made in buildOtherProvince and buildOtherCity; loadAddressData tells them apart
     * from database rows by reference, not by value.
     */
    private Province otherProvince;
    private City otherCity;
    private Area emptyArea;

    @SuppressLint("InflateParams")
    public BottomAddressPicker(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.bottom_address_picker, null);
        setContentView(mRootView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.umeng_socialize_dialog_animations);
        // Partly transparent black popup background.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        initView();
        initData();
    }

    private void initView() {
        wvProvince = (WheelView) mRootView.findViewById(R.id.wv_province);
        wvCity = (WheelView) mRootView.findViewById(R.id.wv_city);
        wvArea = (WheelView) mRootView.findViewById(R.id.wv_area);
        tvConfirm = (TextView) mRootView.findViewById(R.id.tv_confirm);
        tvCancel = (TextView) mRootView.findViewById(R.id.tv_cancel);
    }

    private void initData() {
        wvProvince.setWheelAdapter(new AddressWheelAdapter<>(mContext));
        wvCity.setWheelAdapter(new AddressWheelAdapter<>(mContext));
        wvArea.setWheelAdapter(new AddressWheelAdapter<>(mContext));
        wvProvince.setSkin(WheelView.Skin.Holo);
        wvCity.setSkin(WheelView.Skin.Holo);
        wvArea.setSkin(WheelView.Skin.Holo);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = 0xffffffff;
        style.holoBorderColor = mContext.getResources().getColor(R.color.conditiontext);
        style.textColor = mContext.getResources().getColor(R.color.conditiontextdefault);
        style.selectedTextColor = mContext.getResources().getColor(R.color.conditiontext);
        wvProvince.setStyle(style);
        wvCity.setStyle(style);
        wvArea.setStyle(style);
        wvProvince.setWheelSize(5);
        wvCity.setWheelSize(5);
        wvArea.setWheelSize(5);

        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }


    public void showAtBottom(View view, SelectCallBack callback) {
        mCallback = callback;
        if (provincesWithDetails == null) {
            loadAddressData();
        }
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Pads the data and then fills the wheels. otherProvince goes last, every database province
     * gets otherCity as its last city, and a city with null areas maps to a list holding
     * emptyArea. The city lists returned by getCities are changed in place.
     */
    private void loadAddressData() {
        MyDataBase database = MyCacheUtil.getDataBase(mContext);
        provincesWithDetails = database.getAllAddress();
        // buildOtherProvince must run first because it creates emptyArea, which buildOtherCity
        // puts into its own area list; in the other order that list would hold null.
        buildOtherProvince();
        buildOtherCity();
        // This is always the last province. With no database rows it is the only one, so get(0)
        // below returns it with its single blank city.
        provincesWithDetails.add(otherProvince);
        HashMap<Province, List<City>> ProvinceCityJoinMap = new HashMap<>();
        HashMap<City, List<Area>> CityAreaJoinMap = new HashMap<>();
        for (Province province : provincesWithDetails) {
            List<City> cities = province.getCities();
            if (province != otherProvince) {
                cities.add(otherCity);
            }
            for (City city : cities) {
                List<Area> areas = city.getAreas();
                // The substitute list lives only in CityAreaJoinMap; the City object itself still
                // returns null from getAreas.
                if (areas == null) {
                    areas = new ArrayList<>();
                    if (city != otherCity) {
                        areas.add(emptyArea);
                    }
                }
                CityAreaJoinMap.put(city, areas);
            }
            ProvinceCityJoinMap.put(province, cities);
        }
        // Seeds all three wheels from province 0 and its city 0, so they agree before the user
        // scrolls.
        wvProvince.setWheelData(provincesWithDetails);
        List<City> firstProCities = provincesWithDetails.get(0).getCities();
        wvCity.setWheelData(firstProCities);
        wvArea.setWheelData(CityAreaJoinMap.get(firstProCities.get(0)));
        // Each map is keyed by the same item objects shown in the parent wheel, which is how the
        // child wheel finds the list for the selected province or city.
        wvProvince.join(wvCity);
        wvProvince.joinDatas(ProvinceCityJoinMap);
        wvCity.join(wvArea);
        wvCity.joinDatas(CityAreaJoinMap);
    }

    private void buildOtherProvince() {
        emptyArea = new Area();
        emptyArea.setAreaId(-1);
        emptyArea.setAreaName("");
        List<Area> otherAreas = new ArrayList<>();
        otherAreas.add(emptyArea);
        City emptyCity = new City();
        emptyCity.setCityId(-1);
        emptyCity.setCityName("");
        emptyCity.setAreas(otherAreas);
        List<City> otherCities = new ArrayList<>();
        otherCities.add(emptyCity);

        otherProvince = new Province();
        otherProvince.setProvinceId("-1");
        otherProvince.setProvinceName(mContext.getString(R.string.user_other));
        otherProvince.setCities(otherCities);
    }

    private void buildOtherCity() {
        List<Area> otherAreas = new ArrayList<>();
        otherAreas.add(emptyArea);
        otherCity = new City();
        otherCity.setCityId(-1);
        otherCity.setCityName(mContext.getString(R.string.user_other));
        otherCity.setAreas(otherAreas);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // The casts hold because loadAddressData gives each wheel only Province, City or
                // Area lists.
                Province provinceItem = (Province) wvProvince.getSelectionItem();
                City cityItem = (City) wvCity.getSelectionItem();
                Area areaItem = (Area) wvArea.getSelectionItem();
                // mCallback is set in showAtBottom before the popup appears, so confirm cannot run
                // before a callback has been passed in.
                mCallback.onSelected(provinceItem, cityItem, areaItem);
                // falls through: dismiss after confirming
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface SelectCallBack {
        void onSelected(Province province, City city, Area area);
    }
}
