package com.zalvafen.vhealth.domain.healthpoint;

import java.io.Serializable;

/**
 * Same order fields as GoodsOrderInfo plus a selection flag; goodsCode here starts null rather
 * than "".
 */
public class MyGoodsOrderInfo implements Serializable {

	private String address;
	private String bigImgUrl;// 商品大图URL
	private String channel;
	private String cityName;
	private String consignee;
	/**
	 * Dates are plain text and never parsed here.
	 */
	private String createDate;
	/**
	 * Null until set, unlike GoodsOrderInfo where it starts as ""; check it before string
	 * operations.
	 */
	private String goodsCode;// 商品编号
	/**
	 * Text while goodsPrice is int; parse it before comparing it with the price or subtracting it.
	 */
	private String goodsDeduction;
	/**
	 * Text here though GoodsInfo keeps its id as int; convert explicitly when matching them.
	 */
	private String goodsId;
	private String goodsName;
	/**
	 * goodsPoints, points and quantity are stored independently; nothing here keeps them
	 * consistent.
	 */
	private int goodsPoints;
	private int goodsPrice;
	private String lastUpdateDate;
	/**
	 * Defaults to 0, which reads the same as a real id 0.
	 */
	private int loginInfoId;
	private String orderNo;
	/**
	 * Kept as text so leading zeros and a leading "+" survive.
	 */
	private String phoneNumber;
	private int points;
	/**
	 * Defaults to 0; no check keeps it positive.
	 */
	private int quantity;
	private String smallImgUrl;// 商品小图URL
	private String status;
	/**
	 * Starts false. Through isChosed() and setChosed, bean introspection sees the property
	 * "chosed", while the field is named isChosed. Field-based and accessor-based mapping
	 * therefore use different names.
	 */
	private boolean isChosed = false;

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}


	/**
	 * @return the bigImgUrl
	 */
	public String getBigImgUrl() {
		return bigImgUrl;
	}


	/**
	 * @return the channel
	 */
	public String getChannel() {
		return channel;
	}


	/**
	 * @return the cityName
	 */
	public String getCityName() {
		return cityName;
	}


	/**
	 * @return the consignee
	 */
	public String getConsignee() {
		return consignee;
	}


	/**
	 * @return the createDate
	 */
	public String getCreateDate() {
		return createDate;
	}


	/**
	 * @return the goodsCode
	 */
	public String getGoodsCode() {
		return goodsCode;
	}


	/**
	 * @return the goodsDeduction
	 */
	public String getGoodsDeduction() {
		return goodsDeduction;
	}


	/**
	 * @return the goodsId
	 */
	public String getGoodsId() {
		return goodsId;
	}


	/**
	 * @return the goodsName
	 */
	public String getGoodsName() {
		return goodsName;
	}


	/**
	 * @return the goodsPoints
	 */
	public int getGoodsPoints() {
		return goodsPoints;
	}


	/**
	 * @return the goodsPrice
	 */
	public int getGoodsPrice() {
		return goodsPrice;
	}


	/**
	 * @return the lastUpdateDate
	 */
	public String getLastUpdateDate() {
		return lastUpdateDate;
	}


	/**
	 * @return the loginInfoId
	 */
	public int getLoginInfoId() {
		return loginInfoId;
	}


	/**
	 * @return the orderNo
	 */
	public String getOrderNo() {
		return orderNo;
	}


	/**
	 * @return the phoneNumber
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}


	/**
	 * @return the points
	 */
	public int getPoints() {
		return points;
	}


	/**
	 * @return the quantity
	 */
	public int getQuantity() {
		return quantity;
	}


	/**
	 * @return the smallImgUrl
	 */
	public String getSmallImgUrl() {
		return smallImgUrl;
	}


	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}


	/**
	 * @return the isChosed
	 */
	public boolean isChosed() {
		return isChosed;
	}


	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}


	/**
	 * @param bigImgUrl the bigImgUrl to set
	 */
	public void setBigImgUrl(String bigImgUrl) {
		this.bigImgUrl = bigImgUrl;
	}


	/**
	 * @param channel the channel to set
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}


	/**
	 * @param isChosed the isChosed to set
	 */
	public void setChosed(boolean isChosed) {
		this.isChosed = isChosed;
	}


	/**
	 * @param cityName the cityName to set
	 */
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}


	/**
	 * @param consignee the consignee to set
	 */
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}


	/**
	 * @param createDate the createDate to set
	 */
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}


	/**
	 * @param goodsCode the goodsCode to set
	 */
	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}


	/**
	 * @param goodsDeduction the goodsDeduction to set
	 */
	public void setGoodsDeduction(String goodsDeduction) {
		this.goodsDeduction = goodsDeduction;
	}


	/**
	 * @param goodsId the goodsId to set
	 */
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}


	/**
	 * @param goodsName the goodsName to set
	 */
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}


	/**
	 * @param goodsPoints the goodsPoints to set
	 */
	public void setGoodsPoints(int goodsPoints) {
		this.goodsPoints = goodsPoints;
	}


	/**
	 * @param goodsPrice the goodsPrice to set
	 */
	public void setGoodsPrice(int goodsPrice) {
		this.goodsPrice = goodsPrice;
	}


	/**
	 * @param lastUpdateDate the lastUpdateDate to set
	 */
	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}


	/**
	 * @param loginInfoId the loginInfoId to set
	 */
	public void setLoginInfoId(int loginInfoId) {
		this.loginInfoId = loginInfoId;
	}


	/**
	 * @param orderNo the orderNo to set
	 */
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}


	/**
	 * @param phoneNumber the phoneNumber to set
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}


	/**
	 * @param points the points to set
	 */
	public void setPoints(int points) {
		this.points = points;
	}


	/**
	 * @param quantity the quantity to set
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}


	/**
	 * @param smallImgUrl the smallImgUrl to set
	 */
	public void setSmallImgUrl(String smallImgUrl) {
		this.smallImgUrl = smallImgUrl;
	}


	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

}
