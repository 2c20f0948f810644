/*
 * Builds and sends the card and reservation requests for health checkups, each through its own
 * OkHttpEngine.Builder chain. Each chain sets the parameters, tags the request with the caller's
 * Context, names it with an alias, picks the URL and executes it with the caller's
 * CacheableCallback. The methods share no state: each call is one independent request, and its
 * result reaches only the passed callback. Some chains also set GET mode or cache flags; the rest
 * leave those to the builder's defaults.
 */
package com.zalvafen.vhealth.business;

import android.content.Context;

import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.HashMap;

public class BCCardBusiness {

    /**
     * Request codes 256 and 257; they must stay distinct for the two activation routes to be told
     * apart.
     */
    public final static int ACC_PWD_ACTIVATE_REQ_CODE=0x100;
    public final static int QR_ACTIVATE_REQ_CODE=0x101;

    /**
     * Sends the number and password as cardNo and cardPwd in a GET to cardCheck.do, under the
     * alias requestCardDetail; checkCard below uses BC_CARD_CHECK and the key cardPassword
     * instead.
     */
    public  static <T> void cardCheck(Context mContext, String cardNo, String cardPwd, CacheableCallback<T> callBack){
        new OkHttpEngine.Builder()
                .addParams("cardNo",cardNo)
                .addParams("cardPwd",cardPwd)
                .tag(mContext)
                .alias("requestCardDetail")
                .url("https://checkup.service.example:8035/YkPhy/api/card/cardCheck.do")
                .mode(OkHttpEngine.MODE_GET)
                .build()
                .execute(callBack);
    }

    /**
     * Same shape as cardCheck and differs only in the cardActive.do endpoint, so a change to the
     * parameter names has to be made in both.
     */
    public  static <T> void cardActivate(Context mContext, String cardNo, String cardPwd, CacheableCallback<T> callBack){
        new OkHttpEngine.Builder()
                .addParams("cardNo",cardNo)
                .addParams("cardPwd",cardPwd)
                .tag(mContext)
                .alias("requestCardDetail")
                .url("https://checkup.service.example:8035/YkPhy/api/card/cardActive.do")
                .mode(OkHttpEngine.MODE_GET)
                .build()
                .execute(callBack);
    }


    /**
     * Starts from the caller's params map, then adds cityCode, read from the default city stored
     * in PrefsStore, and an areaCode that is always empty; the caller supplies the URL, so one
     * method serves several detail endpoints.
     */
    public static <T> void requestCardDetail(Context context, HashMap<String, String> params, String url, CacheableCallback<T> callBack) {
        new OkHttpEngine.Builder()
                .setParams(params)
                .addParams("cityCode", MethodUtil.getDefaultCityId(PrefsStore.getInstance()))
                .addParams("areaCode", "")
                .tag(context)
                .alias("requestCardDetail")
                .url(url)
                .mode(OkHttpEngine.MODE_GET)
                .build()
                .execute(callBack);
    }

    /**
     * Looks up one reservation by its id, sent under the key resvorderId; with no mode call, the
     * builder's default HTTP method applies.
     */
    public static <T> void requestReserveOrderDetail(Context mContext, String reserveOrderId, CacheableCallback<T> reserveOrderCallBack){
        new OkHttpEngine.Builder()
                .addParams("resvorderId",reserveOrderId)
                .tag(mContext)
                .alias("requestReserveOrderDetail")
                .url("https://checkup.service.example:8035/YkPhy/api/resvorder/resvorderDetail.do")
                .build()
                .execute(reserveOrderCallBack);
    }

    /**
     * Cancels a reservation; serialId travels with the order id and reason, and
     * noLoadCacheIfInvalid(true) is set, as on the other calls here that change data.
     */
    public static <T> void requestOrderCancel(Context mContext, String reserveOrderId,String serialId,String reason, CacheableCallback<T> cancelCallBack){
        new OkHttpEngine.Builder()
                .addParams("resvorderId",reserveOrderId)
                .addParams("serialId",serialId)
                .addParams("reason",reason)
                .tag(mContext)
                .alias("PHY_ORDER_CANCEL")
                .url("https://checkup.service.example:8035/YkPhy/api/resvorder/resvorderCancel.do")
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(cancelCallBack);
    }

    /**
     * Moves a reservation to a new date, sent as newReserveDate; it shares the BC_RESV_DATE_MODIFY
     * alias with modifyResvOrder, which also sends the consumer and the option.
     */
    public static <T> void requestConsumeDate(Context mContext, String reserveOrderId,String date,String serialId, CacheableCallback<T> customDateCallBack){
        new OkHttpEngine.Builder()
                .addParams("resvorderId",reserveOrderId)
                .addParams("newReserveDate",date)
                .addParams("serialId",serialId)
                .tag(mContext)
                .alias("BC_RESV_DATE_MODIFY")
                .url("https://checkup.service.example:8035/YkPhy/api/resvorder/resvorderModify.do")
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(customDateCallBack);
    }

    /**
     * Lists consumers for the given tags and product; it is the only chain in this class that also
     * sets loadCache(false).
     */
    public static <T> void requestNormalConsumer(Context mContext,String tagIds,String productId, CacheableCallback<T> callBack){
        new OkHttpEngine.Builder()
                .addParams("tagIds",tagIds)
                .addParams("productId",productId)
                .tag(mContext)
                .alias("BC_CONSUMER_LIST")
                .url("https://checkup.service.example:8035/YkPhy/api/consumer/consumerList.do")
                .loadCache(false)
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(callBack);
    }

