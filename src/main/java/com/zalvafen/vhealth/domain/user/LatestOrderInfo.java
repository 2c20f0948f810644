/*
 * Holds the latest order for a user: a single Order, a PlusOrderProtalBean and an orderType
 * string, each set and read independently with no checks between them.
 */
package com.zalvafen.vhealth.domain.user;

import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.domain.register.PlusOrderProtalBean;

import java.io.Serializable;

public class LatestOrderInfo implements Serializable {
    /**
     * 单个订单
     */
    private Order orderJson;
    private PlusOrderProtalBean plusOrderProtalJson;
    private String orderType;

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * The accessor names drop the Json suffix of the fields, so the bean property names differ
     * from the field names.
     */
    public PlusOrderProtalBean getPlusOrderProtalBean() {
        return plusOrderProtalJson;
    }

    public void setPlusOrderProtalBean(PlusOrderProtalBean plusOrderProtalJson) {
        this.plusOrderProtalJson = plusOrderProtalJson;
    }

    public Order getOrder() {
        return orderJson;
    }

    public void setOrder(Order orderJson) {
        this.orderJson = orderJson;
    }



}
