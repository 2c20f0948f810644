/*
 * Holds one body-check card record, with its ids, number, name, password, dates, images, order and
 * payment details and status, as string fields with plain getters and setters. Values are stored
 * as given with no parsing or validation, so dates and money amounts stay text. getStat sits above
 * the field it reads, which Java allows since members can be declared in any order.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * 体检卡
 */

public class BCCardBean implements Serializable {
    private String cardId;
    private String cardInstanceId;
    private String cardName;
    private String cardNo;
    /**
     * Stored exactly as set, like every other field here; no accessor transforms it.
     */
    private String cardPwd;
    /**
     * endDate and orderDate are text; any comparison or formatting happens outside this class.
     */
    private String endDate;

    public String getStat() {
        return stat;
    }

    private String healthPayChannel;
    private String healthPayType;
    private String imageUrl;
    /**
     * imageUrl and imageUrl2 are independent; neither falls back to the other when empty.
     */
    private String imageUrl2;
    private String introduction;
    /**
     * isOwner is a string flag, not a boolean, so callers compare its text value.
     */
    private String isOwner;
    private String materialType;
    private String orderDate;
    private String orderId;
    /**
     * payMoney is kept as text, so arithmetic needs an explicit parse by the caller, and a blank
     * or null value must be handled there.
     */
    private String payMoney;
    private String resvOrderId;
    /**
     * ownerChangeFlag is the only field with a default, "0"; all others start null until set.
     */
    private String ownerChangeFlag = "0";
    private String stat;

    public String getCardId() {
        return cardId;
    }

    public String getCardInstanceId() {
        return cardInstanceId;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardPwd() {
        return cardPwd;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getHealthPayChannel() {
        return healthPayChannel;
    }

    public String getHealthPayType() {
        return healthPayType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageUrl2() {
        return imageUrl2;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getIsOwner() {
        return isOwner;
    }

    public String getMaterialType() {
        return materialType;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOwnerChangeFlag() {
        return ownerChangeFlag;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getResvOrderId() {
        return resvOrderId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardInstanceId(String cardInstanceId) {
        this.cardInstanceId = cardInstanceId;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardPwd(String cardPwd) {
        this.cardPwd = cardPwd;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setHealthPayChannel(String healthPayChannel) {
        this.healthPayChannel = healthPayChannel;
    }

    public void setHealthPayType(String healthPayType) {
        this.healthPayType = healthPayType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageUrl2(String imageUrl2) {
        this.imageUrl2 = imageUrl2;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsOwner(String isOwner) {
        this.isOwner = isOwner;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOwnerChangeFlag(String ownerChangeFlag) {
        this.ownerChangeFlag = ownerChangeFlag;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setResvOrderId(String resvOrderId) {
        this.resvOrderId = resvOrderId;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }
}
