package com.zalvafen.vhealth.business.integral;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.url.UserUrl;

import java.util.Map;

/**
 * 电信积分 (telecom points): the user's balance, the exchange into health points or coupons, and
 * the texts of the points pages.
 */
public class IntegralManager {

    private static IntegralManager instance;

    private long balance;
    /** The account the balance belongs to; the points entry is shown only for it. */
    private String balanceAccount;

    private IntegralManager() {
    }

    public static synchronized IntegralManager getInstance() {
        if (instance == null) {
            instance = new IntegralManager();
        }
        return instance;
    }

    public long getBalance() {
        return balance;
    }

    public long getIntegral() {
        return balance;
    }

    /**
     * Whether the points entry shows for the account: once a balance was loaded for it.
     */
    public boolean shouldShow(String account) {
        return !TextUtils.isEmpty(account) && account.equals(balanceAccount);
    }

    /**
     * Reloads the balance after a login, quietly.
     */
    public void syncIntegral() {
        loadBalance(null, null);
    }

    public void refresh() {
        syncIntegral();
    }

    public void loadBalance(Context context, final IntegralBalanceCallback callback) {
        final String account = LoginManager.getPhoneNumber();
        new HttpRequest.RequestBuilder()
                .setContext(context)
                .setRequestName("IntegralManager-loadBalance")
                .setUrl(UserUrl.URL_INTEGRAL_GET_POINTS)
                .addParam("phoneNumber", account)
                .build()
                .execute(new ResponseCallback<YjkBaseResponse<String>>(context) {
                    @Override
                    public void onSuccess(YjkBaseResponse<String> response, boolean fromCache) {
                        super.onSuccess(response, fromCache);
                        try {
                            balance = Long.parseLong(response.getResponse().trim());
                            balanceAccount = account;
                            if (callback != null) {
                                callback.onBalance(balance);
                            }
                        } catch (RuntimeException e) {
                            if (callback != null) {
                                callback.onError(response.getMsg() == null ? "" : response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        super.onFailed(errorCode);
                        if (callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
    }

    /** How many telecom points make one health point. */
    public void loadExchangeScale(Context context, ResponseCallback callback) {
        request(context, UserUrl.URL_INTEGRAL_HEALTH_POINT_SCALE, "IntegralManager-loadExchangeScale").build().execute(callback);
    }

    public void loadCouponList(Context context, ResponseCallback callback) {
        request(context, UserUrl.URL_INTEGRAL_COUPON_LIST, "IntegralManager-loadCouponList").build().execute(callback);
    }

    public void loadExchangeRecords(Map<String, String> params, Context context, ResponseCallback callback) {
        request(context, UserUrl.URL_INTEGRAL_QUERY, "IntegralManager-loadExchangeRecords").addParams(params).build().execute(callback);
    }

    /**
     * Exchanges an amount of points; type is "point" (health points) or "coupon".
     */
    public void exchange(String type, String amount, ResponseCallback callback) {
        request(null, UserUrl.URL_INTEGRAL_EXCHANGE, "IntegralManager-exchange")
                .addParam("type", type)
                .addParam("amount", amount)
                .build()
                .execute(callback);
    }

    /**
     * The health points an amount of telecom points gives at the scale (points per health
     * point); 0 without a valid scale or amount.
     */
    public long calculateExchange(String amount, int scale) {
        if (scale <= 0 || TextUtils.isEmpty(amount)) {
            return 0L;
        }
        try {
            return Long.parseLong(amount.trim()) / scale;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The items of a string array, one a line. */
    public Spanned buildSpannedFromArray(Context context, int arrayRes) {
        String[] items = context.getResources().getStringArray(arrayRes);
        return Html.fromHtml(TextUtils.join("<br/>", items));
    }

    /** The value put into a format string. */
    public Spanned buildSpannedFromString(Context context, String value, int formatRes) {
        return Html.fromHtml(context.getString(formatRes, value));
    }

    private HttpRequest.RequestBuilder request(Context context, String url, String name) {
        return new HttpRequest.RequestBuilder()
                .setContext(context)
                .setRequestName(name)
                .setUrl(url)
                .addParam("phoneNumber", LoginManager.getPhoneNumber());
    }

    public interface IntegralBalanceCallback {
        void onBalance(long balance);

        void onError(Object msg);
    }
}
