/*
 * Classifies the current connection as Wi-Fi, 2G, 3G, 4G, other mobile or unavailable, and
 * attaches a network name and carrier name from ConnectivityManager and TelephonyManager. Every
 * public method ends in detectNetworkType on the application context. isNetworkAvailable and
 * getCachedNetworkType also store the result in a static field. getCachedNetworkType re-detects
 * only while the IS_NETWORK_CHANGED preference is true, then clears it.
 */
package com.zalvafen.vhealth.business.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.util.PrefsStore;

/**
 * NetworkUtils --- 网络工具
 */
public class NetworkUtils {

    /**
     * 网络类型
     */
    private static NetworkInfo2 currentNetworkType;

    /**
     * 获取当前的网络状态 NetWorkType
     *
     * @return NetWorkType
     */
    public static NetworkInfo2 getNetworkType() {
        // Always detects afresh and leaves the stored field untouched.
        return detectNetworkType(YjkApplication.getContext());
    }

    /**
     * 获取当前的网络状态 NetWorkType（从缓存中读取）
     *
     * @return NetWorkType
     */
    public static NetworkInfo2 getCachedNetworkType() {
        //获得网络状态改变的标记
        PrefsStore prefsStore =  PrefsStore.getInstance();
        // The flag defaults to true, so the first call on a fresh install detects instead of
        // returning nothing.
        boolean isChanged = prefsStore.getBoolean("IS_NETWORK_CHANGED", true);
        if (isChanged) {
            //如果网络类型发生改变，更新网络状态，并恢复 IS_NETWORK_CHANGED 标记
            currentNetworkType = detectNetworkType(YjkApplication.getContext());
            prefsStore.putBoolean("IS_NETWORK_CHANGED", false);
        }
        //如果 currentNetworkType 为空，获取一次当前状态
        if (currentNetworkType == null) {
            // Covers a cleared flag with an empty field, for example when the preference survived
            // but the static field did not.
            currentNetworkType = detectNetworkType(YjkApplication.getContext());
        }

        return currentNetworkType;
    }

    /**
     * 获取当前网络状态
     *
     * @return boolean
     */
    public static boolean isNetworkAvailable() {
        // Detecting here also refreshes the stored type that getCachedNetworkType returns.
        currentNetworkType = detectNetworkType(YjkApplication.getContext());
        return currentNetworkType != NetworkInfo2.UNAVAILABLE;
    }

    /**
     * Alias of getNetworkType.
     */
    public static NetworkInfo2 getNetType() {
        return getNetworkType();
    }

    /**
     * Alias of isNetworkAvailable.
     */
    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    /**
     * 检测当前网络类型
     *
     * @return NetworkType
     */
    private static NetworkInfo2 detectNetworkType(Context context) {
        NetworkInfo2 networkInfo2 = null;
        NetworkInfo info = null;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Without an active network, an available Wi-Fi network is taken first, then an
            // available mobile one.
            info = manager.getActiveNetworkInfo();
            if (info == null) {
                NetworkInfo info1 = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//获取WiFi状态
                NetworkInfo info2 = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (info1 != null && info1.isAvailable()) {
                    info = info1;
                } else if (info2 != null && info2.isAvailable()) {
                    info = info2;
                }
            }
            // Roaming counts only when connected or connecting. Any exception in this block leaves the result
            // null, which becomes UNAVAILABLE below.
            if ((info != null) && info.isConnectedOrConnecting()) {
                // Connected types other than Wi-Fi and mobile leave the result null, so they end
                // as UNAVAILABLE.
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkInfo2 = NetworkInfo2.WIFI;
                }
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String strSubTypeName = info.getSubtypeName();
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkInfo2 = NetworkInfo2.NET_2G;
                            break;

                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkInfo2 = NetworkInfo2.NET_3G;
                            break;

                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkInfo2 = NetworkInfo2.NET_4G;
                            break;
                        // Subtype codes not listed fall back to the subtype name; TD-SCDMA, WCDMA
                        // or CDMA2000 count as 3G, and anything else as generic mobile.
                        default:
                            // 中国移动 联通 电信 三种3G制式
                            if (strSubTypeName.equalsIgnoreCase("TD-SCDMA")
                                    || strSubTypeName.equalsIgnoreCase("WCDMA")
                                    || strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                                networkInfo2 = NetworkInfo2.NET_3G;
                            } else {
                                networkInfo2 = NetworkInfo2.NET_MOBILE;
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Covers no network, an unclassified type and any exception caught above.
        if (networkInfo2 == null) {
            networkInfo2 = NetworkInfo2.UNAVAILABLE;
        }

        // wifi
        if (networkInfo2 == NetworkInfo2.WIFI) {
            // Any other result, UNAVAILABLE included, takes its name from info when info was
            // found; with info null the name is not set here.
            networkInfo2.setName("wifi");
        } else if (info != null) {
            // gprs and others
            networkInfo2.setName(getNetworkName(info));
        }

        // sim card
        String opratorName = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        // A null or empty operator name is recorded as "unknown".
        if (opratorName != null && opratorName.length() != 0) {
            networkInfo2.setCarrierName(opratorName);
        } else {
            networkInfo2.setCarrierName("unknown");
        }

        return networkInfo2;
    }

    /**
     * Uses the network's extra info, falling back to the subtype name when that is null.
     */
    private static String getNetworkName(NetworkInfo info) {
        String netName = info.getExtraInfo();
        if (netName == null) {
            netName = info.getSubtypeName();
        }
        return netName;
    }
}
