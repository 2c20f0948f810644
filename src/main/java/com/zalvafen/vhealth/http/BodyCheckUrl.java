/*
 * String constants for the addresses the app calls for exam booking and its side services: store
 * and product search, reservation orders and dates, exam users, reports, exam cards, coupons,
 * U-service orders with consignee addresses and invoices, questionnaires, scanned records and
 * share links. Nearly every value is a /api/<module>/<action>.do path appended to CHECK_URL, so a
 * new backend base changes one inherited value. BC_REPORT_URL hangs off BASE_REPORT_URL, the
 * WEIXIN links off BC_SHARE, and BC_LICENSE is written out in full. The class holds no state or
 * methods; callers only read the constants.
 */
package com.zalvafen.vhealth.http;

import com.zalvafen.vhealth.http.tasks.RequestDao;

/**
 * Extending RequestDao lets the constants below name CHECK_URL, BASE_REPORT_URL and BC_SHARE
 * without qualification. Every member shown is static, so callers read BodyCheckUrl.NAME and never
 * need an instance.
 */
public class BodyCheckUrl extends RequestDao{

    /**
     * This is the only address here written out in full. It is not built on CHECK_URL or any other
     * inherited base, so changing the backend base leaves it untouched and it must be edited by
     * hand.
     */
    public static final String BC_LICENSE ="http://v.vhealth-app.example/wap_app.html";
    //体检门店更多
     public static final String BC_HOSPITAL_MORE = CHECK_URL + "/api/hospital/hospitalList.do";
    //地区检索的推荐门店查询
    public static final String BC_RECOMMEND_HOSPITAL = CHECK_URL + "/api/hospital/hospitalRecommend.do";
    //门店的分类菜单
    public static final String BC_PHY_TYPE = CHECK_URL + "/api/phyType/phyTypeList.do";
    //门店的分类下钻查询
     public static final String BC_HOSPITAL_CHILD = CHECK_URL + "/api/hospital/hosListByPid.do";
    //门店详情
    public static final String BC_HOSPITAL_DETAIL = CHECK_URL + "/api/hospital/hospitalDetail.do";
    //体检查询轮询
    public static final String BC_PHY_UNREAD_STATUS = CHECK_URL + "/api/homePage/getUnreadStatus.do";
    //产品推荐
    public static final String BC_PRODUCT_RECOMMEND = CHECK_URL + "/api/product/productRecommend.do";
    //产品更多,下钻查询
     public static final String BC_PRODUCT_MORE = CHECK_URL + "/api/product/productList.do";
    //筛选查询
    public static final String BC_SIFT_PRODUCT_LIST = CHECK_URL + "/api/product/getSiftProductList.do";
    //产品检索
     public static final String BC_PRODUCT_BY_TYPE = CHECK_URL + "/api/product/proListByType.do";
    //产品检索之门店检索
    public static final String BC_PRODUCT_BY_HOS = CHECK_URL + "/api/product/proListByHospital.do";
    //产品校验
    public static final String BC_PRODUCT_VALIDATION = CHECK_URL + "/api/product/productValidation.do";
    //产品检索之增值项目
     public static final String BC_EXTRA_LIST = CHECK_URL + "/api/product/extraItemList.do";
    //产品检索之门店联动检索
     public static final String BC_PRODUCT_HOS_LIST = CHECK_URL + "/api/hospital/hosListByProduct.do";
    //体检预约之订单查询
    public static final String BC_PHY_ORDER_LIST = CHECK_URL + "/api/resvorder/resvorderList.do";
    //订单详情
    public static final String BC_PHY_ORDER_DETAIL = CHECK_URL + "/api/resvorder/resvorderDetail.do";
    //公费体检
    //人员批次
    public static final String BC_PHY_ORDER_BATCH = CHECK_URL +"/api/company/getBatchGeneralInfo.do";
    //体检单入场
    public static final String BC_PHY_ORDER_RECEIVE = CHECK_URL + "/api/company/clientSign.do";

    //医院用户，优惠套餐查询
    public static final String BC_PHY_ORDER_DISCOUNT_PACKAGE =CHECK_URL +"/api/company/getProductList.do";
    //体检套餐详情，就是产品详情
    public static final String BC_PHY_PRODUCT_DETAIL = CHECK_URL +"/api/product/productDetail.do";

