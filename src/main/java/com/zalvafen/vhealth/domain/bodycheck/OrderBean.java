/*
 * Describes one exam order: the ids linking it to its reservation and source order, amounts and
 * dates as text, status fields, the hospital, a flag marking added orders, and its product list.
 * Every value is stored and returned exactly as given, so any arithmetic on the amounts needs
 * parsing and a null check first. isAddOrder starts at IS_NOT_ADD_ORDER, so an order whose flag
 * was never set counts as an original order, while a setter call can still store null or any other
 * text.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：订单Bean
 */
public class OrderBean implements Serializable {

    /**
     * 是追加订单，需要筛选显示
     */
    public static final String IS_ADD_ORDER = "1";

    /**
     * 默认的原始订单
     */
    public static final String IS_NOT_ADD_ORDER = "0";

    /**
     * id, resvOrderId and srcOrderId are independent strings; nothing here checks that they differ
     * or that the linked orders exist.
     */
    private String id;
    private String resvOrderId;     // 体检订单id
    private String srcOrderId;      // 源订单Id
    /**
     * Only 0 and 1 are documented; any other value passes through unchanged.
     */
    private String healthPayType;   // 0.线上购买，1.线下购买
    /**
     * The three amounts are not checked against each other: primMoney "100", discMoney "20" and
     * payMoney "90" are stored as given even though they do not add up.
     */
    private String primMoney;       // 订单金额
    private String discMoney;       // 优惠价格
    private String payMoney;        // 支付价格
    private String extSysSeq;       // 外部系统序列号
    private String acctDate;        // 订单日期
    private String payBean;         // 红豆
    private String effDate;         // 生效日期
    private String currentDate;     // 当前日期
    /**
     * Only codes 0, 1 and 2 are documented; the setter accepts any string.
     */
    private String type;            // 订单类型 0:金牌，1:精品，2:单项
    private String stat;            // 订单状态
    private String actStat;         // 活动状态
    private String memo;            // 订单描述
    private String refundFlag;      // 退款标示

    /**
     * payStat, hospitalId and hospitalName have no defaults and read null until set.
     */
    private String payStat;
    private String hospitalId;
    private String hospitalName;
    /**
     * Compare with IS_ADD_ORDER to pick out added orders: for a flag left at its default "0",
     * IS_ADD_ORDER.equals(getIsAddOrder()) is false.
     */
    private String isAddOrder = IS_NOT_ADD_ORDER;

    /**
     * Null until set; the getter returns the stored list itself, so changes made through it alter
     * this order.
     */
    private List<CheckProduct> productList;

    public String getAcctDate() {
        return acctDate;
    }

    public String getActStat() {
        return actStat;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public String getDiscMoney() {
        return discMoney;
    }

    public String getEffDate() {
        return effDate;
    }

    public String getExtSysSeq() {
        return extSysSeq;
    }

    public String getHealthPayType() {
        return healthPayType;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getId() {
        return id;
    }

    public String getIsAddOrder() {
        return isAddOrder;
    }

    public String getMemo() {
        return memo;
    }

    public String getPayBean() {
        return payBean;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getPayStat() {
        return payStat;
    }

    public String getPrimMoney() {
        return primMoney;
    }

    public List<CheckProduct> getProductList() {
        return productList;
    }

    public String getRefundFlag() {
        return refundFlag;
    }

    public String getResvOrderId() {
        return resvOrderId;
    }

    public String getSrcOrderId() {
        return srcOrderId;
    }

    public String getStat() {
        return stat;
    }

    public String getType() {
        return type;
    }

    public void setAcctDate(String acctDate) {
        this.acctDate = acctDate;
    }

    public void setActStat(String actStat) {
        this.actStat = actStat;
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

    public void setExtSysSeq(String extSysSeq) {
        this.extSysSeq = extSysSeq;
    }

    public void setHealthPayType(String healthPayType) {
        this.healthPayType = healthPayType;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Accepts any string; to keep the added-order check working, pass IS_ADD_ORDER or
     * IS_NOT_ADD_ORDER.
     */
    public void setIsAddOrder(String isAddOrder) {
        this.isAddOrder = isAddOrder;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setPayBean(String payBean) {
        this.payBean = payBean;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setPayStat(String payStat) {
        this.payStat = payStat;
    }

    public void setPrimMoney(String primMoney) {
        this.primMoney = primMoney;
    }

    public void setProductList(List<CheckProduct> productList) {
        this.productList = productList;
    }

    public void setRefundFlag(String refundFlag) {
        this.refundFlag = refundFlag;
    }

    public void setResvOrderId(String resvOrderId) {
        this.resvOrderId = resvOrderId;
    }

    public void setSrcOrderId(String srcOrderId) {
        this.srcOrderId = srcOrderId;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public void setType(String type) {
        this.type = type;
    }
}
