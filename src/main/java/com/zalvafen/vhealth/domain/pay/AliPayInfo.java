/*
 * Carries the Alipay payment parameters (amount, sign source, partner, callback URL, public key)
 * as strings for JSON binding through Gson. Three fields use their own names as JSON keys, and two
 * are renamed to snake_case keys by `@SerializedName`. `toString` prints all five values.
 */
package com.zalvafen.vhealth.domain.pay;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AliPayInfo implements Serializable {

    private String total;
    private String signSource;
    private String partner;

    /**
     * Gson reads and writes this under "callback_url". Renaming the Java field leaves the JSON key
     * unchanged, while removing the annotation would break binding.
     */
    @SerializedName("callback_url")
    private String callBackUrl;

    /**
     * Bound to the JSON key "rsa_public" in the same way.
     */
    @SerializedName("rsa_public")
    private String rsaPublic;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getSignSource() {
        return signSource;
    }

    public void setSignSource(String signSource) {
        this.signSource = signSource;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    @Override
    public String toString() {
        return "AliPayInfo{" +
                "callBackUrl='" + callBackUrl + '\'' +
                ", total='" + total + '\'' +
                ", signSource='" + signSource + '\'' +
                ", partner='" + partner + '\'' +
                ", rsaPublic='" + rsaPublic + '\'' +
                '}';
    }

    public String getRsaPublic() {
        return rsaPublic;
    }

    public void setRsaPublic(String rsaPublic) {
        this.rsaPublic = rsaPublic;
    }
}