    //公费体检预约
    public static final String BC_ORDER_ADD = CHECK_URL +"/api/order/orderAdd.do";
    //公费体检附加项目选择保存
    public static final String BC_EXTRA_ADD = CHECK_URL +"/api/order/extraItemAdd.do";
    //公费体检通过卡种号
    public static final String BC_EXTRA_ORDER_BY_CARD = CHECK_URL +"/api/order/extraOrderByCard.do";
    //预约订单取消
    public static final String BC_ORDER_CANCEL = CHECK_URL +"/api/resvorder/resvorderCancel.do";
    //卡种下单
    public static final String BC_CARD_ORDER_ADD_BY_CARD = CHECK_URL +"/api/order/orderAddByCard.do";
    //预约时间
    public static final String BC_RESV_DATE_LIST = CHECK_URL +"/api/resvorder/resvDateList.do";
    //卡种预约时间
    public static final String BC_CARD_RESV_DATE_LIST = CHECK_URL +"/api/resvorder/cardResvDateList.do";
    //体检预约改期
    public static final String BC_RESV_DATE_MODIFY = CHECK_URL +"/api/resvorder/resvorderModify.do";
    //体检状态变更检测
    public static final String BC_RESV_STAT_CHANGE_CHECK = CHECK_URL +"/api/resvorder/statChangeCheck.do";
    //取得体检单个人体检资料列表
    public static final String BC_CONSUMER_LIST = CHECK_URL +"/api/consumer/consumerList.do";
    //使用者添加
    public static final String BC_CONSUMER_ADD = CHECK_URL +"/api/consumer/consumerSave.do";
    //使用者修改
    public static final String BC_CONSUMER_EDIT = CHECK_URL +"/api/consumer/consumerUpdate.do";
    //使用者删除
    public static final String BC_CONSUMER_DELETE = CHECK_URL +"/api/consumer/consumerDelete.do";
    //报告列表
    public static final String BC_REPORT_LIST = CHECK_URL +"/api/report/reportList.do";
    //获取分享的key
    public static final String BC_REPORT_SHARE_KEY = CHECK_URL +"/api/report/getShareKey.do";
    //获取报告图片
    public static final String BC_REPORT_PDF_IMG = CHECK_URL +"/api/report/imgReport.do";
    /** BC_REPORT_PDF_IMG under the name the report download screen asks it by (paths of the report files). */
    public static final String BC_REPORT_DOWNLOAD_PDF = BC_REPORT_PDF_IMG;
    //发送邮件
    public static final String BC_SEND_EMAIL = CHECK_URL +"/api/report/sendEmailReport.do";
    //体检报告h5页面
    public static final String BC_REPORT_URL = BASE_REPORT_URL + "bodyCheckpage/checkupreporting.html";
    //健康管家订单支付
    public static final String BC_CARD_ORDER = CHECK_URL +"/api/card/cardOrder.do";
    //订单取消
    public static final String BC_CARD_CANCEL = CHECK_URL +"/api/card/cardCancel.do";
    //卡列表
    public static final String BC_MY_CARD_LIST = CHECK_URL +"/api/phyexCard/getMyCardList.do";
    //卡详情
    public static final String BC_CARD_DETAIL =   CHECK_URL +"/api/phyexCard/getCardDetail.do";
    //卡详情改版后
    public static final String BC_CARD_DETAIL_BY_RES_ORDER =   CHECK_URL +"/api/phyexCard/getCardDetailByResOrder.do";
    //卡可以绑定使用的用户列表
    public static final String BC_CARD_GET_CARD_SUIT_CONSUMER =  CHECK_URL +"/api/phyexCard/getCardSuitConsumer.do";
    //卡校验状态
    public static final String BC_CARD_CHECK = CHECK_URL +"/api/card/cardCheck.do";
    //卡号激活
    public static final String BC_CARD_ACTIVATE =  CHECK_URL +"/api/card/cardActive.do";
    //判断在线卡该用户是否存在
    public static final String BC_CARD_GET_HOSPITAL =   CHECK_URL +"/api/phyexCard/getHospital.do";
    //按预约单查询门店列表
    public static final String BC_HOSPITAL_LIST_BY_RESERVE_ID =   CHECK_URL +"/api/hospital/hosListByResvId.do";
    //卡类型列表
    public static final String BC_GET_CARD_LIST =  CHECK_URL +"/api/phyexCard/getCardList.do";
    //卡所有人变更
    public static final String BC_OWNER_CHANGE_TIP = CHECK_URL +"/api/card/ownerChangeTip.do";
    /**
     * Companion of BC_OWNER_CHANGE_TIP just above. Both sit under /api/card/ and differ only in
     * the action, ownerChangeMark versus ownerChangeTip, so check which one a caller uses before
     * editing either.
     */
    public static final String BC_OWNER_CHANGE_MARK =  CHECK_URL +"/api/card/ownerChangeMark.do";
    //查询医院的网址
    public static final String BC_HOSPITAL_WEB_DOCK = CHECK_URL +"/api/hospital/getHospitalWebDock.do";
    //查询用户我的优惠券列表
    public static final String BC_COUPON_LIST =  CHECK_URL +"/api/coupon/couponList.do";
    //领取优惠券
    public static final String BC_COLLAR_COUPON =  CHECK_URL +"/api/coupon/collarCoupon.do";
    //优惠券详情
    public static final String BC_COUPON_DETAIL =  CHECK_URL +"/api/coupon/couponDetail.do";
    /**
     * First of three similarly named coupon queries under /api/coupon/. getUsableCoupons,
     * getUsableAllCoupons and canUseCoupons are distinct paths, so each constant reaches its own
     * endpoint and none can stand in for another.
     */
    public static final String BC_USABLE_COUPONS =  CHECK_URL +"/api/coupon/getUsableCoupons.do";
    /**
     * Differs from BC_USABLE_COUPONS only by "All" in the action name. Mixing up the two still
     * produces a well-formed address, so compare the path whenever either one changes.
     */
    public static final String BC_USABLE_ALL_COUPONS =  CHECK_URL +"/api/coupon/getUsableAllCoupons.do";
    /**
     * Its action is canUseCoupons rather than a getUsable variant, so it is reachable only through
     * this constant.
     */
    public static final String BC_CAN_USE_COUPONS =  CHECK_URL +"/api/coupon/canUseCoupons.do";// 可用优惠券

