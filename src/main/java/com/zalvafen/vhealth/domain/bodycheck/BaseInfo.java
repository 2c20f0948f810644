/*
 * Holds the ten string fields of an order's basic information, read and written only through plain
 * accessors. Money values and dates are kept as text, and no relation between primMoney, discMoney
 * and payMoney is enforced, so a caller that needs them to agree must check that itself. OrderBean
 * has fields with the same names, but the two classes are not linked in any way.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * 订单基本信息
 */
public class BaseInfo implements Serializable {
    private String currentDate;
    private String discMoney;
    private String effDate;
    private String id;
    private String orderDate;
    private String orderType;
    private String payBean;
    private String payMoney;
    private String primMoney;
    /**
     * A raw status string; this class defines no set of allowed values, so any text, including
     * null, is stored as given.
     */
    private String stat;

    public String getCurrentDate() {
        return currentDate;
    }

    public String getDiscMoney() {
        return discMoney;
    }

    public String getEffDate() {
        return effDate;
    }

    public String getId() {
        return id;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPayBean() {
        return payBean;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getPrimMoney() {
        return primMoney;
    }

    public String getStat() {
        return stat;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void setDiscMoney(String discMoney) {
        this.discMoney = discMoney;
    }

    public void setEffDate(String effDate) {
        this.effDate = effDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPayBean(String payBean) {
        this.payBean = payBean;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setPrimMoney(String primMoney) {
        this.primMoney = primMoney;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }
}
