/*
 * Describes a bound card together with its reservation: the consumer, the hospital, the
 * reservation's id, state and date, a set of string flags, and the OrderBean records under it.
 * Every field except orderList is a string, and none has a default, so each flag reads null until
 * it is set. The accessors only store and return references; getOrderList returns the same list
 * that was set, so changes made through it show up in this object too.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：绑定卡信息Bean
 */
public class CardOrderBean implements Serializable {

    /**
     * Each OrderBean here carries its own isAddOrder flag for telling added orders from the
     * original one; this class does no filtering of the list.
     */
    private List<OrderBean> orderList;

    private String consumerId;

    private String consumerName;

    private String consumerSex;

    private String custId;

    // 体检套餐
    private String examContents;

    private String groupsBatchId;

    private String groupsCheckMsg;

    private String hospitalId;

    private String hospitalName;

    /**
     * These is-flags are strings, not booleans, and this class defines none of their values, so
     * compare them the same way as the code that sets them.
     */
    private String isAddResvOrder;

    private String isHideAddItem;

    private String isHideCancel;

    private String isTeamExam;
    // 是否预约
    private String isReserve;

    // 是否签过合同
    private String isSign;

    /**
     * Kept as text with no date parsing or format check.
     */
    private String reserveDate;  // 体检日期

    /**
     * OrderBean also carries a resvOrderId; nothing here keeps this value in step with the ones in
     * orderList.
     */
    private String resvOrderId;

    /**
     * A raw state string with no allowed values defined in this class.
     */
    private String resvOrderStat;

    private String resvType;

    public String getConsumerId() {
        return consumerId;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public String getConsumerSex() {
        return consumerSex;
    }

    public String getCustId() {
        return custId;
    }

    public String getExamContents() {
        return examContents;
    }

    public String getGroupsBatchId() {
        return groupsBatchId;
    }

    public String getGroupsCheckMsg() {
        return groupsCheckMsg;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getIsAddResvOrder() {
        return isAddResvOrder;
    }

    public String getIsHideAddItem() {
        return isHideAddItem;
    }

    public String getIsHideCancel() {
        return isHideCancel;
    }

    public String getIsReserve() {
        return isReserve;
    }

    public String getIsSign() {
        return isSign;
    }

    public String getIsTeamExam() {
        return isTeamExam;
    }

    /**
     * Returns null if setOrderList was never called, so callers must check before iterating.
     */
    public List<OrderBean> getOrderList() {
        return orderList;
    }

    public String getReserveDate() {
        return reserveDate;
    }

    public String getResvOrderId() {
        return resvOrderId;
    }

    public String getResvOrderStat() {
        return resvOrderStat;
    }

    public String getResvType() {
        return resvType;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public void setConsumerSex(String consumerSex) {
        this.consumerSex = consumerSex;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setExamContents(String examContents) {
        this.examContents = examContents;
    }

    public void setGroupsBatchId(String groupsBatchId) {
        this.groupsBatchId = groupsBatchId;
    }

    public void setGroupsCheckMsg(String groupsCheckMsg) {
        this.groupsCheckMsg = groupsCheckMsg;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setIsAddResvOrder(String isAddResvOrder) {
        this.isAddResvOrder = isAddResvOrder;
    }

    public void setIsHideAddItem(String isHideAddItem) {
        this.isHideAddItem = isHideAddItem;
    }

    public void setIsHideCancel(String isHideCancel) {
        this.isHideCancel = isHideCancel;
    }

    public void setIsReserve(String isReserve) {
        this.isReserve = isReserve;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public void setIsTeamExam(String isTeamExam) {
        this.isTeamExam = isTeamExam;
    }

    public void setOrderList(List<OrderBean> orderList) {
        this.orderList = orderList;
    }

    public void setReserveDate(String reserveDate) {
        this.reserveDate = reserveDate;
    }

    public void setResvOrderId(String resvOrderId) {
        this.resvOrderId = resvOrderId;
    }

    public void setResvOrderStat(String resvOrderStat) {
        this.resvOrderStat = resvOrderStat;
    }

    public void setResvType(String resvType) {
        this.resvType = resvType;
    }
}
