/*
 * Holds an extra service product, optionally tied to an order: product and order ids, the fees, a
 * fee count, pay status, card number and the text lists instructions and content. Every field has
 * a setter. The fees are strings, and only feeCount is numeric.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 增值服务产品 (an extra service product), built by JsonUtil.jsonToEproduct.
 */
public class Eproduct implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * realFee, fee, vipFee and orderFee are text as received, so sums or comparisons must parse
     * them and handle null and non-numeric values; e.g. "12.50" parses but "" throws
     * NumberFormatException.
     */
    private String realFee;
    private String fee;
    private String productId;
    private String orderId;
    private String orderFee;
    private String id;
    private String vipFee;
    /**
     * feeCount defaults to 0 when never set, which reads the same as a real zero.
     */
    private int feeCount;
    /**
     * orderPayStatus is stored as text, with no fixed set of values checked here.
     */
    private String orderPayStatus;
    private String name;
    private String cardNo;
    private List<String> instructions;
    private String type;
    private String sellPoint;
    private List<String> content;

    public void setRealFee(String realFee) {
        this.realFee = realFee;
    }

    public String getFee() {
        return fee;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderFee(String orderFee) {
        this.orderFee = orderFee;
    }

    public String getId() {
        return id;
    }

    public String getVipFee() {
        return vipFee;
    }

    public void setFeeCount(int feeCount) {
        this.feeCount = feeCount;
    }

    public void setOrderPayStatus(String orderPayStatus) {
        this.orderPayStatus = orderPayStatus;
    }

    public String getName() {
        return name;
    }

    public String getRealFee() {
        return realFee;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getOrderFee() {
        return orderFee;
    }

    public String getCardNo() {
        return cardNo;
    }

    public int getFeeCount() {
        return feeCount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderPayStatus() {
        return orderPayStatus;
    }

    public List<String> getInstructions() {
        return instructions;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVipFee(String vipFee) {
        this.vipFee = vipFee;
    }

    public void setSellPoint(String sellPoint) {
        this.sellPoint = sellPoint;
    }

    /**
     * Both list setters keep the caller's list itself, not a copy, so later changes to that list
     * show up in the product and through getContent or getInstructions.
     */
    public void setContent(List<String> content) {
        this.content = content;
    }

    public void setInstructions(List<String> instructions) {
        this.instructions = instructions;
    }

    public String getProductId() {
        return productId;
    }

    public List<String> getContent() {
        return content;
    }

    public String getSellPoint() {
        return sellPoint;
    }
}
