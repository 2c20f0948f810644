/*
 * Builds and sends the body-check HTTP requests through OkHttpEngine, and holds a few small
 * helpers: label lookups for product types, invoice contents and logistics states, the pay-screen
 * launch, and the home-material stamp the user has seen. Each request method starts from
 * builder(), which sets the tag, alias and url and turns on noLoadCacheIfInvalid, then adds its
 * own params, each passed through str() so a null becomes "", and executes with the caller's
 * callback. Most requests are tagged with the caller's Context or tag object; requestComEntrance
 * alone uses BACKGROUND_TAG, so cancelBackgroundWork stops only that request. The stamp is read
 * from PrefsStore once into localStamp, written through by markStampRead and dropped by reload.
 */
package com.zalvafen.vhealth.business;

import android.content.Context;
import android.text.TextUtils;

import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.ServerConfig;
import com.zalvafen.vhealth.ui.activities.user.pay.SelectPayActivity;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Body-check requests of the body-check screens (products, check centres, reservations, unified
 * goods orders, consignees, invoices, home materials). Every request goes through OkHttpEngine to
 * a BodyCheckUrl endpoint and hands the reply to the caller's callback.
 */
public class BodyCheckBusiness {

    /** Preference key of the home-material stamp the user has already seen. */
    private static final String KEY_MATERIAL_STAMP = "BC_MATERIAL_STAMP";

    /** Tag of the requests that cancelBackgroundWork stops. */
    private static final String BACKGROUND_TAG = "BodyCheckBusiness.background";

    /** In-memory copy of the seen stamp; null until read, dropped again by reload(). */
    private static String localStamp;

    /**
     * Only static members; no instance is ever made.
     */
    private BodyCheckBusiness() {
    }

    /**
     * Turns any parameter into a non-null string: null gives "", anything else String.valueOf,
     * e.g. the Integer 42 gives "42". The request and order methods pass every value through this.
     */
    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Common start of every request in this class. The tag is what OkHttpEngine.cancelRequestByTag
     * matches when cancelling, and the alias names the request. Callers that send forms add
     * mode(MODE_POST) on top.
     */
    private static OkHttpEngine.Builder builder(Object tag, String alias, String url) {
        return new OkHttpEngine.Builder()
                .tag(tag)
                .alias(alias)
                .url(url)
                .noLoadCacheIfInvalid(true);
    }

    // ---------------------------------------------------------------- payment

    /**
     * Opens the pay screen for a body-check order; fromPhyDetail tells the pay screen (and its
     * result page) that the order came from a body-check detail page.
     */
    public static void startPay(Context context, Object orderId, Object healthPayType, Object payMoney,
                                Object resvOrderId, boolean fromPhyDetail) {
        // The order fields go through str(), so a Double payMoney of 99.5 becomes "99.5" and a
        // null resvOrderId becomes "".
        RegisterOrder order = new RegisterOrder();
        order.setOrderId(str(orderId));
        order.setOrderType(str(healthPayType));
        order.setFee(str(payMoney));
        order.setResvOrderId(str(resvOrderId));
        SelectPayActivity.startActivityFromPyh(context, order, fromPhyDetail);
    }

    // ---------------------------------------------------------------- urls and params

    /** Routes a web address from the server to the current server setting; empty stays empty. */
    public static String buildWebUrl(String url) {
        // TextUtils.isEmpty is true for both null and "", and either is returned unchanged, so a
        // null url stays null rather than becoming "".
        return TextUtils.isEmpty(url) ? url : ServerConfig.route(url);
    }

    /**
     * Same result as buildWebUrl.
     */
    public static String buildUrl(String url) {
        return buildWebUrl(url);
    }

    /** The check centres under one hospital: BC_HOSPITAL_CHILD with the parent id. */
    public static String getHospitalUrl(String hospitalId) {
        // The id is appended as it is, e.g. hospitalId "12" gives BC_HOSPITAL_CHILD + "?pid=12",
        // and a null id gives "?pid=".
        return BodyCheckUrl.BC_HOSPITAL_CHILD + "?pid=" + str(hospitalId);
    }

    public static Map<String, String> buildHospitalParams(String hospitalId) {
        // Same pid as getHospitalUrl, but as a params map for request(). Each call returns a new
        // HashMap, so the caller may add to it.
        Map<String, String> params = new HashMap<>();
        params.put("pid", str(hospitalId));
        return params;
    }

