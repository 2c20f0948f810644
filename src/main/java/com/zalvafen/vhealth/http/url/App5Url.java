/*
 * Holds the app's H5 page addresses and its login and security endpoints as public static final
 * strings. Each one is built by joining a path onto a base inherited from ServerConfig. The
 * private aliases BASE_LOGIN and INDEX_URL act as shared second-level prefixes. All values are set
 * once, in textual order, when the class initializes. Entries ending in '/' or '=' expect the
 * caller to append a value, and entries containing %s are format patterns.
 */
package com.zalvafen.vhealth.http.url;

import com.zalvafen.vhealth.http.ServerConfig;

public class App5Url extends ServerConfig {

    /** vip地址 **/
    public static final String VIP_BASE_URL=H5_BASE_URL + "vip/index";
    /**
     * Same vip/index page as VIP_BASE_URL, with only the channelEntrance query value (1 here, 2
     * below) setting the three vip entries apart.
     */
    public static final String VIP_BASE_URL_FROM_TIPS=H5_BASE_URL + "vip/index?channelEntrance=1";
    public static final String VIP_BASE_URL_FROM_ASK=H5_BASE_URL + "vip/index?channelEntrance=2";

    public static final String INFO_ANOTHER_URL = H5_BASE_URL+"api/user/infoAnother";

    /**
     * An absolute address, not derived from ServerConfig, so it stays fixed when the bases change;
     * the caller appends the token after 'token=', e.g. abc gives ...login?token=abc.
     */
    public static final String BC_WEB_CHECK_URL = "https://vsm.healthapp.example/hkys/#/login?token=";
    public static final String BC_CHECKIMAGE_URL = H5_BASE_URL + "app/static/pages/cloudImageReportList.html";
    public static final String BC_HEALTHINFO_URL = H5_BASE_URL + "v2.0.0/index.html#/healthRecord";
    public static final String BC_WEB_URL = H5_BASE_URL + "phy/";
    /**
     * Declared after BC_WEB_URL because a static field cannot refer by simple name to one declared
     * later in the same class; the caller appends the batch id after 'groupsBatchId='.
     */
    public static final String BC_GROUP_URL = BC_WEB_URL + "?module=enterprise&controller=index&action=regiment&groupsBatchId=";
    public static final String BC_WEB_REPO_URL = BC_WEB_URL + "?module=report&controller=index&action=reportList";

    /**
     * Private prefix for the login entries below. Their paths start with '/', unlike the
     * H5_BASE_URL entries, so how H5_BASE_URL_LOGIN ends decides the joined form.
     */
    private static final String BASE_LOGIN= H5_BASE_URL_LOGIN;

    //登录入口配置
    public static final String LOGIN_ENTRY_CONFIG =BASE_LOGIN+"/getConfig";
    //登录
    public static final String UNIFIED_LOGIN = BASE_LOGIN+"/unifyLoginSubmit";
    //发验证码
    public static final String UNIFIED_SEND_CODE = BASE_LOGIN+"/unifyAccountSms/send";
    //绑定手机号
    public static final String UNIFIED_BIND_MOBILE = BASE_LOGIN+"/mobileBind";
    //更换手机号或修改昵称
    public static final String CHANGE_USER_INFO = BASE_LOGIN+"/changeUserInfo";
    //重置密码
    public static final String RESET_PASSWORD = BASE_LOGIN+"/resetPassword";

    /**
     * Private base for the hash-routed pages below; String.format(REG_HOSPITAL_HOME, "12") yields
     * INDEX_URL + "#/hospitalDetail/12".
     */
    private static final String INDEX_URL = H5_BASE_URL + "app/index.html";

    //---预约挂号 h5 start ---//
    //医院列表
    public static final String REG_HOSPITAL_LIST = INDEX_URL + "#/AppoiReg";
    //我的收藏
    public static final String REG_MY_COLLECT = INDEX_URL + "#/myCollect";
    //就诊人列表
    public static final String REG_PATIENT_LIST = INDEX_URL + "#/patientList";
    //我的转院申请
    public static final String REG_LETOUT_PAGE = INDEX_URL + "#/mySub/3";
    //输入 医院id, 科室id(二级科室id), 日期, 是否挂普通号 (如果二级科室为空, 则查询医院所有的科室排班列表; 反之, 则查询。。。)
    public static final String REG_DOC_SCHEDULES = INDEX_URL+"#/doctorSchedules/%s/%s/%s/%s";
    //输入 医院id
    public static final String REG_HOSPITAL_HOME = INDEX_URL + "#/hospitalDetail/%s";
    //我的优惠券
    public static final String REG_MY_COUPON = INDEX_URL + "#/myCoupon/effect";
    //优惠券详情
    public static final String REG_COUPON_DETAIL = INDEX_URL+"#/couponDetail/";
    //订单列表
    public static final String REG_ORDER_LIST = INDEX_URL+"#/orderList";
    //订单详情
    public static final String REG_ORDER_DETAIL = INDEX_URL+"#/regOrderDetail/%s/%s";

    //服务包订单列表页
    public static final String REG_SERVICE_PACKAGE_ORDER = INDEX_URL+"#/servicePackageOrders";

    //---预约挂号 h5 end ---//

    //---在线咨询    start---//
    //我的咨询
    public static final String REG_MY_CONSULTATIONS = INDEX_URL + "#/zxfw/myConsultations";
    //---在线咨询    end---//

    //---医生主页 start---//
    //医生主页
    public static final String DOCTOR_HOME_PAGE_URL = INDEX_URL + "#/doctorDetailHome/";
    //---医生主页 end---//

    //--- 实名认证 start---//
    public static final String REAL_NAME_AUTHENTICATE_URL = INDEX_URL + "#/authentication/step1";
    //--- 实名认证 end---//

    //---搜索结果 start---//
    public static final String SEACH_RESULT_BASE_URL = INDEX_URL + "?barHidden=1#/searchDoctorAndHospital";
    /**
     * The %s sits in the query string before '#', so the keyword goes to the keyword parameter and
     * not into the route; flu gives index.html?keyword=flu#/searchDoctorAndHospital.
     */
    public static final String SEACH_RESULT_KEYWORD = INDEX_URL + "?keyword=%s#/searchDoctorAndHospital";
    //---搜索结果 end---//

    //--- 面观 h5 start---
    //个人面观
    public static final String FACE_ORDER_LIST = INDEX_URL + "#/faceObservation/myOrder";

    /**
     * The order id is appended after the trailing '/', e.g. 7 gives
     * #/faceObservation/myOrderDetail/7.
     */
    public static final String FACE_ORDER_DEATIL = INDEX_URL + "#/faceObservation/myOrderDetail/";
    //--- 面观 h5 end---

    //--- 加密相关 start---//
    public static final String GET_PUBLIC_KEY = BASE_URL_0 + "security/getPublicKey";
    //--- 加密相关 end---//

}
