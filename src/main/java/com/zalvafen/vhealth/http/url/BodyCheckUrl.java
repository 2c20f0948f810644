/*
 * Physical-check coupon, order and licence addresses, built mostly from ServerConfig's CHECK_URL
 * and H5_BASE_URL bases, with two fixed absolute entries.
 */
package com.zalvafen.vhealth.http.url;

import com.zalvafen.vhealth.http.ServerConfig;

public class BodyCheckUrl extends ServerConfig {

    /**
     * A fixed host and port rather than a ServerConfig base, so it stays the same whatever bases
     * ServerConfig holds.
     */
    public static final String BASE_URL_FOR_IMG = "http://203.0.113.10:8013/";//用于拼接图片URL地址


    /** 授权URL **/
    public static final String BC_LICENSE = "https://weixin.healthapp.example/staticpages/notice.html";

    /** 获取优惠券的具体信息 @param couponId**/
    public static final String BC_COUPON_DETAIL = CHECK_URL + "/api/coupon/couponDetail.do";

    /** 获取可用的优惠券列表 @param token*/
    public static final String BC_CAN_USE_COUPONS = CHECK_URL + "/api/coupon/canUseCoupons.do";

    /** 获取订单成功页面的信息 @param token @param orderNo*/
    public static final String BC_GET_WELFARE_ORDER_DESC = CHECK_URL + "/api/pay/getOrderDesc.do";

    /** 获取福利页面团检入口 无参 token依赖cookie*/
    public static final String BC_GET_GROUP_CHECK_ENTRANCE = H5_BASE_URL + "YkPhy/api/activity/findGroupsDetailByCustId.do";


}
