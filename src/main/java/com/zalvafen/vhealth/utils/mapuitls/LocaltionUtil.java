/*
 * Starts an AMap location client and acts on the first successful fix: its coordinates and time
 * are saved, and when an address was requested the province and city are stored in preferences and
 * passed to a CallBack. initLocation builds the client and its listener, and disableMyLocation
 * destroys the client. getDistance and rad are independent static helpers that compute
 * great-circle distance in kilometres.
 */
package com.zalvafen.vhealth.utils.mapuitls;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.PrefsStore;

@SuppressWarnings("ALL")
public class LocaltionUtil {

	private static final float mLocationUpdateMinDistance = 10;
	private static final long mLocationUpdateMinTime = 1000;//单位为毫秒
	private static final double EARTH_RADIUS = 6378.137;//地球半径
	private AMapLocationClientOption locationOption;
	private AMapLocationClient locationClient;
	/**
	 * Counts handled fixes. Only the first non-null fix without an error code is processed, and the counter is never
	 * reset, so a second initLocation on the same instance ignores every fix.
	 */
	private int count;
	/**
	 * info:初始化地图定位服务，并设定option
	 *
	 * @param context
	 * @param isNeedAddr
	 * @param callBack
     */
	public void initLocation(final Context context, final boolean isNeedAddr, final CallBack callBack) {
		// Passing the application context keeps the client from holding a reference to the Context
		// supplied by the caller.
		this.locationClient = new AMapLocationClient(context.getApplicationContext());
		this.locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否返回地址信息
		locationOption.setNeedAddress(isNeedAddr);
		locationOption.setGpsFirst(false);
		// 设置定位间隔,单位毫秒
		locationOption.setInterval(1000);
		locationClient.setLocationListener(new AMapLocationListener() {

			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				if (count > 0)
					return;
				try{
					if(aMapLocation!=null && aMapLocation.getErrorCode() == 0){
						// Incremented before any further work, so a fix that throws below still
						// counts as handled and later fixes are dropped.
						count++;
						double mlat = aMapLocation.getLatitude();
						double mLon = aMapLocation.getLongitude();
						LocaltionUtil.saveCurLocation(context, mlat, mLon);
						Constant.LAST_GETLOCATION_TIME = System.currentTimeMillis();
						// Without an address request only the coordinates and timestamp are saved
						// and the callback is never invoked.
						if (isNeedAddr) {
							String province = aMapLocation.getProvince();
							String _city = aMapLocation.getCity();
							// An empty city falls back to the province, so the stores and callback
							// run when either name is present.
							if (TextUtils.isEmpty(_city)) {
								_city = province;
							}
							String city = _city;
							if (!TextUtils.isEmpty(city)) {
								PrefsStore.getInstance().putString("admin_area", province);
								PrefsStore.getInstance().putString("locality", city);
								PrefsStore.getInstance().putString("LOCATIONADDRESS", aMapLocation.getAddress());
								City city1 = new City();
								city1.setProvinceName(province);
								city1.setCityName(_city);
								if (callBack != null) {
									callBack.onFinish(city1);
								}
							}
						}
					}else {
						LogUtils.i("location is empty");
					}
				}catch (Throwable e){
					e.printStackTrace();
				}
				
			}
		});
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}

	/**
	 * Does nothing when no client exists, so repeated calls have no further effect; count is left
	 * as it is.
	 */
	public void disableMyLocation() {
		if (locationClient != null) {
	        locationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
	        locationClient = null;
	        locationOption = null;
		}
    }

	public interface CallBack {
		void onFinish(@NonNull City mapLocation);
	}

	/**
	 * info:根据两点间经纬度坐标，返回两点的距离，单位为千米<br/>
	 * 原理：将经纬度转为弧度，计算这两点间的圆心角，再乘以地球半径
	 *
	 * @param longitude1
	 * @param latitude1
	 * @param longitude2
	 * @param latitude2
	 * @return
	 */
	public static double getDistance(double longitude1, double latitude1,
                                     double longitude2, double latitude2) {
		double Lat1 = rad(latitude1); // 纬度
		double Lat2 = rad(latitude2);
		double a = Lat1 - Lat2;// 两点纬度差
		double b = rad(longitude1) - rad(longitude2); // 经度差
		// Haversine central angle in radians; for example (0,0) to (1,0) in degrees gives a=0 and
		// s=|b|=0.017453.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(Lat1) * Math.cos(Lat2) * Math.pow(Math.sin(b / 2), 2)));
		// Multiplying by the radius in kilometres turns the angle into distance: 0.017453 ×
		// 6378.137 ≈ 111.32 km.
		s = s * EARTH_RADIUS;
		// Rounds to two decimals: 12.3456 becomes round(1234.56)=1235, then 12.35.
		s = Math.round(s * 100) / 100.0d;
		return s;
	}

	/**
	 * info:转化为弧度(rad)
	 *
	 * @param d
	 * @return
	 */
	private static double rad(double d) {
		return d * Math.PI / 180d;
	}

	// 保存当前的地点经度纬度至sp
	public static void saveCurLocation(Context context, double lati, double longi) {
		// Stored as decimal strings built by concatenation, so readers must parse them back into
		// doubles.
		getSpUtil(context).putString("cur_longitude", longi + ""); //保存当前的经度
		getSpUtil(context).putString("cur_latitude", lati + ""); //保存当前的纬度
	}

	/**
	 * The context is ignored; the shared PrefsStore instance is returned.
	 */
	public static PrefsStore getSpUtil(Context context) {
		return PrefsStore.getInstance();
	}

}
