package com.zalvafen.vhealth.business.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前城市与定位：the selected province/city (kept by LocationBusiness under "defaultProId",
 * "defaultCityId", "defaultCityName", ...), the last fix, and the city-change listeners.
 */
public class LocationManager {

    private static LocationManager instance;

    private final LocationBusiness business = LocationBusiness.getInstance();
    private final List<ListenerEntry> cityListeners = new ArrayList<>();

    /** A selection being made (setProvinceId/setCityId/setArea), written by saveSelection. */
    private String pendingProvinceId;
    private String pendingCityId;
    private Area pendingArea;

    /** The city before the last saved change, handed to the listeners as the old city. */
    private City previousCity;

    private LocationManager() {
    }

    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    ////////////////////////////////////////////////////////////////
    // current selection
    ////////////////////////////////////////////////////////////////

    public String getProvinceId() {
        return business.getDefaultProId();
    }

    /** Requests send the province id as the province code. */
    public String getProvinceCode() {
        return getProvinceId();
    }

    public String getProvinceName() {
        return PrefsStore.getInstance().getString("defaultProName", "");
    }

    public String getCityId() {
        return business.getDefaultCityId();
    }

    /** Requests send the city id as the city code. */
    public String getCityCode() {
        return getCityId();
    }

    public String getCityName() {
        return business.getDefaultCityName();
    }

    public City getCity() {
        City city = new City();
        try {
            city.setCityId(Integer.parseInt(getCityId()));
        } catch (NumberFormatException e) {
            city.setCityId(0);
        }
        city.setCityName(getCityName());
        city.setProvinceId(getProvinceId());
        city.setProvinceName(getProvinceName());
        return city;
    }

    /**
     * The selected city as saved: area id, city id and both names.
     */
    public Area getCurrentCity() {
        return business.getSharedpreArea();
    }

    public void setProvinceId(String provinceId) {
        pendingProvinceId = provinceId;
    }

    public void setCityId(String cityId) {
        pendingCityId = cityId;
    }

    public void setArea(Area area) {
        pendingArea = area;
    }

    /**
     * Writes the province id, city id and area set before, then tells the listeners.
     */
    public void saveSelection() {
        previousCity = getCity();
        if (pendingProvinceId != null) {
            business.saveDefaultProId(pendingProvinceId);
        }
        if (pendingArea != null) {
            business.saveSharedPreArea(pendingArea);
        }
        if (pendingCityId != null) {
            business.saveDefaultCityId(pendingCityId);
        }
        pendingProvinceId = null;
        pendingCityId = null;
        pendingArea = null;
        dispatchCityChanged();
    }

    public void saveProvince(String provinceId) {
        previousCity = getCity();
        business.saveDefaultProId(provinceId);
    }

    public void saveArea(Area area) {
        if (previousCity == null) {
            previousCity = getCity();
        }
        business.saveSharedPreArea(area);
    }

    /**
     * Saves a whole city (province id and name, city id and name) and tells the listeners.
     */
    public void saveCity(City city) {
        previousCity = getCity();
        if (!TextUtils.isEmpty(city.getProvinceId())) {
            business.saveDefaultProId(city.getProvinceId());
        }
        PrefsStore.getInstance().putString("defaultProName", city.getProvinceName() == null ? "" : city.getProvinceName());
        Area area = new Area();
        area.setCityId(city.getCityId());
        area.setCityName(city.getCityName());
        business.saveSharedPreArea(area);
        dispatchCityChanged();
    }

    public void notifyCityChanged() {
        dispatchCityChanged();
    }

    /**
     * The listener hears the next city change once. If its context (an Activity) is finishing by
     * then, it gets onCancel instead.
     */
    public void addCityChangeListener(CityChangeListener listener, Context context) {
        if (listener != null) {
            cityListeners.add(new ListenerEntry(listener, context));
        }
    }

    private void dispatchCityChanged() {
        City oldCity = previousCity;
        City newCity = getCity();
        previousCity = null;
        List<ListenerEntry> entries = new ArrayList<>(cityListeners);
        cityListeners.clear();
        for (ListenerEntry entry : entries) {
            if (entry.context instanceof Activity && ((Activity) entry.context).isFinishing()) {
                entry.listener.onCancel();
            } else {
                entry.listener.onCityChanged(oldCity, newCity);
            }
        }
    }

    ////////////////////////////////////////////////////////////////
    // location
    ////////////////////////////////////////////////////////////////

    /**
     * The last fix as {latitude, longitude}, or null when none is known.
     */
    public double[] getLocation() {
        return business.getCuLocation();
    }

    public double[] getLatLng() {
        return getLocation();
    }

    public double[] getCoordinates() {
        return getLocation();
    }

    public boolean isLocating() {
        return business.isNaving();
    }

    /** True while no fix is due (the last one is under five minutes old). */
    public boolean needsLocating() {
        return business.isNeedGetLocation();
    }

    /**
     * True when the app may not use the location (neither location permission granted).
     */
    public static boolean isBlocked() {
        Context context = YjkApplication.getContext();
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    public void requestLocation() {
        startLocating(null);
    }

    public void startLocation() {
        startLocating(null);
    }

    public void requestLocation(LocationCallback callback) {
        startLocating(callback);
    }

    /**
     * Locates through LocationBusiness (a fix under five minutes old is reused). The callback gets
     * onStart, then onResult and onLocated with the city found in the city database (null if none)
     * and the city as the fix reported it; onFailed when neither is known.
     */
    public void startLocating(final LocationCallback callback) {
        business.toNav(new LocationBusiness.LocationCallBack() {
            @Override
            public void onFinish(City dbCity, City tempCity) {
                if (callback == null) {
                    return;
                }
                callback.onResult(dbCity, tempCity);
                if (dbCity == null && tempCity == null) {
                    callback.onFailed();
                } else {
                    callback.onLocated(dbCity, tempCity);
                }
            }

            @Override
            public void onPrepare() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
    }

    public void stopLocating() {
        business.disableLocation();
    }

    ////////////////////////////////////////////////////////////////
    // callbacks
    ////////////////////////////////////////////////////////////////

    public static abstract class LocationCallback {
        public void onStart() {
        }

        /**
         * @param city     the located city as found in the city database, or null
         * @param tempCity the located city with the names the fix reported
         */
        public void onResult(City city, City tempCity) {
        }

        public void onLocated(City city, City tempCity) {
        }

        public void onFailed() {
        }
    }

    public interface CityChangeListener {
        void onCityChanged(City oldCity, City newCity);

        void onCancel();
    }

    private static class ListenerEntry {
        final CityChangeListener listener;
        final Context context;

        ListenerEntry(CityChangeListener listener, Context context) {
            this.listener = listener;
            this.context = context;
        }
    }
}