    public static Map<String, String> getProductTypeParams(String productType) {
        // A new single-entry map each call; a null productType is sent as "".
        Map<String, String> params = new HashMap<>();
        params.put("productType", str(productType));
        return params;
    }

    /** "1" check products, "3" check cards, any other type general goods. */
    public static String getProductTypeTitle(Context context, String productType) {
        // equals is called on the literal, so a null productType does not throw and falls through
        // to the general-goods title.
        if ("1".equals(productType)) {
            return "体检套餐";
        } else if ("3".equals(productType)) {
            return "体检卡";
        }
        return "健康商品";
    }

    /** Invoice content codes as InvoiceInfoActivity writes them: "1" info, "2" detail. */
    public static String getInvoiceContentName(String content) {
        // A null or unknown code gives "", so the caller can show the result without a null check.
        if ("1".equals(content)) {
            return "体检费";
        } else if ("2".equals(content)) {
            return "明细";
        }
        return "";
    }

    public static String getLogisticsStatText(String stat) {
        // Only "0", "1" and "2" map to the awaiting-shipment, shipped and signed-for labels; null
        // and any other code give "".
        if ("0".equals(stat)) {
            return "待发货";
        } else if ("1".equals(stat)) {
            return "已发货";
        } else if ("2".equals(stat)) {
            return "已签收";
        }
        return "";
    }

    // ---------------------------------------------------------------- material stamp

    public static String getLocalStamp() {
        // Read lazily: the first call after start or after reload() goes to preferences, and later
        // calls use the cached copy. When the key is absent, the default is "".
        if (localStamp == null) {
            localStamp = PrefsStore.getInstance().getString(KEY_MATERIAL_STAMP, "");
            // Guards against the store still returning null, so callers always get a non-null
            // stamp.
            if (localStamp == null) localStamp = "";
        }
        return localStamp;
    }

    public static void markStampRead(String stamp) {
        // Memory and preferences are updated together, so the next getLocalStamp returns this
        // value without reading preferences. A null stamp is stored as "".
        localStamp = str(stamp);
        PrefsStore.getInstance().putString(KEY_MATERIAL_STAMP, localStamp);
    }

    /** Drops the in-memory state so it is read again (after a login). */
    public static void reload() {
        // The next getLocalStamp reads preferences again and picks up the stamp saved for the
        // current state.
        localStamp = null;
    }

    public static void cancelBackgroundWork() {
        // Cancels only requests built with BACKGROUND_TAG, which here means requestComEntrance.
        // Requests tagged with a Context are not touched.
        OkHttpEngine.cancelRequestByTag(BACKGROUND_TAG);
    }

    // ---------------------------------------------------------------- generic

    public static <T> void request(Context context, Map<String, String> params, String url, CacheableCallback<T> callback) {
        // The caller's map goes in through setParams as it is, so its values do not pass through
        // str(). Every url sent this way shares the alias "request".
        builder(context, "request", url).setParams(params).build().execute(callback);
    }

    /** Posts a JSON form (consignee) to the given url. */
    public static <T> void submit(Context context, String content, String url, CacheableCallback<T> callback) {
        // The form text is sent by POST under the single key "content", with null sent as "".
        builder(context, "submit", url).mode(OkHttpEngine.MODE_POST).addParams("content", str(content))
                .build().execute(callback);
    }

    // ---------------------------------------------------------------- products

    public static <T> void preOrder(Context context, String productType, String productId, String activityId,
                                    CacheableCallback<T> callback) {
        // Sends the product type, product and activity to the validation endpoint before an order
        // is made. Absent ids are sent as "".
        builder(context, "preOrder", BodyCheckUrl.BC_PRODUCT_VALIDATION)
                .addParams("productType", str(productType))
                .addParams("productId", str(productId))
                .addParams("activityId", str(activityId))
                .build().execute(callback);
    }

    public static <T> void getProductList(Context context, String productId, String resvOrderId, CacheableCallback<T> callback) {
        // Same request as getExtraProducts.
        getExtraProducts(context, productId, resvOrderId, callback);
    }

