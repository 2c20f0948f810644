/*
 * Carries one goods order record: order number, goods name and images, price and point values,
 * quantity, buyer contact, status and timestamps. It is a plain Serializable holder whose setters
 * and getters only store and return fields, with no checks. Several fields are typed Object, so
 * their runtime type depends on whatever fills them.
 */
package com.zalvafen.vhealth.domain.healthpoint;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class's fields and
 * methods; changing either changes that value, and instances serialized before the change then
 * fail to load with InvalidClassException.
 */
public class MoreGoodsInfo implements Serializable{

    private String orderNo;
    private Object goodsId;
    private String goodsName;
    /**
     * goodsPrice, goodsPoints, loginInfoId, quantity and points are primitives that default to 0,
     * so a value never set reads the same as a real 0.
     */
    private int goodsPrice;
    /**
     * Object-typed fields accept any value and their getters return it unchanged, so code reading
     * them must test the type, for example String versus Number, before casting or a
     * ClassCastException follows.
     */
    private Object goodsDeduction;
    private Object cityName;
    private Object bigImgUrl;
    private Object smallImgUrl;
    private int goodsPoints;
    private int loginInfoId;
    private String channel;
    private Object address;
    private String phoneNumber;
    private int quantity;
    private int points;
    private String status;
    private Object consignee;
    /**
     * Both dates are stored as strings in whatever format the source supplies; nothing here parses
     * them or checks their order.
     */
    private String createDate;
    private String  lastUpdateDate;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setGoodsId(Object goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPrice(int goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsDeduction(Object goodsDeduction) {
        this.goodsDeduction = goodsDeduction;
    }

    public void setCityName(Object cityName) {
        this.cityName = cityName;
    }

    public void setBigImgUrl(Object bigImgUrl) {
        this.bigImgUrl = bigImgUrl;
    }

    public void setSmallImgUrl(Object smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }

    public void setGoodsPoints(int goodsPoints) {
        this.goodsPoints = goodsPoints;
    }

    public void setLoginInfoId(int loginInfoId) {
        this.loginInfoId = loginInfoId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAddress(Object address) {
        this.address = address;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setConsignee(Object consignee) {
        this.consignee = consignee;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Object getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getGoodsPrice() {
        return goodsPrice;
    }

    public Object getGoodsDeduction() {
        return goodsDeduction;
    }

    public Object getCityName() {
        return cityName;
    }

    public Object getBigImgUrl() {
        return bigImgUrl;
    }

    public Object getSmallImgUrl() {
        return smallImgUrl;
    }

    public int getGoodsPoints() {
        return goodsPoints;
    }

    public int getLoginInfoId() {
        return loginInfoId;
    }

    public String getChannel() {
        return channel;
    }

    public Object getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getPoints() {
        return points;
    }

    public String getStatus() {
        return status;
    }

    public Object getConsignee() {
        return consignee;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }
}
