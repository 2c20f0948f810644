/*
 * Holds the app's server base URLs in mutable static fields. A static initializer fills them by
 * calling setNetOnlie when the class loads, so every field is set before other code reads it.
 * Separately, getNet and setNet keep an integer setting in PrefsStore, and route and
 * SERVER_PROPERTY hand off to ServerRoute. The other two private setters assign a different set of
 * hosts to the same fields.
 */
package com.zalvafen.vhealth.http;

import com.zalvafen.vhealth.util.PrefsStore;

/**
 * 服务器配置
 */

public class ServerConfig {

    /**
     * Preferences key for the net setting; if the string changes, a value stored under the old key
     * is no longer found and getNet falls back to 1.
     */
    private static final String SP_NET_DATA = "SP_NET_DATA_5";

    /**
     * Returns the stored value, or 1 when nothing has been saved yet.
     */
    public static int getNet() {
        int net = PrefsStore.getInstance().getInt(SP_NET_DATA, 1);
        return net;
    }

    public static void setNet(int net) {
        PrefsStore.getInstance().commitInt(SP_NET_DATA, net);
    }

    /** See ServerRoute: the one setting that points the app at one server. */
    public static final String SERVER_PROPERTY = ServerRoute.PROPERTY;

    /**
     * Passes the URL straight to ServerRoute.route and returns its result unchanged.
     */
    public static String route(String url) {
        return ServerRoute.route(url);
    }

    //服务器地址
    public static String BASE_URL;
    public static String BASE_URL_0;
    public static String BASE_NEW_URL;
    public static String ASK_SOCKET;
    public static String VOD_URL;
    protected static String BC_SHARE_URL;
    protected static String H5_BASE_URL;
    protected static String H5_BASE_URL_LOGIN;
    protected static String CHECK_URL;
    protected static String REPORT_URL;
    protected static String ASK_URL;
    protected static String COUPON_URL;

    public static String FAM_DOC_URL;
    public static String TAG_XIAOETONG_URL;
    public static String TAB_HOME_URL;
    public static String TAB_USERINFO_URL;

    static {
        //API地址配置
        setNetOnlie();
    }

    /**
     * Each derived URL is built from a base assigned above it, so the order of assignments
     * matters: H5_BASE_URL must be set before FAM_DOC_URL, TAB_HOME_URL and TAB_USERINFO_URL.
     */
    private static void setNetOnlie() {
        BASE_URL_0 = "https://weixin.health-service.example/talos/";
        // Appends a path segment to BASE_URL_0, so BASE_URL and BASE_NEW_URL share its host and
        // its talos/ path.
        BASE_URL = BASE_URL_0 + "securityHealth/";
        BASE_NEW_URL = BASE_URL_0 + "securityGateway/";
        CHECK_URL = "https://phyexam.health-service.example/YkPhy/";
        REPORT_URL = "http://phyexam.health-service.example:8036/YkPhyWeb/";
        ASK_SOCKET = "http://im.health-service.example:8009";
        ASK_URL = "https://ims.health-service.example";
        COUPON_URL = "http://store.health-service.example:8044";
        VOD_URL = "https://video.health-service.example/";
        BC_SHARE_URL = "http://weixin.health-service.example/phy/";
        H5_BASE_URL = "https://weixin.health-service.example/";
        H5_BASE_URL_LOGIN = H5_BASE_URL + "unifyUser/";
        FAM_DOC_URL = H5_BASE_URL + "app/index.html#/findDoctor/index";
        TAB_HOME_URL = H5_BASE_URL + "app/index.html#/";
        TAB_USERINFO_URL = H5_BASE_URL + "app/index.html#/personCenter";
    }

    /**
     * This method assigns no BASE_NEW_URL, H5_BASE_URL_LOGIN or TAB_USERINFO_URL, so after it runs
     * those fields keep whatever an earlier setter put there.
     */
    private static void setNetGray() {
        BASE_URL_0 = "http://203.0.113.10:7010/";
        BASE_URL = BASE_URL_0 + "health/";
        CHECK_URL = "http://203.0.113.10:7020/YkPhy/";
        REPORT_URL = "http://203.0.113.10:7021/YkPhyWeb/";
        ASK_SOCKET = "http://10.10.9.171:9003";
        ASK_URL = "http://10.10.9.171:8014";
        COUPON_URL = "http://203.0.113.10:7005/";
        VOD_URL = "https://videos.health-service.example/";
        BC_SHARE_URL = "http://203.0.113.10:7019/wap/";
        H5_BASE_URL = "https://qa.health-service.example/";
        FAM_DOC_URL = H5_BASE_URL + "app/index.html#/findDoctor/index";
        TAB_HOME_URL = H5_BASE_URL + "app/index.html#/";
    }

    private static void setNetTest() {
        BASE_URL_0 = "http://test.health-service.example/talos/";
        BASE_URL = BASE_URL_0 + "securityHealth/";
        BASE_NEW_URL = BASE_URL_0 + "securityGateway/";
        CHECK_URL = "http://10.10.11.90:7019/YkPhy/";
        REPORT_URL = "http://10.10.11.90:8020/YkPhyWeb/";
        ASK_SOCKET = "http://10.10.9.171:9003";
        ASK_URL = "http://10.10.9.171:8014";
        COUPON_URL = "http://store.health-service.example:8044/";
        VOD_URL = "https://test.health-service.example/yjk-yish/";
        BC_SHARE_URL = "http://203.0.113.10:7019/wap/";
        H5_BASE_URL = "https://test.health-service.example/";
        H5_BASE_URL_LOGIN = H5_BASE_URL + "unify-user/";
        FAM_DOC_URL = H5_BASE_URL + "app/index.html#/findDoctor/index";
        TAB_HOME_URL = H5_BASE_URL + "app/index.html#/";
        TAB_USERINFO_URL = H5_BASE_URL + "app/index.html#/personCenter";
    }

}
