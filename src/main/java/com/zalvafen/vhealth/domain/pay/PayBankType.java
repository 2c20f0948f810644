package com.zalvafen.vhealth.domain.pay;

/**
 * 支付渠道对应的标记
 */
public class PayBankType {

    // 天翼支付
    public static final String TYPE_BESTPAY = "10";

    // 银联
    public static final String TYPE_UNIONPAY = "12";

    //支付宝
    public static final String TYPE_ALI = "7";

    //微信
    public static final String TYPE_WEIXIN = "66";

}
