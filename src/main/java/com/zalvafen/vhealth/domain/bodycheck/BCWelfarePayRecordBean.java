package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * One welfare-bean (福利豆) payment of the user (fulidou/queryUserPayment.do): the paid order, its
 * products, the beans paid and the date, under the names the unified order brief uses.
 */
public class BCWelfarePayRecordBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String productNames;
    private String payBean;
    private String orderDate;

    public String getId() {
        return id;
    }

    public String getProductNames() {
        return productNames;
    }

    public String getPayBean() {
        return payBean;
    }

    public String getOrderDate() {
        return orderDate;
    }
}
