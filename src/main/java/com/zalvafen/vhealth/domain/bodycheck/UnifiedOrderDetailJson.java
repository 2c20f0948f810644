/*
 * Serializable detail of one order, made of a BaseInfo header, a list of OrderItemJson lines, type
 * and form codes, a comment flag and an AddSitePayOrderBean for payment. canComment reads the flag
 * the same way ResvOrder does. The two ORDER_TYPE constants hold "5" and "6" as strings.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;
import java.util.List;

public class UnifiedOrderDetailJson implements Serializable{
    private BaseInfo baseInfo;
    private List<OrderItemJson> orderItems;
    /**
     * 订单类型 1:购买:2:预约:3:健康卡默认方式预约:4:健康卡再次预约
     */
    private String orderType;
    private String form;  // 订单形式:1:签名订单 2:非签名订单
    
    private String isShowScoreBtn = "0";//0：不显示1：显示
    
    private AddSitePayOrderBean pay; //支付接口需要的数据

    /**
     * True only for the exact string "1"; both the "0" default and a null passed to
     * setIsShowScoreBtn give false.
     */
    public boolean canComment(){
    	return "1".equals(isShowScoreBtn);
    }

	public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    /**
     * Returns the stored list itself, not a copy; it is null until set.
     */
    public List<OrderItemJson> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItemJson> orderItems) {
        this.orderItems = orderItems;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public AddSitePayOrderBean getPay() {
        return pay;
    }
    public void setPay(AddSitePayOrderBean pay) {
        this.pay = pay;
    }

    public String getIsShowScoreBtn() {
		return isShowScoreBtn;
	}

	public void setIsShowScoreBtn(String isShowScoreBtn) {
		this.isShowScoreBtn = isShowScoreBtn;
	}

    /**订单类型*/
    public static final String ORDER_TYPE_FIVE="5";
    public static final String ORDER_TYPE_SIX="6";
}
