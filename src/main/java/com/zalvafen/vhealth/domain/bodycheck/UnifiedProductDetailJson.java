package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * A unified (shop) product's detail as the server sends it (its list rows, UProductListActivity, carry the same fields): prices and counts as text, isDeliver/isInvoice "1" when the order needs an address or may carry an invoice, and the tip for the extra info the order asks for.
 */
public class UnifiedProductDetailJson implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String image;
    private String realPrice;
    private String primePrice;
    private String soldNum;
    private String introduction;
    private String richDetail;
    private String extraInfoTip;
    private String isDeliver;
    private String isInvoice;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public String getPrimePrice() {
        return primePrice;
    }

    public String getSoldNum() {
        return soldNum;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getRichDetail() {
        return richDetail;
    }

    public String getExtraInfoTip() {
        return extraInfoTip;
    }

    public String getIsDeliver() {
        return isDeliver;
    }

    public String getIsInvoice() {
        return isInvoice;
    }
}
