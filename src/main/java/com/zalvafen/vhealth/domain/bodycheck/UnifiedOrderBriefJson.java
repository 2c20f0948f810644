/*
 * Serializable summary of one order: id, product names and count, type, date, status and money
 * fields, all kept as strings. It does no parsing or checking. No field has a default, so any of
 * them can be null.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

public class UnifiedOrderBriefJson implements Serializable{
    private  String  id;
    private String productNames;  //产品名称
    /**
     * productNum is also a string; a value like "3" has to be parsed before it can be used as a
     * count.
     */
    private String productNum;  //产品数量
    private String orderType;  //订单类型,服务订单:1;智能推荐:2;热门推荐:3;用户购买:4;用户预约:5;地区套餐:6;  只是健康卡的才会返回
    private String orderDate;
    private String stat;//订单状态
    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getHealthPayType() {
        return healthPayType;
    }

    public void setHealthPayType(String healthPayType) {
        this.healthPayType = healthPayType;
    }

    public String getPrimMoney() {
        return primMoney;
    }

    public void setPrimMoney(String primMoney) {
        this.primMoney = primMoney;
    }

    /**
     * payMoney and primMoney are strings, so comparing them as text puts "100" before "20"; they
     * have to be parsed before any arithmetic or numeric comparison.
     */
    private String payMoney; //付款金额
    private String primMoney;  //订单金额
    private String payBean;
    /**
     * Held as a string code such as "1" or "2", and null until set.
     */
    private String healthPayType;  //健康币/积分支付可用的类型 1:健康币 2:积分
    public String getPayBean() {
        return payBean;
    }

    public void setPayBean(String payBean) {
        this.payBean = payBean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductNames() {
        return productNames;
    }

    public void setProductNames(String productNames) {
        this.productNames = productNames;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }
}
