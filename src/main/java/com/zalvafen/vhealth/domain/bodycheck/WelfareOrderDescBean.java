/*
 * Wraps a single order description string in a serializable bean, with no logic and no validation.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

public class WelfareOrderDescBean implements Serializable{

    private String orderDesc;

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }
}
