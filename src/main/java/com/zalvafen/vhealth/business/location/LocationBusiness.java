/*
 * Keeps the device's located city and the user's default province, city and area, using PrefsStore
 * for saved values and MyCacheUtil for the cached located city and the city database. toNav is the
 * entry point for locating: it reuses MyCacheUtil.NavCity while isNeedGetLocation says it is still
 * fresh, otherwise starts a LocaltionUtil and reports through LocationCallBack. disableLocation
 * stops a running LocaltionUtil and clears isNaving, which toNav also sets and clears around a
 * request. The remaining methods read and write preference keys such as defaultCityId and
 * defaultProId, seeded on first launch by firstStartDo.
 */
package com.zalvafen.vhealth.business.location;

import com.zalvafen.vhealth.util3.ScreenUtil;
import android.app.Activity;
import android.support.annotation.NonNull;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.BaseBusiness;
import com.zalvafen.vhealth.business.otto.BusProvider;
import com.zalvafen.vhealth.business.otto.LocationEvent;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Province;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;
import com.zalvafen.vhealth.utils.mapuitls.LocaltionUtil;

/**
 * 地理位置的业务类
 */
public class LocationBusiness extends BaseBusiness {
    /**
     * Delay in milliseconds before the cached city is handed to the callback, so onFinish still
     * arrives after onPrepare has returned.
     */
    public static final int TIME_POST_DELAY = 200;
    private volatile static LocationBusiness mInstance;
    /**
     * Non-null only between the start of a fresh location request in toNav and the next
     * disableLocation call.
     */
    private LocaltionUtil mLocaltionUtil;
    private PrefsStore mSpUtil = PrefsStore.getInstance();
    private boolean isNaving;

    private LocationBusiness() {
    }

    /**
     * Each call takes the class lock, reads mInstance and creates the single instance if it is
     * still null, so concurrent first calls share one object.
     */
    public static LocationBusiness getInstance() {
        LocationBusiness inst = null;
        if (inst == null) {
            synchronized (LocationBusiness.class) {
                inst = mInstance;
                if (inst == null) {
                    inst = new LocationBusiness();
                    mInstance = inst;
                }
            }
        }
        return inst;
    }

    public boolean isNaving() {
        return isNaving;
    }

    public void setIsNaving(boolean isNaving) {
        this.isNaving = isNaving;
    }