    public static <T> void getExtraProducts(Context context, String productId, String resvOrderId, CacheableCallback<T> callback) {
        // Lists the extra items for a product, within an existing reservation when resvOrderId is
        // given.
        builder(context, "getExtraProducts", BodyCheckUrl.BC_EXTRA_LIST)
                .addParams("productId", str(productId))
                .addParams("resvOrderId", str(resvOrderId))
                .build().execute(callback);
    }

    public static <T> void getProduct(Object tag, String productId, CacheableCallback<T> callback) {
        // Takes any tag object rather than a Context, so a caller can cancel it under a tag of its
        // own.
        builder(tag, "getProduct", BodyCheckUrl.BC_PHY_PRODUCT_DETAIL)
                .addParams("productId", str(productId))
                .build().execute(callback);
    }

    public static <T> void loadProduct(Object tag, String productId, CacheableCallback<T> callback) {
        // Same request as getProduct.
        getProduct(tag, productId, callback);
    }

    public static <T> void getUnifiedProduct(Context context, String productId, CacheableCallback<T> callback) {
        builder(context, "getUnifiedProduct", BodyCheckUrl.BC_U_PRODUCT_DETAIL)
                .addParams("productId", str(productId))
                .build().execute(callback);
    }

    /** The check centres that offer a product. */
    public static <T> void getDepartments(Object tag, String productId, CacheableCallback<T> callback) {
        // Like getProduct, it takes any tag object rather than only a Context.
        builder(tag, "getDepartments", BodyCheckUrl.BC_PRODUCT_HOS_LIST)
                .addParams("productId", str(productId))
                .build().execute(callback);
    }

    public static <T> void loadDepartments(Object tag, String productId, CacheableCallback<T> callback) {
        // Same request as getDepartments.
        getDepartments(tag, productId, callback);
    }

    public static <T> void requestPhyTypes(Context context, String page, CacheableCallback<T> callback) {
        // The page number is passed in as a string and sent as it is.
        builder(context, "requestPhyTypes", BodyCheckUrl.BC_PHY_TYPE)
                .addParams("page", str(page))
                .build().execute(callback);
    }

    // ---------------------------------------------------------------- hospitals

    public static <T> void queryDepartmentDetail(Context context, String hospitalId, CacheableCallback<T> callback) {
        // Check-centre detail for one hospital id.
        builder(context, "queryDepartmentDetail", BodyCheckUrl.BC_HOSPITAL_DETAIL)
                .addParams("hospitalId", str(hospitalId))
                .build().execute(callback);
    }

    public static <T> void getHospitalWebDockInfo(Context context, String hospitalId, CacheableCallback<T> callback) {
        // Same hospitalId key as queryDepartmentDetail, but against the web-dock endpoint.
        builder(context, "getHospitalWebDockInfo", BodyCheckUrl.BC_HOSPITAL_WEB_DOCK)
                .addParams("hospitalId", str(hospitalId))
                .build().execute(callback);
    }

    // ---------------------------------------------------------------- reservations

    public static <T> void reserveCheckProduct(Context context, String requestNo, String date, String productId,
                                               String consumerId, String mobile, String extraProductIds,
                                               String groupBatchId, String couponId, String place,
                                               CacheableCallback<T> callback) {
        // The date argument is sent under the key resvDate. Optional ids such as extraProductIds,
        // groupBatchId and couponId go as "" when null, so every key is always present.
        builder(context, "reserveCheckProduct", BodyCheckUrl.BC_ORDER_ADD)
                .addParams("requestNo", str(requestNo))
                .addParams("resvDate", str(date))
                .addParams("productId", str(productId))
                .addParams("consumerId", str(consumerId))
                .addParams("mobile", str(mobile))
                .addParams("extraProductIds", str(extraProductIds))
                .addParams("groupBatchId", str(groupBatchId))
                .addParams("couponId", str(couponId))
                .addParams("place", str(place))
                .build().execute(callback);
    }

    public static <T> void reserveWithCard(Context context, String requestNo, String resvOrderId, String cardNo,
                                           String extraProductIds, String couponId, CacheableCallback<T> callback) {
        // Reserves with a card number against an existing reservation order, with its optional
        // extras and coupon.
        builder(context, "reserveWithCard", BodyCheckUrl.BC_EXTRA_ORDER_BY_CARD)
                .addParams("requestNo", str(requestNo))
                .addParams("resvOrderId", str(resvOrderId))
                .addParams("cardNo", str(cardNo))
                .addParams("extraProductIds", str(extraProductIds))
                .addParams("couponId", str(couponId))
                .build().execute(callback);
    }

