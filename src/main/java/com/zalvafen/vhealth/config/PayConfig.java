/*
 * Defines payment-method codes and a table that maps numeric paid-type codes to display labels;
 * getPayedType reads that table and returns an empty string for unknown codes.
 */
package com.zalvafen.vhealth.config;

import android.text.TextUtils;

import java.util.HashMap;

public class PayConfig {

    //会员或者健康币支付
    public static final String IS_MEMBER_PAY = "00";
    //支付宝支付
    public static final String IS_ALI_PAY = "01";
    //建行支付
    public static final String IS_CONSTRUCTION_BANK_PAY = "02";
    //翼支付
    public static final String IS_BEST_PAY = "03";
    //银行支付
    public static final String IS_BANK_PAY = "04";
    //话费支付
    public static final String IS_HF_PAY = "05";
    //费用钱包与优惠券支付
    public static final String IS_WALLET_PAY = "06";
    //优惠券支付
    public static final String IS_COUPON_PAY = "07";

    /**
     * Keys are decimal strings matched exactly, so "94" finds its label but "094" finds nothing.
     */
    public static final HashMap<String, String> payedType = new HashMap<String, String>() {{
        put("0", "付费易帐户");
        put("3", "网银支付");
        put("7", "传统话费代扣");
        put("8", "代金券支付（付费易发行的代金券）");
        put("13", "翼支付帐号支付");
        put("34", "话费代扣-银行划扣版");
        put("93", "优惠券支付");
        put("94", "支付宝支付");
        put("95", "微信支付");
        put("96", "IVR语音支付，实际网关的payType=3");
        put("97", "直连建行支付");
        put("98", "健康卡支付");
        put("99", "现场支付");
        put("100", "翼健康钱包支付");
    }};

    public static String getPayedType(String key) {
        String value = payedType.get(key);
        // Covers a missing key (null from get) and a null key alike, so callers never receive
        // null; for example "2" yields "".
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        return value;
    }

}
