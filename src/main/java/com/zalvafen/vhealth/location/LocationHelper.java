/*
 * Asks for fine and coarse location permission through PermissionHelper, then starts an AMap
 * client whose listener handles only the first successful fix after each start. That fix's
 * coordinates are written to PrefsStore as strings, and AppConfig.pollInterval gets the time of
 * the fix. When geocoding is requested, the province, city and address are stored too and a City
 * is passed to the callback. A denial, an error code or an empty city passes null to the callback
 * instead. The client and the fix counter are instance state, so stopLocation must be called on
 * the same instance to release the client.
 */
package com.zalvafen.vhealth.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.config.AppConfig;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.PermissionHelper;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.List;

public class LocationHelper {

    /**
     * Replaced on each startLocation call and released in stopLocation.
     */
    private  AMapLocationClient locationClient;
    private  AMapLocationClientOption locationOption;
    /**
     * Counts the successful fixes since the last startLocation; the listener ignores every
     * callback once this is above zero.
     */
    private  int locationFixCount;

    /**
     * 询问定位权限
     */
    public  void requestLocation(final Context context, final boolean geocodeNeed,
                                       final LocationCallback listener) {
        ActivityCompat.requestPermissions((Activity) context, new String[]{}, 1001);

        // Both outcomes call PermissionHelper.setLocationShown, so the location prompt is recorded
        // as shown whether or not it was accepted.
        final PermissionHelper.PermissionRequest permissionHelper = PermissionHelper.from(context);
        permissionHelper.setRationale(YjkApplication.getMString(R.string.privacy_location))
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION).request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                startLocation(context, geocodeNeed, listener);
                PermissionHelper.setLocationShown();
            }

            @Override
            public void onDenied(List<String> unGrantedPermissions) {
                // A denial still answers the caller, with null in place of a City.
                if(listener!=null) {
                    listener.onLocated(null);
                }
                PermissionHelper.setLocationShown();
            }
        });
    }

    /**
     * 开始定位
     */
    public  void startLocation(Context context, final boolean geocodeNeed,
                                final LocationCallback listener) {
        // Reset before the new client starts, so that its first fix is handled.
        locationFixCount = 0;
        // Passing the application context keeps the client from holding the Activity passed in.
        locationClient = new AMapLocationClient(context.getApplicationContext());
        locationOption = new AMapLocationClientOption();

        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); //高精度模式
        locationOption.setNeedAddress(geocodeNeed);//获取地址逆地理信息 省 市
        locationOption.setGpsFirst(false); //不强制使用gps
        // The interval is in ms: 30*60*1000 = 1,800,000, so repeat fixes come every 30 minutes,
        // though the counter lets only the first one through.
        locationOption.setInterval(30 * 60 * 1000); //30分钟定位一次

        //设置定位监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {

                // Only the first good fix per start is handled; later interval callbacks return at
                // once.
                if ( locationFixCount > 0) {
                    return;
                }

                try {
                    if (aMapLocation != null) {
                        // A non-zero error code goes to the outer else branch, which logs and
                        // passes null to the callback.
                        if (aMapLocation.getErrorCode() == 0) {

                            if (aMapLocation.getErrorCode() == 0) {
                                // Incremented before the fix is processed, so later fixes are
                                // ignored even if the steps below throw.
                                locationFixCount++;

                                int locationType = aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表

                                double latitude = aMapLocation.getLatitude();//获取纬度
                                double longitude = aMapLocation.getLongitude();//获取经度

                                float accuracy = aMapLocation.getAccuracy();//获取精度信息

                                LogUtils.info("", locationType, latitude, longitude, accuracy);

                                saveLocation( latitude, longitude);
                                //定位成功 记录定位时间
                                AppConfig.pollInterval = System.currentTimeMillis();

                                // Without geocodeNeed the coordinates are saved but the callback
                                // is never invoked.
                                if (geocodeNeed) {

                                    String  province = aMapLocation.getProvince(); //省信息
                                    String    city = aMapLocation.getCity();    //城市信息

                                    LogUtils.info("定位信息-LocationType: %s ,纬度: %s ,经度: %s ,精度信息: %s ,地址 ：%s",
                                            locationType, latitude, longitude, accuracy, city);

                                    // When the city is empty, the province name is used for both
                                    // the province and the city fields.
                                    if (TextUtils.isEmpty(city)) {
                                        city = province; //市为空 获取省
                                    }

                                    if (!TextUtils.isEmpty(city)) {
                                        PrefsStore prefsStore = PrefsStore.getInstance();
                                        prefsStore.putString("admin_area", province);//省
                                        prefsStore.putString("locality", city);//市
                                        // The full address from the same fix is stored beside the
                                        // province and city keys.
                                        prefsStore.putString("LOCATIONADDRESS", aMapLocation.getAddress());//具体地址
                                        City city1 = new City();
                                        city1.setProvinceName(province);
                                        city1.setCityName(city);

                                        if (listener != null) {
                                            listener.onLocated(city1);
                                        }
                                    } else {//定位失败
                                        if (null != listener) {
                                            listener.onLocated(null);
                                        }
                                    }
                                }

                            } else {

                                //定位失败
                                saveLocation( 0, 0);

                            }

                        } else {

                            LogUtils.info("location is empty");
                            if (null != listener) {
                                listener.onLocated(null);
                            }
                        }

                    } else {

                        // A null location only logs; the callback gets no answer in this case.
                        LogUtils.info("location is empty");

                    }

                } catch (Throwable throwable) {
                    // Any exception is swallowed so that nothing is thrown back into the SDK's
                    // callback.
                    throwable.printStackTrace();
                }
            }
        });
        // The options must be set before startLocation so that the mode, address and interval
        // settings apply.
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    public  void stopLocation() {
        if (locationClient != null) {
            // onDestroy stops and frees the client; the fields are then nulled, so a second
            // stopLocation does nothing.
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * The values are stored as decimal strings under "cur_longitude" and "cur_latitude", so
     * readers must parse them back.
     */
    public static void saveLocation(double latitude, double longitude) {
        LogUtils.info("location " + longitude + " " + latitude);
        LocationHelper.getPreferenceStore().putString("cur_longitude", ""
                + longitude);
        LocationHelper.getPreferenceStore().putString("cur_latitude", ""
                + latitude);
    }

    public static PrefsStore getPreferenceStore() {
        return PrefsStore.getInstance();
    }

    /**
     * Receives a City built from the first fix, or null after a denial, an error code or an empty
     * city.
     */
    public interface LocationCallback {
        void onLocated(@NonNull City city);
    }

}