    public static <T> void reserveResv(Context context, String requestNo, String resvOrderId, String extraProductIds,
                                       String couponId, CacheableCallback<T> callback) {
        // Adds extras to an existing reservation. Unlike reserveWithCard, no card number is sent.
        builder(context, "reserveResv", BodyCheckUrl.BC_EXTRA_ADD)
                .addParams("requestNo", str(requestNo))
                .addParams("resvOrderId", str(resvOrderId))
                .addParams("extraProductIds", str(extraProductIds))
                .addParams("couponId", str(couponId))
                .build().execute(callback);
    }

    public static <T> void reserveCard(Context context, String requestNo, String date, String consumerId,
                                       String mobile, String cardNo, CacheableCallback<T> callback) {
        // Reserves a date for a consumer by card alone; no product id is sent.
        builder(context, "reserveCard", BodyCheckUrl.BC_CARD_ORDER_ADD_BY_CARD)
                .addParams("requestNo", str(requestNo))
                .addParams("resvDate", str(date))
                .addParams("consumerId", str(consumerId))
                .addParams("mobile", str(mobile))
                .addParams("cardNo", str(cardNo))
                .build().execute(callback);
    }

    public static <T> void receiveGiftBag(Context context, String resvOrderId, CacheableCallback<T> callback) {
        // The parameter key here is spelled resvorderId, differing in case from the resvOrderId
        // used by the other requests.
        builder(context, "receiveGiftBag", BodyCheckUrl.BC_PHY_ORDER_RECEIVE)
                .addParams("resvorderId", str(resvOrderId))
                .build().execute(callback);
    }

    // ---------------------------------------------------------------- unified goods orders

    public static <T> void buyProduct(Context context, String requestNo, String productId, String consigneeId,
                                      String invoiceId, String extraInfo, String couponId,
                                      CacheableCallback<T> callback) {
        // Unified goods order. Consignee, invoice and coupon ids are sent as "" when absent, and
        // extraInfo goes as one string.
        builder(context, "buyProduct", BodyCheckUrl.BC_U_ORDER_ADD)
                .addParams("requestNo", str(requestNo))
                .addParams("productId", str(productId))
                .addParams("consigneeId", str(consigneeId))
                .addParams("invoiceId", str(invoiceId))
                .addParams("extraInfo", str(extraInfo))
                .addParams("couponId", str(couponId))
                .build().execute(callback);
    }

    public static <T> void requestOrderDetail(Context context, String orderNo, CacheableCallback<T> callback) {
        // Looked up by orderNo, while queryOrder uses orderId against the brief endpoint.
        builder(context, "requestOrderDetail", BodyCheckUrl.BC_U_ORDER_DETAIL)
                .addParams("orderNo", str(orderNo))
                .build().execute(callback);
    }

    public static <T> void queryOrder(Context context, String orderId, CacheableCallback<T> callback) {
        // Brief order lookup under the key orderId.
        builder(context, "queryOrder", BodyCheckUrl.BC_U_ORDER_BRIEF)
                .addParams("orderId", str(orderId))
                .build().execute(callback);
    }

    public static <T> void addSitePayOrder(Context context, String hospitalId, String fee, String serialId,
                                           CacheableCallback<T> callback) {
        // Fee and serialId are sent as strings, as given, and not parsed here.
        builder(context, "addSitePayOrder", BodyCheckUrl.BC_ADD_SITE_PAY_ORDER)
                .addParams("hospitalId", str(hospitalId))
                .addParams("fee", str(fee))
                .addParams("serialId", str(serialId))
                .build().execute(callback);
    }

    public static <T> void querySitePayStore(Context context, String hospitalId, CacheableCallback<T> callback) {
        // Checks the site-pay store of one hospital.
        builder(context, "querySitePayStore", BodyCheckUrl.BC_CHECK_SITE_PAY_STORE)
                .addParams("hospitalId", str(hospitalId))
                .build().execute(callback);
    }

    // ---------------------------------------------------------------- consumers, consignees, invoices

