/*
 * Pairs a payment method id with its display name as received from the server, plus the known id
 * codes as constants. Both values are set once in the constructor and only have getters.
 */
package com.zalvafen.vhealth.domain.pay;

/**
 * 从服务器获取的支付方式实体
 */
public class PayTypeFromServer {
    //从服务器获取的支付方式ID
    //    支付宝	 01
    //    钱包	 06
    //    天翼支付 10
    //    优惠券	 07
    //    农行	04
    //    微信支付	 08
    //    电信支付	 09
    public static final String TYPE_COUPON_PAY = "07";
    /**
     * Codes are two-digit strings compared by content, so "07" and "7" differ. "11" and "12" are
     * not in the list above.
     */
    public static final String TYPE_AI_PAY = "01";
    public static final String TYPE_BEST_PAY = "10";
    public static final String TYPE_BANK = "04";//农行
    public static final String TYPE_WALLET_PAY = "06";
    public static final String TYPE_WEIXIN_PAY = "08";
    public static final String TYPE_TELECOM_PAY = "09";
    public static final String TYPE_UNION_PAY = "11";
    public static final String TYPE_WELFARE_BEAN_PAY = "12";

    private String payType;
    private String payName;

    public PayTypeFromServer(String payType, String payName) {
        this.payType = payType;
        this.payName = payName;
    }

    /**
     * No setter exists, so this is always true. It is read only by `toString`.
     */
    private boolean showBottom = true;      //是否显示底部分割线


    public String getPayName() {
        return payName;
    }

    public String getPayType() {
        return payType;
    }

    @Override
    public String toString() {
        return "PayTypeFromServer{" +
                "payType='" + payType + '\'' +
                ", payName='" + payName + '\'' +
                ", showBottom=" + showBottom +
                '}';
    }
}
