/*
 * Holds the detail view of a body-check card: text fields for name, number, dates, prices and
 * descriptions, a list of hospitals as CheckDepartmentBean entries and a list of check items as
 * BCItem entries. The setters store what they are given, lists included, without copying, so a
 * caller that keeps a list it passed in or got back shares it with this object.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;
import java.util.List;

/**
 * 体检卡明细
 */

public class BCCardDetailBean implements Serializable {

    private String activeTip;
    private String cardDetail;
    /**
     * Starts as an empty string rather than null, so reading it before any set gives "" while
     * cardDetail gives null.
     */
    private String cardDetailRichText = "";
    private String cardName;
    private String cardNo;
    /**
     * Typed Object, so the held value can be of any class; callers must check or cast it, and Java
     * serialization of this bean throws NotSerializableException if that value's class is not
     * Serializable.
     */
    private Object cardType;
    private String createDate;
    private String endDate;
    /**
     * Serializing this bean also writes each hospital and item; CheckDepartmentBean and BCItem
     * implement Serializable, and the list object itself must too.
     */
    private List<CheckDepartmentBean> hospitals;
    private String id;
    private String imageUrl;
    private String imageUrl2;
    private String introduction;
    private List<BCItem> items;
    private String prefix;
    /**
     * primePrice and realPrice are text; any discount or comparison between them is worked out by
     * callers after parsing.
     */
    private String primePrice;
    private String realPrice;
    private String serviceName;
    private String serviceType;
    /**
     * soldNum is a string count, never parsed here.
     */
    private String soldNum;

    /**
     * getStat reads the field declared just below it; as with every field but cardDetailRichText,
     * it is null until set.
     */
    public String getStat() {
        return stat;
    }

    private String stat;

    public String getActiveTip() {
        return activeTip;
    }

    public String getCardDetail() {
        return cardDetail;
    }

    public String getCardDetailRichText() {
        return cardDetailRichText;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public Object getCardType() {
        return cardType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public List<CheckDepartmentBean> getHospitals() {
        return hospitals;
    }

    public String getId() {
        return id;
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

    public List<BCItem> getItems() {
        return items;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getPrimePrice() {
        return primePrice;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getSoldNum() {
        return soldNum;
    }


    public void setActiveTip(String activeTip) {
        this.activeTip = activeTip;
    }

    public void setCardDetail(String cardDetail) {
        this.cardDetail = cardDetail;
    }

    public void setCardDetailRichText(String cardDetailRichText) {
        this.cardDetailRichText = cardDetailRichText;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardType(Object cardType) {
        this.cardType = cardType;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setHospitals(List<CheckDepartmentBean> hospitals) {
        this.hospitals = hospitals;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setItems(List<BCItem> items) {
        this.items = items;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setPrimePrice(String primePrice) {
        this.primePrice = primePrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setSoldNum(String soldNum) {
        this.soldNum = soldNum;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }
}