    /**
     * Lists the consumers a card can be used for at one hospital, under the same BC_CONSUMER_LIST
     * alias as requestNormalConsumer but against getCardSuitConsumer.do.
     */
    public static <T> void requestCardConsumer(Context mContext,String hospitalId,String cardNo, CacheableCallback<T> callBack){
        new OkHttpEngine.Builder()
                .addParams("hospitalId",hospitalId)
                .addParams("cardNo",cardNo)
                .tag(mContext)
                .alias("BC_CONSUMER_LIST")
                .url("https://checkup.service.example:8035/YkPhy/api/phyexCard/getCardSuitConsumer.do")
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(callBack);
    }

    /**
     * Orders a card by serialId and cardId at a literal URL, with no cache flag; createCardOrder
     * uses the same CARD_ORDER alias with BodyCheckUrl.BC_CARD_ORDER and adds coupon and place.
     */
    public static <T> void requestCardOrder(Context mContext,String serialId,String cardId, CacheableCallback<T> callBack){
        new OkHttpEngine.Builder()
                .addParams("serialId",serialId)
                .addParams("cardId",cardId)
                .tag(mContext)
                .alias("CARD_ORDER")
                .url("https://checkup.service.example:8035/YkPhy/api/card/cardOrder.do")
                .build()
                .execute(callBack);
    }

    /**
     * Cancels by card number rather than by card id, alongside serialId.
     */
    public static <T> void requestCardCancel(Context mContext,String serialId,String cardNo, CacheableCallback<T> callBack){
        new OkHttpEngine.Builder()
                .addParams("serialId",serialId)
                .addParams("cardNo",cardNo)
                .tag(mContext)
                .alias("CARD_CANCEL")
                .url("https://checkup.service.example:8035/YkPhy/api/card/cardCancel.do")
                .build()
                .execute(callBack);
    }

    /**
     * page and pageSize are passed through as strings unchanged, so the paging arithmetic stays
     * with the caller.
     */
    public static <T> void requestCardList(Context mContext,String page,String pageSize, CacheableCallback<T> callBack){
        new OkHttpEngine.Builder()
                .addParams("page",page)
                .addParams("pageSize",pageSize)
                .tag(mContext)
                .alias("CARD_LIST")
                .url("https://checkup.service.example:8035/YkPhy/api/phyexCard/getCardList.do")
                .build()
                .execute(callBack);
    }

    /**
     * Buys a card product: the request number guards against a double order; the coupon and the
     * place (the chosen site) go with it.
     */
    public static <T> void createCardOrder(Context mContext, String serialId, String cardId, String couponId, String place, CacheableCallback<T> callBack) {
        // A null coupon or place becomes an empty string, so both keys are always present in the
        // request.
        new OkHttpEngine.Builder()
                .addParams("serialId", serialId)
                .addParams("cardId", cardId)
                .addParams("couponId", couponId == null ? "" : couponId)
                .addParams("place", place == null ? "" : place)
                .tag(mContext)
                .alias("CARD_ORDER")
                .url(BodyCheckUrl.BC_CARD_ORDER)
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(callBack);
    }

    /**
     * Changes a reservation: the consumer, the date and the option chosen again, under serialId.
     */
    public static <T> void modifyResvOrder(Context mContext, String serialId, String reserveOrderId, Object consumerInfo, String reserveDate, Object reserveOption, CacheableCallback<T> callBack) {
        // consumerInfo and reserveOption are turned into text with String.valueOf, so their
        // toString output is what gets sent; null becomes an empty string, while reserveDate is
        // passed as given.
        new OkHttpEngine.Builder()
                .addParams("resvorderId", reserveOrderId)
                .addParams("serialId", serialId)
                .addParams("consumerInfo", consumerInfo == null ? "" : String.valueOf(consumerInfo))
                .addParams("newReserveDate", reserveDate)
                .addParams("reserveOption", reserveOption == null ? "" : String.valueOf(reserveOption))
                .tag(mContext)
                .alias("BC_RESV_DATE_MODIFY")
                .url(BodyCheckUrl.BC_RESV_DATE_MODIFY)
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(callBack);
    }

    /**
     * Thin wrapper: cardRequest does the work, using the BC_CARD_ACTIVATE URL and alias.
     */
    public static <T> void activateCard(Context mContext, String cardNo, String cardPassword, CacheableCallback<T> callBack) {
        cardRequest(mContext, BodyCheckUrl.BC_CARD_ACTIVATE, "BC_CARD_ACTIVATE", cardNo, cardPassword, callBack);
    }

    /**
     * Checks a card number and password before the card is activated.
     */
    public static <T> void checkCard(Context mContext, String cardNo, String cardPassword, CacheableCallback<T> callBack) {
        // The same request as activateCard, apart from the URL and the alias BC_CARD_CHECK.
        cardRequest(mContext, BodyCheckUrl.BC_CARD_CHECK, "BC_CARD_CHECK", cardNo, cardPassword, callBack);
    }

    /**
     * Shared body of activateCard and checkCard: sends cardNo and cardPassword to the given URL
     * under the given alias with noLoadCacheIfInvalid(true), and leaves the mode to the builder's
     * default.
     */
    private static <T> void cardRequest(Context mContext, String url, String alias, String cardNo, String cardPassword, CacheableCallback<T> callBack) {
        new OkHttpEngine.Builder()
                .addParams("cardNo", cardNo)
                .addParams("cardPassword", cardPassword)
                .tag(mContext)
                .alias(alias)
                .url(url)
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(callBack);
    }
}
