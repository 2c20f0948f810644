/*
 * Shared entry point for payment work. It builds RequestExecutor requests to list pay types, pay
 * an order and query an order, each tagged, given a cache alias and answered through a
 * CacheableCallback. Launching external payment flows and handling their results are delegated to
 * BestPayHelper, UnionPayHelper and WelfarePayNavigator. A set of string switches maps two-digit
 * pay-type codes to channel codes, short codes and localized names, and fillPayTypes uses the name
 * mapping to keep only the pay types this client can name. Order outcomes are broadcast as
 * OrderEvent on the main thread through EventBusHelper.
 */
package com.zalvafen.vhealth.business.payment;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.TaskExecutor;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.OrderEvent;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.payment.bestpay.BestPayHelper;
import com.zalvafen.vhealth.business.payment.unionpay.UnionPayHelper;
import com.zalvafen.vhealth.business.payment.welfare.WelfarePayNavigator;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.pay.PayTypeFromServer;
import com.zalvafen.vhealth.http.url.RegisterURL;

import java.util.List;
import java.util.Map;

/**
 * 支付相关业务代理类
 * <p/>
 * 支付类型：01支付宝 06钱包 07优惠券 08微信 09积分 10翼支付 11银联 12福利豆
 * <p/>
 * 支付渠道：94支付宝 100钱包 93优惠券 95微信 103积分 104翼支付 105银联 107福利豆
 *
 */
public class PayBusiness extends TaskExecutor
{

    /**
     * Created on the first getInstance call and reused afterwards; the private constructor keeps
     * other code from making more.
     */
    private static PayBusiness instance;

    private PayBusiness()
    {
    }

    public static PayBusiness getInstance()
    {
        // The outer check skips locking once the instance exists; the inner check stops a thread
        // that waited on the lock from building a second instance.
        if (instance == null)
        {
            synchronized (PayBusiness.class)
            {
                if (instance == null)
                {
                    instance = new PayBusiness();
                }
            }
        }
        return instance;
    }

    /**
     * Runs producer through TaskExecutor.execute under taskCode, so callers get only the effects
     * of producing the value, never the value itself.
     */
    public <T> void requestWithCode(int taskCode, final Producer<T> producer)
    {
        // The consumer's accept is empty, so whatever the producer yields is discarded.
        Consumer<T> consumer = new Consumer<T>()
        {

            @Override
            public void accept(T data)
            {
            }
        };

        execute(producer, consumer, taskCode, true);
    }

    public <T> void queryPayTypes(Activity activity, String orderType, CacheableCallback<T> callback)
    {
        // Sends the current provinceId from LocationManager and orderType, tags the request with
        // the activity and uses a fixed cache alias; the typed callback receives the response.
        new RequestExecutor.RequestBuilder()
                .addParam("provinceId", LocationManager.getInstance().getProvinceId())
                .addParam("orderType", orderType)
                .setTag(activity)
                .setCacheAlias("YjkPayBusiness-asnycRequestPayType")
                .setUrl(RegisterURL.CMD_QUERY_PAY_TYPE)
                .build()
                .executeWithKey(callback);
    }

    public void payOrder(String orderType, Map<String, String> params, CacheableCallback callback)
    {
        // The caller's params are set first and provinceId and cityId are added after them; write,
        // connect and read timeouts are each 30 * 1000 = 30000, retry is off, common params are
        // not added, and both the tag and the cache alias come from orderType.
        new RequestExecutor.RequestBuilder()
                .setParams(params)
                .addParam("provinceId", LocationManager.getInstance().getProvinceId())
                .addParam("cityId", LocationManager.getInstance().getCityId())
                .setWriteTimeout(30 * 1000)
                .setConnectTimeout(30 * 1000)
                .setReadTimeout(30 * 1000)
                .setRetry(false)
                .setAddCommonParams(false)
                .setTag(RequestExecutor.buildTag("YjkPayBusiness", orderType))
                .setCacheAlias(orderType)
                .setUrl(RegisterURL.CMD_PAY_ORDER_UNIFIED)
                .build()
                .executeWithKey(callback);
    }

    public void queryOrder(@NonNull RegisterOrder order, CacheableCallback callback)
    {
        // order must be non-null because its id and type are read while building the request; the
        // response goes to callback unprocessed.
        new RequestExecutor.RequestBuilder()
                .addParam("orderId", order.getOrderId())
                .addParam("orderType", order.getOrderType())
                .setTag(RequestExecutor.buildTag("YjkPayBusiness", "asyncQueryOrder"))
                .setCacheAlias("asyncQueryOrder")
                .setUrl(RegisterURL.QUERY_PAY_ORDER_UNIFIED)
                .build()
                .executeWithKey(callback);
    }

    public void startPayActivity(Activity activity, String channelCode)
    {
        // Starts the BestPay flow for channelCode; its result comes back through onActivityResult
        // below.
        BestPayHelper.pay3(activity, channelCode);
    }


    //Activity结果
    public void onActivityResult(int requestCode, int resultCode, Intent data, BestPayHelper.PayCallback callback)
    {
        // Passes the raw activity result to BestPayHelper, which reports the outcome through
        // callback.
        BestPayHelper.handleResult(requestCode, resultCode, data, callback);
    }

    public void startOtherPay(Activity activity, String tn)
    {
        // Hands tn to UnionPayHelper.payUnavailable; the matching result path is onOtherPayResult.
        UnionPayHelper.payUnavailable(activity, tn);
    }