    public static <T> void saveConsumer(Context context, String json, boolean isAdding, CacheableCallback<T> callback) {
        // isAdding picks the add endpoint, otherwise the edit one. Both send the same JSON by POST
        // under "content".
        builder(context, "saveConsumer", isAdding ? BodyCheckUrl.BC_CONSUMER_ADD : BodyCheckUrl.BC_CONSUMER_EDIT)
                .mode(OkHttpEngine.MODE_POST)
                .addParams("content", str(json))
                .build().execute(callback);
    }

    public static <T> void deleteConsumer(Context context, String consumerId, CacheableCallback<T> callback) {
        // Deletes one consumer by id.
        builder(context, "deleteConsumer", BodyCheckUrl.BC_CONSUMER_DELETE)
                .addParams("consumerId", str(consumerId))
                .build().execute(callback);
    }

    public static <T> void requestConsigneeList(Context context, String page, String consigneeId,
                                                CacheableCallback<T> callback) {
        // Both page and consigneeId are always sent, with null as "".
        builder(context, "requestConsigneeList", BodyCheckUrl.BC_CONSIGNEE_LIST)
                .addParams("page", str(page))
                .addParams("consigneeId", str(consigneeId))
                .build().execute(callback);
    }

    public static <T> void deleteConsignee(Context context, String consigneeId, CacheableCallback<T> callback) {
        // Deletes one consignee by id.
        builder(context, "deleteConsignee", BodyCheckUrl.BC_CONSIGNEE_DELETE)
                .addParams("consigneeId", str(consigneeId))
                .build().execute(callback);
    }

    public static <T> void saveInvoice(Context context, String url, String json, CacheableCallback<T> callback) {
        // The caller chooses the url, so one method covers every invoice endpoint it is given. The
        // JSON is posted under "content".
        builder(context, "saveInvoice", url)
                .mode(OkHttpEngine.MODE_POST)
                .addParams("content", str(json))
                .build().execute(callback);
    }

    // ---------------------------------------------------------------- home, entrances, reports

    public static <T> void fetchMaterials(Context context, boolean initialLoad, CacheableCallback<T> callback) {
        // The cache is loaded only when initialLoad is true. Later refreshes go to the network,
        // subject to the builder's noLoadCacheIfInvalid flag.
        builder(context, "fetchMaterials", BodyCheckUrl.BC_HOME_MATERIALS)
                .loadCache(initialLoad)
                .build().execute(callback);
    }

    public static <T> void fetchMaterialStamp(Context context, CacheableCallback<T> callback) {
        // No parameters; the reply's stamp can be handed to markStampRead once the user has seen
        // the materials.
        builder(context, "fetchMaterialStamp", BodyCheckUrl.BC_TAB_HINT)
                .build().execute(callback);
    }

    public static <T> void fetchDepartments(Context context, CacheableCallback<T> callback) {
        // Recommended check centres for the home screen, with no parameters.
        builder(context, "fetchDepartments", BodyCheckUrl.BC_RECOMMEND_HOSPITAL)
                .build().execute(callback);
    }

    public static <T> void fetchProducts(Context context, CacheableCallback<T> callback) {
        // Recommended products for the home screen, with no parameters.
        builder(context, "fetchProducts", BodyCheckUrl.BC_PRODUCT_RECOMMEND)
                .build().execute(callback);
    }

    public static <T> void getEntrance(Context context, String classId, CacheableCallback<T> callback) {
        // Tagged with the Context, so it is not stopped by cancelBackgroundWork.
        builder(context, "getEntrance", BodyCheckUrl.BC_GET_COM_ENTRANCE)
                .addParams("classId", str(classId))
                .build().execute(callback);
    }

    /** Same entrance request, tagged so that cancelBackgroundWork can stop it. */
    public static <T> void requestComEntrance(Context context, String classId, CacheableCallback<T> callback) {
        // The tag is BACKGROUND_TAG instead of the context, so cancelBackgroundWork reaches this
        // request. The context argument does not go into the request.
        builder(BACKGROUND_TAG, "requestComEntrance", BodyCheckUrl.BC_GET_COM_ENTRANCE)
                .addParams("classId", str(classId))
                .build().execute(callback);
    }

    public static <T> void requestShareKey(Context context, String reportId, CacheableCallback<T> callback) {
        // Asks for the share key of one report id.
        builder(context, "requestShareKey", BodyCheckUrl.BC_REPORT_SHARE_KEY)
                .addParams("reportId", str(reportId))
                .build().execute(callback);
    }
}
