/*
 * Serializable description of an offer package. It holds a type, price, spec code and name, a
 * quota, content and instruction string lists, an optional SMS port and text, a validity date, a
 * price type, a channel, a real-name check flag, a selling point and a list of LanMu entries.
 * Values are stored as given, with no validation or computation. Every numeric-looking field,
 * including price and quota, is a String.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 套餐信息
 */
public class SetMeal implements Serializable {

    /**
     * Fixed at 1, so deserialization matches on this value rather than on a computed class hash.
     */
    private static final long serialVersionUID = 1L;
    // 产品类型
    private String productType;
    // 价格
    private String price;
    // 规格代码
    private String productSpecCode;
    // 产品名称
    private String productSpecName;
    // 规格积分，需要的积分
    private String quota;
    // 规格内容
    private List<String> content;
    // 短信端口，为空表示不需要发短信
    private String smsPort;
    // 短信内容，为空不需要发短信
    private String smsContent;
    // 有效日期
    private String validDate;
    /**
     * Both priceType and channel are free text; nothing in this class restricts which values they
     * hold.
     */
    private String priceType;
    private String channel;
    // 是否需要进行实名制验证
    private boolean cardFlag;
    // 产品卖点
    private String sellPoint;
    // 栏目列表
    private List<LanMu> productContentDetails;
    /**
     * This is a list separate from content. Like the other lists, it is returned by reference, so
     * edits made through a getter change this object.
     */
    private List<String> instruction;

    public String getSellPoint() {
        return sellPoint;
    }

    public void setSellPoint(String sellPoint) {
        this.sellPoint = sellPoint;
    }

    public List<LanMu> getProductContentDetails() {
        return productContentDetails;
    }

    /**
     * Stores the reference as passed; a null leaves getProductContentDetails returning null.
     */
    public void setProductContentDetails(
            List<LanMu> productContentDetails) {
        this.productContentDetails = productContentDetails;
    }

    public List<String> getInstruction() {
        return instruction;
    }

    public void setInstruction(List<String> instruction) {
        this.instruction = instruction;
    }

    public String getProductSpecName() {
        return productSpecName;
    }

    /**
     * Primitive boolean, so a newly built SetMeal reports false until setCardFlag runs.
     */
    public boolean getCardFlag() {
        return cardFlag;
    }

    public void setCardFlag(boolean cardFlag) {
        this.cardFlag = cardFlag;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    /**
     * The field note says an empty port means no SMS is sent. This getter also returns null when
     * the port was never set, so callers can receive either null or an empty string.
     */
    public String getSmsPort() {
        return smsPort;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSmsPort(String smsPort) {
        this.smsPort = smsPort;
    }

    /**
     * As with the port, both null and an empty string can reach callers here.
     */
    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public void setProductSpecName(String productSpecName) {
        this.productSpecName = productSpecName;
    }

    /**
     * The quota is text; a value such as "100" must be parsed before any numeric comparison.
     */
    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public String getProductSpecCode() {
        return productSpecCode;
    }

    public void setProductSpecCode(String productSpecCode) {
        this.productSpecCode = productSpecCode;
    }

    /**
     * The price is text and must be parsed before any arithmetic; no currency or precision rules
     * are applied here.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

}
