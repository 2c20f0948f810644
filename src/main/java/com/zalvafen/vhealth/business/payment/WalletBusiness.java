/*
 * Shared wallet helper. It sends wallet query and recharge requests through RequestExecutor and
 * leaves all response handling to the CacheableCallback. Its other methods compare a price against
 * the wallet cached in AppState: the stored balance or no-password limit is passed with "100" and
 * scale 2 to DecimalUtils.divideSafe, the result is parsed as a float and compared inclusively.
 * String overloads parse the price first and then delegate to the float versions.
 */
package com.zalvafen.vhealth.business.payment;

import android.app.Activity;

import com.zalvafen.vhealth.business.TaskExecutor;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.http.url.UserUrl;
import com.zalvafen.vhealth.storage.AppState;
import com.zalvafen.vhealth.util2.DecimalUtils;

/**
 * 用户钱包Bll
 *
 */
public class WalletBusiness extends TaskExecutor
{
    /**
     * Created on the first getInstance call and shared afterwards; the private constructor keeps
     * other code from making more.
     */
    private static WalletBusiness instance;

    private WalletBusiness()
    {
    }

    public static WalletBusiness getInstance()
    {
        if (instance == null)
        {
            // The second null check inside the lock stops a thread that waited on it from
            // replacing an instance another thread has just created.
            synchronized (WalletBusiness.class)
            {
                if (instance == null)
                {
                    instance = new WalletBusiness();
                }
            }
        }

        return instance;
    }

    /**
     * 钱包查询接口。
     * <p/>
     * 不对结果进行任何处理，需要在CacheableCallback中处理相应的结果。
     */
    public void queryWallet(final Activity activity, CacheableCallback callback)
    {
        // Adds no params of its own; the request is tagged with the activity and uses a fixed
        // cache alias.
        new RequestExecutor.RequestBuilder()
                .setTag(activity)
                .setCacheAlias("WalletBusiness-asyncQueryWallet")
                .setUrl(UserUrl.URL_WALLET_QUERY_INFO)
                .build()
                .executeWithKey(callback);
    }

    /**
     * 充值接口
     */
    public void chargeWallet(String tel, String amount, CacheableCallback callback)
    {
        // tel and amount are sent as given under walletTel and amount, with no checks here.
        new RequestExecutor.RequestBuilder()
                .addParam("walletTel", tel)
                .addParam("amount", amount)
                .setTag(RequestExecutor.buildTag("WalletBusiness", "asyncChargeWallet"))
                .setCacheAlias("WalletBusiness-asyncChargeWallet")
                .setUrl(UserUrl.URL_WALLET_RECHARGE)
                .build()
                .executeWithKey(callback);
    }

    public boolean isBalanceEnough(String priceStr)
    {
        float needPrice;
        // Price text that is not a valid number returns false instead of throwing, so bad input
        // never counts as affordable.
        try
        {
            needPrice = Float.parseFloat(priceStr);
        } catch (NumberFormatException e)
        {
            return false;
        }

        return isBalanceEnough(needPrice);
    }

    public boolean isBalanceEnough(float priceFloat)
    {
        // The >= test counts an exact match as enough, e.g. a price of 12.5 against a balance of
        // 12.5 returns true.
        float currentBalance = Float.parseFloat(DecimalUtils.divideSafe(AppState.getWallet().getBalance(), "100", 2));
        return currentBalance >= priceFloat;
    }

    public boolean isNoPasswordEnough(String priceStr)
    {
        float needPrice;
        try
        {
            // Same parse-then-delegate pattern as isBalanceEnough, with an unparseable price
            // giving false.
            needPrice = Float.parseFloat(priceStr);
        } catch (NumberFormatException e)
        {
            return false;
        }

        return isNoPasswordEnough(needPrice);
    }

    public boolean isNoPasswordEnough(float priceFloat)
    {
        // getNoPasswordLimit is concatenated onto "" to turn it into text before the same
        // divideSafe call and inclusive >= comparison as the balance check.
        float currentBalance = Float.parseFloat(DecimalUtils.divideSafe("" + AppState.getWallet().getNoPasswordLimit(), "100", 2));
        return currentBalance >= priceFloat;
    }
}
