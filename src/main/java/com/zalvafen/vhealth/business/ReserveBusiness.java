/*
 * Wraps the reservation-related server calls and a few static helpers behind a lazily created
 * singleton. Each async method builds a one-off OkHttpEngine request from its arguments, a tag, an
 * alias, a URL and cache flags, then passes the caller's CacheableCallback to execute, so results
 * arrive only through that callback and the methods return nothing. The static helpers work on
 * their own inputs and share no state with the network methods. They read the user's stored JSON
 * from PrefsStore, total a doctor's free slots, or turn a session label into a number.
 */
package com.zalvafen.vhealth.business;

import com.zalvafen.vhealth.business.common.CommonBusiness;
import com.zalvafen.vhealth.business.location.LocationBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.DoctorResource;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveBusiness extends BaseBusiness {

    /**
     * Private so that the only way to get an instance is getInstance.
     */
    private ReserveBusiness() {

    }

    /**
     * Volatile is what makes the double-checked locking in getInstance work, because a thread
     * reading a non-null value then also sees the fully constructed object.
     */
    private static volatile ReserveBusiness mInstance; //单例对象

    public static ReserveBusiness getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (mInstance == null) {
            synchronized (ReserveBusiness.class) {
                if (mInstance == null) {
                    mInstance = new ReserveBusiness();
                }
            }
        }

        return mInstance;
    }

    /**
     * 刷新订单
     * @param orderId
     * @param callback
     * @param <T>
     */
    public <T> void asyncRefreshOrder(String orderId, final CacheableCallback<T> callback) {
        // Both cache flags are false, so the order is neither read from nor stored in the response
        // cache and each refresh goes to the server.
        new OkHttpEngine.Builder()
                .addParams("orderId", orderId)
                .tag("asyncRefreshOrder")
                .alias("asyncRefreshOrder")
                .url("https://health.example:8020/health//order/queryOrderById.do")
                .loadCache(false)
                .putCache(false)
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(callback);
    }

    public <T> void asyncCancelReserve(Order order, final CacheableCallback<T> callback) {
        // The order is dereferenced at once, so a null order throws NullPointerException before
        // any request is built.
        new OkHttpEngine.Builder()
                .addParams("orderNum", order.getOrderNum())
                .tag("asyncCancelReserve")
                .alias("asyncCancelReserve")
                .url("/order/cancel.do")
                .loadCache(false)
                .putCache(false)
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(callback);
    }


    /**
     * 获取广告
     * @param type
     * @param ordId
     * @param callback
     * @param <T>
     */
    public <T> void asyncGetAD(String type, String ordId, final CacheableCallback<T> callback) {
        // Province and city are read from LocationBusiness at call time. The city id is turned
        // into a string by concatenating it with "". putCache is not set here, so the builder's
        // default applies.
        new OkHttpEngine.Builder()
                .addParams("provinceId", LocationBusiness.getInstance().getDefaultProId())
                .addParams("advertType",type)
                .addParams("cityId",""+LocationBusiness.getInstance().getSharedpreArea().getCityId())
                .addParams("picType",CommonBusiness.getPicType())
                .addParams("tag","SD")
                .addParams("param",ordId)
                .tag("asyncGetAD")
                .alias("getAD")
                .url("https://health.example:8020/health//advert/queryAdvertModule.do")
                .loadCache(false)
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(callback);
    }

    /**
     * 根据医院id，获取该医院url
     * @param hospitalId
     * @param callback
     * @param <T>
     */
    public <T> void asyncRequestUrl(String hospitalId, final CacheableCallback<T> callback) {
        // This request is sent as POST, and the hospital id is the only parameter.
        new OkHttpEngine.Builder()
                .addParams("hospitalId", hospitalId)
                .tag("asyncRequestUrl")
                .mode(OkHttpEngine.MODE_POST)
                .alias("requestUrl")
                .url("https://health.example:8020/health//hospital/queryGuideByHospitalId.do?")
                .loadCache(false)
                .putCache(false)
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(callback);
    }

    /**
     * 获取医院的助理服务列表
     * @param order
     * @param callback
     */
    public <T> void asyncGetBuy(Order order, final CacheableCallback<T> callback) {
        String url = "/assistant/queryAssistantList.do";
        // Posts the order's hospital id, so order must be non-null. asyncGetProduct calls the same
        // path.
        new OkHttpEngine.Builder()
                .addParams("hospitalId", order.getHospitalId())
                .tag("asyncGetBuy")
                .mode(OkHttpEngine.MODE_POST)
                .alias("asyncGetBuy")
                .url(url)
                .loadCache(false)
                .putCache(false)
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(callback);
    }

    /**
     * 获取服务剩余次数
     * @param callback
     */
    public <T> void asyncGetLimit(final CacheableCallback<T> callback) {
        String url = "https://health.example:8020/health//assistant/queryRemainingNumberOfService.do";

        // The request carries no caller input, only the fixed busiType 3 as a string.
        new OkHttpEngine.Builder()
                .addParams("busiType",3+"")
                .tag("asyncGetLimit")
                .mode(OkHttpEngine.MODE_POST)
                .alias("asyncGetLimit")
                .url(url)
                .loadCache(false)
                .putCache(false)
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(callback);
    }

    /**
     * Returns 0 for a null doctor or for null or empty schedules. Otherwise only positive freeNum
     * values are added, so free counts of 2, 0, -1 and 5 give 7.
     */
    public static int getResourceSum(Doctor currentDoctor) {
        if (currentDoctor == null){
            return 0;
        }
        List<DoctorResource> resouces = currentDoctor.getSchedules();
        int sum = 0;
        if (resouces != null && resouces.size() > 0){

            for (DoctorResource resouce : resouces) {
                if (resouce.getFreeNum() > 0){

                    sum += resouce.getFreeNum();
                }
            }
        }
        return sum;

    }

    /**
     * 返回[原价格, 现价格]，场景1读取price1，否则读取price2
     * @param spUtil
     * @return
     */
    public static String[] getPrice1(PrefsStore spUtil, int scene) {
        JSONObject object = null;
        String priceStr;
        if (scene == 1){
            priceStr = spUtil.getString("price1","");
        } else {
            priceStr = spUtil.getString("price2","");
        }
        // An empty or malformed stored string raises JSONException, which is caught and leaves
        // object null, so the defaults below are returned.
        try {
            object = new JSONObject(priceStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The defaults depend on the scene: scene 1 gives ["30", "35"], and every other scene
        // gives ["300", "350"].
        String[] prices = new String[2];
        if (scene == 1){
            prices[0] = "30";
            prices[1] = "35";
        } else {
            prices[0] = "300";
            prices[1] = "350";
        }

        // When a "response" object exists, both entries are replaced. optString returns "" for a
        // missing key, so a response without orgPrice yields "" rather than the default.
        JSONObject response = object == null ? null : object.optJSONObject("response");
        if (response != null){
            prices[0] = response.optString("orgPrice");
            prices[1] = response.optString("price");
        }
        return prices;
    }

    /**
     * Returns "0" when userInfo is absent or unparseable, and "" when the parsed object has no
     * memberFlag.
     */
    public static String getMemberTag(PrefsStore spUtil) {
        JSONObject object = null;
        try {
            object =  new JSONObject(spUtil.getString("userInfo",""));
        } catch (JSONException e) {
            e.printStackTrace();
            return "0";
        }
        return  object.optString("memberFlag");
    }

    /**
     * Returns null when userInfo is absent or unparseable, and "" when the parsed object has no
     * identityCard.
     */
    public static String getIdCard(PrefsStore spUtil) {
        JSONObject object = null;
        try {
            object =  new JSONObject(spUtil.getString("userInfo",""));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return  object.optString("identityCard");
    }

    /**
     * 判断订单状态，是显示支付还是成功
     * @param assistantId
     * @param callback
     * @param <T>
     */
    public <T> void asyncGetToShowOrToPay(String assistantId, final CacheableCallback<T> callback) {
        String url = "/assistant/queryAssistantOrder.do";
        // No cache flags are set on this request, so all cache behaviour comes from the builder
        // defaults.
        new OkHttpEngine.Builder()
                .addParams("assistantId", assistantId)
                .tag("asyncGetToShowOrToPay")
                .mode(OkHttpEngine.MODE_POST)
                .alias("asyncGetToShowOrToPay")
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * 获取商品
     * @param productId
     * @param callback
     * @param <T>
     */
    public <T> void asyncGetProduct(int productId, final CacheableCallback<T> callback) {
        String url = "/assistant/queryAssistantList.do";
        // Uses the same path as asyncGetBuy but sends productId, converted with String.valueOf,
        // instead of hospitalId.
        new OkHttpEngine.Builder()
                .addParams("productId",String.valueOf(productId))
                .tag("asyncGetProduct")
                .mode(OkHttpEngine.MODE_POST)
                .alias("asyncGetProduct")
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * 0 未知，1上午，2下午，3夜诊
     * @param buySource
     * @return
     */
    public static int getAmPm(String buySource) {
        // The labels are compared exactly with equals on the literal. A null or unmatched
        // buySource falls through to 0 without throwing.
        if ("上午".equals(buySource)){
            return 1;
        } else if ("下午".equals(buySource)){
            return 2;
        } else if ("夜诊".equals(buySource)){
            return 3;
        }
        return 0;
    }
}