    /**
     * onPrepare runs synchronously before anything else; onFinish always follows later, either
     * from a delayed post or on the main thread.
     */
    public void toNav(@NonNull final LocationCallBack locationCallBack) {
        locationCallBack.onPrepare();
        if (!isNeedGetLocation()) {
            LogUtils.i("上次定位仍有效...");
            YjkApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The cached city is passed as both arguments, so callers see the same object
                    // as database city and temporary city.
                    locationCallBack.onFinish(MyCacheUtil.NavCity, MyCacheUtil.NavCity);
                }
            }, TIME_POST_DELAY);

        } else {
            //开始定位
            try {
                LogUtils.i("开始定位...");

                // Set before starting so isNaving() reports true while waiting; the finish
                // callback and the catch block both clear it.
                isNaving = true;
                mLocaltionUtil = new LocaltionUtil();
                mLocaltionUtil.initLocation(YjkApplication.getContext(), true, new LocaltionUtil.CallBack() {
                    @Override
                    public void onFinish(City city) {
                        isNaving = false;
                        // Stops updates after the first result and nulls mLocaltionUtil, so one
                        // request yields one onFinish.
                        disableLocation();

                        //从数据库取得对应的城市
                        City dbCity = MyCacheUtil.getDataBase(YjkApplication.getContext()).getCityByName(city.getCityName());
                        MyCacheUtil.closeDataBase();

                        City tempNavCity;

                        // When the database has no city with that name, a bare City is built from
                        // the located province and city names so the caller still gets a usable
                        // result.
                        if (dbCity == null) {
                            tempNavCity = new City();
                            tempNavCity.setProvinceName(city.getProvinceName());
                            tempNavCity.setCityName(city.getCityName());
                        } else {
                            tempNavCity = dbCity;
                        }

                        // The cache takes dbCity, not tempNavCity, so an unmatched name leaves
                        // NavCity null and the next toNav locates again.
                        MyCacheUtil.NavCity = dbCity;

                        mSpUtil.putBoolean("need_show_city", true);

                        // The flag defaults to true when absent, so after any successful location
                        // it ends up false.
                        if (mSpUtil.getBoolean("is_first_navinhome", true)) {
                            mSpUtil.putBoolean("is_first_navinhome", false);
                        }


                        // Copied into a final local so the main-thread Runnable can read it.
                        final City tempResultCity = tempNavCity;
                        YjkApplication.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                locationCallBack.onFinish(dbCity, tempResultCity);
                            }
                        });


                    }
                });


            } catch (Exception e) {
                // Only failures thrown while setting up the request land here; the callback then
                // receives two nulls.
                LogUtils.e(e);
                disableLocation();
                isNaving = false;
                YjkApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        locationCallBack.onFinish(null, null);
                    }
                });
            }

        }


    }

    /**
     * 立即停止定位
     */
    public void disableLocation() {
        if (null != mLocaltionUtil) {
            mLocaltionUtil.disableMyLocation();
            mLocaltionUtil = null;

            isNaving = false;
        }
    }


    /**
     * Null names are replaced by empty strings before saving, so getSharedpreArea reads back ""
     * rather than a missing value.
     */
    public void saveSharedPreArea(Area area) {

        if (area.getAreaName() == null)
            area.setAreaName("");

        if (area.getCityName() == null)
            area.setCityName("");

        mSpUtil.putString("defaultAreaId", String.valueOf(area.getAreaId()));
        mSpUtil.putString("defaultCityId", String.valueOf(area.getCityId()));
        mSpUtil.putString("defaultCityName", area.getCityName());

        mSpUtil.putString("defaultAreaName", area.getAreaName());
    }

    /**
     * Runs only while "ran" is true or absent, then sets it false, so the defaults below are
     * written at most once per install.
     */
    public void firstStartDo(Activity act) {
        if (mSpUtil.getBoolean("ran", true)) {
            LogUtils.i("Init default city!!!");

            Area area = new Area();
            area.setCityId(1);
            area.setCityName("广州市");
            Province pro = new Province();
            pro.setProvinceId("1");
            pro.setProvinceName("广东省");
            saveDefaultPro(pro);
            saveSharedPreArea(area);
            mSpUtil.putBoolean("ran", false);
            //初始化为需要定位
            mSpUtil.putBoolean("is_need_nav", true);

            mSpUtil.putBoolean("isAutoPush", true);

            //保存手机的分辨率
            mSpUtil.putString("Phone_width", String.valueOf(ScreenUtil.getScreenWidth(act)));
            mSpUtil.putString("Phone_Height", String.valueOf(ScreenUtil.getScreenHeight(act)));

        }
    }

    /**
     * Ids are stored as strings and parsed back with Integer.parseInt; when nothing was saved the
     * ids come back as -1 and the names as "".
     */
    public Area getSharedpreArea() {
        Area area = new Area();

        area.setAreaId(Integer.parseInt(mSpUtil.getString("defaultAreaId", "-1")));
        area.setCityId(Integer.parseInt(mSpUtil.getString("defaultCityId", "-1")));

        area.setAreaName(mSpUtil.getString("defaultAreaName", ""));
        area.setCityName(mSpUtil.getString("defaultCityName", ""));
        return area;
    }

    public void saveDefaultPro(Province pro) {
        mSpUtil.putString("defaultProId", pro.getProvinceId());
        mSpUtil.putString("defaultProName", pro.getProvinceName());
    }

    public void saveDefaultProId(String proId) {
        mSpUtil.putString("defaultProId", proId);
    }

    public String getDefaultProId() {
        // Falls back to "1" when no province has been saved, matching the id firstStartDo stores.
        return mSpUtil.getString("defaultProId", "1");
    }

    public String getDefaultCityId() {
        return mSpUtil.getString("defaultCityId", "0");
    }

    public void saveDefaultCityId(String proId) {
        mSpUtil.putString("defaultCityId", proId);
    }

    /**
     * Returns latitude then longitude parsed from saved strings, using the built-in defaults when
     * the keys are absent; only when both parse to exactly 0.0 is null returned.
     */
    public double[] getCuLocation() {
        double[] xy = new double[2];

        //当前坐标
        xy[0] = Double.parseDouble(mSpUtil.getString("cur_latitude", "23.125438"));
        xy[1] = Double.parseDouble(mSpUtil.getString("cur_longitude", "113.28982"));

        if (xy[0] == 0.0 && xy[1] == 0.0) {
            xy = null;
        }
        return xy;
    }

    public String getDefaultCityName() {
        return mSpUtil.getString("defaultCityName", "");
    }

    /**
     * Maps a city code to its city id and name; for example "0755" gives {"2", "深圳市"}. An unknown
     * or null code gives an array of two nulls, never a null array.
     */
    public String[] getCityId(String cityCode) {
        String[] cityId = new String[2];

        if ("020".equals(cityCode)) {
            cityId[0] = "1";
            cityId[1] = "广州市";
        } else if ("0755".equals(cityCode)) {
            cityId[0] = "2";
            cityId[1] = "深圳市";
        } else if ("0757".equals(cityCode)) {
            cityId[0] = "3";
            cityId[1] = "佛山市";
        } else if ("0759".equals(cityCode)) {
            cityId[0] = "4";
            cityId[1] = "湛江市";
        } else if ("0769".equals(cityCode)) {
            cityId[0] = "5";
            cityId[1] = "东莞市";
        } else if ("0750".equals(cityCode)) {
            cityId[0] = "6";
            cityId[1] = "江门市";
        } else if ("0756".equals(cityCode)) {
            cityId[0] = "7";
            cityId[1] = "珠海市";
        } else if ("0751".equals(cityCode)) {
            cityId[0] = "8";
            cityId[1] = "韶关市";
        } else if ("0766".equals(cityCode)) {
            cityId[0] = "9";
            cityId[1] = "云浮市";
        } else if ("0763".equals(cityCode)) {
            cityId[0] = "10";
            cityId[1] = "清远市";
        } else if ("0758".equals(cityCode)) {
            cityId[0] = "11";
            cityId[1] = "肇庆市";
        } else if ("0768".equals(cityCode)) {
            cityId[0] = "12";
            cityId[1] = "潮州市";
        } else if ("0660".equals(cityCode)) {
            cityId[0] = "13";
            cityId[1] = "汕尾市";
        } else if ("0760".equals(cityCode)) {
            cityId[0] = "14";
            cityId[1] = "中山市";
        } else if ("0752".equals(cityCode)) {
            cityId[0] = "15";
            cityId[1] = "惠州市";
        } else if ("0754".equals(cityCode)) {
            cityId[0] = "16";
            cityId[1] = "汕头市";
        } else if ("0661".equals(cityCode)) {
            cityId[0] = "17";
            cityId[1] = "揭阳市";
        } else if ("0668".equals(cityCode)) {
            cityId[0] = "18";
            cityId[1] = "茂名市";
        } else if ("0662".equals(cityCode)) {
            cityId[0] = "19";
            cityId[1] = "阳江市";
        } else if ("0753".equals(cityCode)) {
            cityId[0] = "20";
            cityId[1] = "梅州市";
        } else if ("0762".equals(cityCode)) {
            cityId[0] = "21";
            cityId[1] = "河源市";
        } else {
            cityId[0] = null;
            cityId[1] = null;
        }

        return cityId;
    }

    /**
     * 是否需要获取Location
     */
    public boolean isNeedGetLocation() {
        // The result is true when the last location is older than 300000 ms (5 minutes) or no city
        // is cached; for example, 200000 ms after a fix with NavCity set it returns false and
        // toNav reuses the cache.
        boolean isNeedGetLocation = false;

        // 上次定位超过5分钟即视为过期
        boolean isExpired = (System.currentTimeMillis() - Constant.LAST_GETLOCATION_TIME) > 300000L;
        LogUtils.i(isExpired);
        LogUtils.i(MyCacheUtil.NavCity);

        if (isExpired || MyCacheUtil.NavCity == null) {
            isNeedGetLocation = true;
        }

        return isNeedGetLocation;
    }

    /**
     * post出去location给页面处理
     */
    public void sendLocationNotification() {
        // Each call posts a new LocationEvent on the shared bus for any subscribed page to handle.
        BusProvider.post(new LocationEvent());
    }

    /**
     * 回调
     */
    public interface LocationCallBack {
        /**
         * 处理位置
         *
         * @param dbCity   db查询出来的city
         * @param tempCity 用于定位所用的临时city
         */
        void onFinish(City dbCity, City tempCity);

        /**
         * 预处理Location
         */
        void onPrepare();
    }
}