    //U服务需要用的相关的一些接口
    //列表
    public static final String BC_U_PRODUCT_LIST = CHECK_URL +"/api/product/uProductList.do";
    //详情
    public static final String BC_U_PRODUCT_DETAIL = CHECK_URL +"/api/product/uProductDetail.do";
    //u服务确认订单
    public static final String BC_U_ORDER_ADD = CHECK_URL + "/api/order/uOrderAdd.do";

    /**
     * Lives under /api/order/ beside the U-service order paths. Its action shares the SitePay stem
     * with addSitePayOrder on the next line.
     */
    public static final String BC_CHECK_SITE_PAY_STORE = CHECK_URL +"/api/order/checkSitePayStore.do";
    /**
     * Each path here begins with a slash and is joined with a plain +, so CHECK_URL is expected to
     * end without one. For a base B the result is B/api/order/addSitePayOrder.do; a base ending in
     * a slash would give B//api/order/addSitePayOrder.do.
     */
    public static final String BC_ADD_SITE_PAY_ORDER = CHECK_URL +"/api/order/addSitePayOrder.do";

    //u服务-收件人地址列表
    public static final String BC_CONSIGNEE_LIST = CHECK_URL + "/api/consignee/consigneeList.do";
    //u服务-收件人地址保存
    public static final String BC_CONSIGNEE_SAVE = CHECK_URL + "/api/consignee/consigneeSave.do";
    //u服务-收件人地址更新
    public static final String BC_CONSIGNEE_UPDATE = CHECK_URL + "/api/consignee/consigneeUpdate.do";
    //u服务-收件人地址删除
    public static final String BC_CONSIGNEE_DELETE = CHECK_URL + "/api/consignee/consigneeDelete.do";
    //u服务-发票保存
    public static final String BC_INVOICE_SAVE = CHECK_URL + "/api/order/invoiceSave.do";

    //u服务-发票修改
    public static final String BC_INVOICE_UPDATE =  CHECK_URL +"/api/order/invoiceUpdate.do";

