/*
 * Lists the payment-channel ids sent to the server as strings. They differ from the ids in
 * `PayTypeFromServer` (wallet is "06" there, "100" here), so callers must map one set to the
 * other.
 */
package com.zalvafen.vhealth.domain.pay;

/**
 * 给服务器传值的支付ID
 */
public class PayTypeToPay {

    public static final String PAY_TYPE_WEIXIN = "95";
    public static final String PAY_TYPE_ALIPAY = "94";
    public static final String PAY_TYPE_COUPON = "93";
    public static final String PAY_TYPE_BESTPAY = "104";
    public static final String PAY_TYPE_WALLET = "100";
    public static final String PAY_TYPE_TELEFEN = "103";
    public static final String PAY_TYPE_UNIONPAY = "105";
    public static final String PAY_TYPE_WELFARE = "107";

}
