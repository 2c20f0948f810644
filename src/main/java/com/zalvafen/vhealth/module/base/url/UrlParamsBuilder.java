/*
 * Appends a fixed set of common query parameters to a URL: login identity, app version and
 * channels, location, and a timestamp. Any part from the first '#' stays at the end.
 * buildCommonParams collects the parameters as leading "&key=value" pairs, skipping each key
 * already in the URL. appendCommonParams splices that string in before the '#' or at the end, and
 * starts a new query with '?' when there is none yet.
 */
package com.zalvafen.vhealth.module.base.url;

import android.content.Context;
import android.text.TextUtils;

import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util3.AppInfoUtils;

public class UrlParamsBuilder {
    public static String appendCommonParams(Context context, String commonUrl) {
        String param = buildCommonParams(context, commonUrl);
        // Only the part before the first '#' is checked for '?', so a '?' inside the fragment does
        // not count as an existing query.
        if (commonUrl.contains("#")) {
            int index = commonUrl.indexOf("#");
            if(commonUrl.contains("nullParams=1")){
                return commonUrl;
            }else{
                String firstStr = commonUrl.substring(0, index);
                String secondStr = commonUrl.substring(index);
                if (firstStr.contains("?")) {
                    commonUrl = firstStr + param + secondStr;
                } else {
                    commonUrl = firstStr + "?" + param.substring(1) + secondStr;
                }
            }
        } else {
            if (commonUrl.contains("?")) {
                commonUrl += param;
            } else {
                // Drops the leading '&' so the first pair follows '?' directly.
                commonUrl += "?" + param.substring(1, param.length());
            }
        }
        return commonUrl;
    }


    /**
     * Keys are added in a fixed order. accessToken and token carry the same value, as do
     * version_code and verCode, and cityCode and cityId. phoneNumber and the two token keys are
     * added only when their values are non-empty.
     */
    public static  String buildCommonParams(Context context,String commonUrl){
        StringBuilder commonParams = new StringBuilder(); //统一传递的参数列表
        // 登录用户信息
        String phoneNumber = LoginManager.getPhoneNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            appendParam(commonParams,commonUrl, "phoneNumber", phoneNumber);
        }
        if (!TextUtils.isEmpty(LoginManager.getAccessToken2())) {
            appendParam(commonParams,commonUrl, "accessToken", LoginManager.getAccessToken2());
            appendParam(commonParams,commonUrl, "token", LoginManager.getAccessToken2());

        }
        appendParam(commonParams,commonUrl, "from", "app");
        appendParam(commonParams,commonUrl, "channel", "1");   //渠道编号
        appendParam(commonParams,commonUrl, "version_code", String.valueOf(AppInfoUtils.getVersionCode(context)));  //程序版本号

        appendParam(commonParams,commonUrl, "verCode", String.valueOf(AppInfoUtils.getVersionCode(context)));  //程序版本号
        appendParam(commonParams,commonUrl, "downloadChannel", AppInfoUtils.getChannelFromZip()); //下载渠道
        appendParam(commonParams,commonUrl, "cityCode", LocationManager.getInstance().getCityCode());
        appendParam(commonParams,commonUrl, "cityId",  LocationManager.getInstance().getCityCode());

        appendParam(commonParams,commonUrl, "cityName", LocationManager.getInstance().getCityName());

        appendParam(commonParams,commonUrl, "provinceId", LocationManager.getInstance().getProvinceId());
        appendParam(commonParams,commonUrl, "provinceName", LocationManager.getInstance().getProvinceName());
        // Current time in milliseconds, so the string differs on every call.
        appendParam(commonParams,commonUrl, "extimeStamp", String.valueOf(System.currentTimeMillis()));
        double[]        cuLocation=LocationManager.getInstance().getLocation();
        // Added only when the location array has at least two entries. Index 0 is sent as latitude
        // and index 1 as longitude.
        if(cuLocation!=null && cuLocation.length>= 2){
            LogUtils.error(" String.valueOf(cuLocation[0])-->"+ String.valueOf(cuLocation[0]));
            LogUtils.error(" String.valueOf(cuLocation[1])-->"+ String.valueOf(cuLocation[1]));

            appendParam(commonParams,commonUrl, "latitude", String.valueOf(cuLocation[0]));
            appendParam(commonParams,commonUrl, "longitude", String.valueOf(cuLocation[1]));
        }
        return commonParams.toString();

    }

    public static void appendParam(StringBuilder commonParams,String commonUrl, String key,String value){
        // The check is a plain substring match on "key=". Example: a URL holding "accessToken=x"
        // also contains "token=", so both accessToken and token are skipped.
        if (!commonUrl.contains(key + "=")) {   //避免重复添加
            //begin >>> key=value
            commonParams.append("&");
            commonParams.append(key);
            commonParams.append("=");
            commonParams.append(value);
        }
    }

}