    //u服务-订单主列表
    public static final String BC_U_ORDER_LIST =  CHECK_URL +"/api/order/uOrderList.do";
    //u服务-订单详情
    public static final String BC_U_ORDER_DETAIL =  CHECK_URL +"/api/order/uOrderDetail.do";
    //u服务-确认收货
    public static final String BC_U_ORDER_RECEIVE_CONFIRM =  CHECK_URL +"/api/order/uOrderReceiveConfirm.do";

    //u服务-申请退款
    public static final String BC_U_ORDER_APPLY_REFUND =  CHECK_URL +"/api/order/uOrderApplyRefund.do";

    //u服务-订单查询所有状态的订单 用于检测小红点
    public static final String BC_U_ORDER_BRIEF =  CHECK_URL +"/api/order/uOrderBrief.do";

    //问卷评分相关
    //问卷提示tab的接口
    public static final String BC_TAB_HINT =  CHECK_URL +"/api/material/getTabHintMaterial.do";

    //“我的”显示的接口
    public static final String BC_HOME_MATERIALS =  CHECK_URL +"/api/material/getHomeMaterialsNew.do";

    //分享需要用的接口
    public static final String BC_WEIXIN_HOSPITAL=BC_SHARE + "?module=org&controller=detail&action=orgDetail&hospitalId=";
    /**
     * Share links are BC_SHARE plus a query string starting with ?, so BC_SHARE must carry no
     * query of its own. This value ends in id= and is completed by appending the product id:
     * BC_WEIXIN_PRODUCT + 42 ends in action=productDetail&id=42.
     */
    public static final String BC_WEIXIN_PRODUCT=BC_SHARE + "?module=product&controller=index&action=productDetail&id=";
    /**
     * Same pattern for a health card. The value ends in id=, so the caller appends the card id;
     * without one the link goes out with an empty id.
     */
    public static final String BC_WEIXIN_HEALTH_CARD=BC_SHARE + "?module=health_card&controller=detail&action=cardDetail&id=";
    /**
     * Shares module=product with BC_WEIXIN_PRODUCT but uses controller=uf and action=ufDetail. It
     * also expects the id appended after id=.
     */
    public static final String BC_WEIXIN_HEALTH_U_PRODUCT=BC_SHARE + "?module=product&controller=uf&action=ufDetail&id=";
    /**
     * Complete as written, with no trailing parameter. Appending an id would only lengthen the
     * action value, for example to ufList42.
     */
    public static final String BC_WEIXIN_HEALTH_U_PRODUCT_LIST=BC_SHARE + "?module=product&controller=uf&action=ufList";
    /**
     * Also complete as written, ending at action=getCouponList. Any extra parameter must be added
     * with a leading & so that it starts a new name=value pair.
     */
    public static final String BC_WEIXIN_COUPON = BC_SHARE +"?module=coupon&controller=index&action=getCouponList";
    //分享信息
    public static final String BC_SHARE_INFO =  CHECK_URL +"/api/activity/shareInfo.do";

    //公共的分享接口请求
    public static final String BC_COMMON_SHARE_INFO = CHECK_URL + "/wxapi/staticActivity/getShare.do";

    //病历夹上传扫描报告
    public static final String BC_UPLOAD_SCAN_REPO = CHECK_URL +"/api/report/uploadScanReport.do";
    //病例夹检测报告数量
    public static final String BC_CHECK_SCAN_REPO =  CHECK_URL +"/api/report/checkScanReportCount.do";
    ///病例夹获取报告列表

    public static final String BC_GET_SCAN_REPO =  CHECK_URL +"/api/report/getScanReport.do";
    ///病例夹删除报告

    public static final String BC_DEL_SCAN_REPO = CHECK_URL +"/api/report/deleteReport.do";
    //公费体检下的服务入口
    public static final String BC_GET_COM_ENTRANCE = CHECK_URL +"/api/company/getProductByClassId.do";
    //获取问卷的选项列表
    public static final String BC_GET_EVALUATE_OPTIONS = CHECK_URL +"/api/material/getScoreTextMaterial.do";
    //评价录入保存接口
    public static final String BC_SAVE_EVALUATE = CHECK_URL +"/api/score/scoreSave.do";
    //获取福利产品订单描述
    public static final String BC_GET_WELFARE_ORDER_DESC = CHECK_URL + "/api/pay/getOrderDesc.do";
}