    public void onOtherPayResult(Activity activity, int requestCode, int resultCode, Intent data, UnionPayHelper.UnionPayCallback unionPayCallback)
    {
        // Forwards the activity result for the flow started by startOtherPay so UnionPayHelper can
        // report it through unionPayCallback.
        UnionPayHelper.handleResult(activity, requestCode, resultCode, data, unionPayCallback);
    }

    public void startOrderPay(Activity activity, RegisterOrder order)
    {
        // Opens the welfare payment flow for the order through WelfarePayNavigator.
        WelfarePayNavigator.openWelfarePay(activity, order);
    }

    /**
     * 映射支付类型和支付渠道
     */
    public String toPayChannelCode(String payType)
    {
        // Any code not listed keeps this empty string, e.g. "05" returns "" while "10" returns
        // "104"; payType must be non-null, because a switch on a null String throws
        // NullPointerException.
        String payCode = "";
        switch (payType)
        {
            case "01":
                payCode = "94";
                break;
            case "08":
                payCode = "95";
                break;
            case "10":
                payCode = "104";
                break;
            case "11":
                payCode = "105";
                break;
            case "09":
                payCode = "103";
                break;
            case "12":
                payCode = "107";
                break;
            case "06":
                payCode = "100";
                break;
            case "07":
                payCode = "93";
                break;
            default:
                break;
        }

        return payCode;
    }

    public String toShortPayCode(String payType)
    {
        // Only "01", "08", "10" and "11" have a short code; every other type, e.g. "06", returns
        // an empty string.
        String payCode = "";
        switch (payType)
        {
            case "01":
                payCode = "7";
                break;
            case "08":
                payCode = "66";
                break;
            case "10":
                payCode = "10";
                break;
            case "11":
                payCode = "12";
                break;
            default:
                break;
        }

        return payCode;
    }

    public void postOrderEvent(RegisterOrder order)
    {
        // Broadcasts a successful OrderEvent carrying the order on the main thread; flagged stays
        // false and message stays null.
        EventBusHelper.postOnMainThread(new OrderEvent(true, order));
    }

    public void postMessageEvent(String msg)
    {
        // Broadcasts a message-only OrderEvent with flagged set; success stays false and order
        // stays null.
        EventBusHelper.postOnMainThread(new OrderEvent(msg, true));
    }

    public String getOrderDescription(RegisterOrder order)
    {
        return "";
    }

    public String getPayTypeName(String payType)
    {
        // Starts from the unknown-name string so that any unlisted code keeps it; fillPayTypes
        // relies on this by comparing against the same resource.
        String payName = getString(R.string.pay_name_unknow);
        // payType must be non-null, since switching on a null String throws NullPointerException.
        switch (payType)
        {
            case "01":
                payName = getString(R.string.pay_name_ali);
                break;
            case "08":
                payName = getString(R.string.pay_name_weixin);
                break;
            case "10":
                payName = getString(R.string.pay_name_best_pay);
                break;
            case "09":
                payName = getString(R.string.user_integral);
                break;
            case "11":
                payName = getString(R.string.pay_name_union);
                break;
            case "06":
                payName = getString(R.string.pay_name_wallet);//钱包支付
                break;
            case "12":
                payName = getString(R.string.pay_name_welfare_bean);
                break;
            case "07":
                payName = getString(R.string.pay_name_coupon);
                break;
            default:
                break;
        }
        return payName;
    }

    /**
     * 根据渠道代码，返回支付类型名称（和支付类型一一对应）
     */
    public String getChannelName(String payChannel)
    {
        // Channel codes mirror the pay-type cases in getPayTypeName and yield the same name
        // resources, e.g. channel "94" and pay type "01" give the same name; unlisted channels
        // fall back to the other-type name rather than the unknown name.
        String payName = getString(R.string.pay_name_other_type);
        switch (payChannel)
        {
            case "94":
                payName = getString(R.string.pay_name_ali);
                break;
            case "95":
                payName = getString(R.string.pay_name_weixin);
                break;
            case "104":
                payName = getString(R.string.pay_name_best_pay);
                break;
            case "103":
                payName = getString(R.string.user_integral);
                break;
            case "105":
                payName = getString(R.string.pay_name_union);
                break;
            case "100":
                payName = getString(R.string.pay_name_wallet);
                break;
            case "107":
                payName = getString(R.string.pay_name_welfare_bean);
                break;
            case "93":
                payName = getString(R.string.pay_name_coupon);
                break;
            default:
                break;
        }

        return payName;
    }

    private String getString(int resId)
    {
        // Reads resource strings through YjkApplication.getMString, so these lookups take no
        // Activity or Context parameter.
        return YjkApplication.getMString(resId);
    }

    public void fillPayTypes(List<PayTypeFromServer> realPayTypes, List<String> serverPayTypes)
    {
        // If either list is null the method returns without touching realPayTypes.
        if (realPayTypes == null || serverPayTypes == null)
        {
            return;
        }

        // Appends to realPayTypes in server order without clearing it first, so entries already
        // present and duplicate server codes both carry through; e.g. ["01","99","08"] adds two
        // entries and drops "99".
        for (String serverPayType : serverPayTypes)
        {
            String serverPayTypeName = getPayTypeName(serverPayType);
            // Keeps only codes whose resolved name differs from the unknown-name string, i.e.
            // codes getPayTypeName recognizes.
            if (!getString(R.string.pay_name_unknow).equals(serverPayTypeName))
            {
                realPayTypes.add(new PayTypeFromServer(serverPayType, serverPayTypeName));
            }
        }
    }
}
