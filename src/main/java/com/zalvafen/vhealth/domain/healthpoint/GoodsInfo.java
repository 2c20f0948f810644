package com.zalvafen.vhealth.domain.healthpoint;

import java.io.Serializable;

/**
 * Same fields as GoodsDetailInfo, but price and deduction are double and every field has an
 * explicit default.
 */
public class GoodsInfo implements Serializable {

	private int id = 0;
	/**
	 * Text defaults are "", but setters store whatever they receive, so null is still possible.
	 */
	private String code = "";// 商品编号
	private String name = "";// 商品名称
	private String bigImgUrl = "";// 商品大图URL
	private String smallImgUrl = "";// 商品小图URL
	/**
	 * A double cannot hold most decimal fractions exactly: 0.1 + 0.2 gives 0.30000000000000004.
	 * Round before display or equality checks.
	 */
	private double price = 0.0;// 商品金额
	/**
	 * Nothing here ties deduction to price; both are stored exactly as given, negatives included.
	 */
	private double deduction = 0.0;// 减免后的金额
	private String guide = "";// 兑换指南
	private String notice = "";// 温馨提示
	/**
	 * Points start at 0 and accept any int, including negatives.
	 */
	private int points = 0;// 积分
	/**
	 * Starts at "0", not "", so a fresh instance already reads as status "0".
	 */
	private String status = "0";// 商品状态
	/**
	 * Dates are plain text with no parsing; string comparison orders them only when all use one
	 * fixed-width layout.
	 */
	private String putawayStartDate = "";
	private String putawayEndDate = "";
	private String channel = "";
	/**
	 * Text, not a number: as strings "10" sorts before "9", so parse it before ordering.
	 */
	private String weight = "";
	private String lastUpdateDate = "";
	private String createDate = "";
	/**
	 * User ids start at 0, which reads the same as a real id 0.
	 */
	private int createUserId = 0;
	private String modifyDate = "";
	private int modifyUserId = 0;
	private String content = "";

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
	 * @return the code
	 */
	public String getCode() {
		return code;
	}


	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}


	/**
	 * @return the createDate
	 */
	public String getCreateDate() {
		return createDate;
	}


	/**
	 * @return the createUserId
	 */
	public int getCreateUserId() {
		return createUserId;
	}


	/**
	 * @return the deduction
	 */
	public double getDeduction() {
		return deduction;
	}


	/**
	 * @return the guide
	 */
	public String getGuide() {
		return guide;
	}


	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}


	/**
	 * @return the lastUpdateDate
	 */
	public String getLastUpdateDate() {
		return lastUpdateDate;
	}


	/**
	 * @return the modifyDate
	 */
	public String getModifyDate() {
		return modifyDate;
	}


	/**
	 * @return the modifyUserId
	 */
	public int getModifyUserId() {
		return modifyUserId;
	}


	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}


	/**
	 * @return the notice
	 */
	public String getNotice() {
		return notice;
	}


	/**
	 * @return the points
	 */
	public int getPoints() {
		return points;
	}


	/**
	 * @return the price
	 */
	public double getPrice() {
		return price;
	}


	/**
	 * @return the putawayEndDate
	 */
	public String getPutawayEndDate() {
		return putawayEndDate;
	}


	/**
	 * @return the putawayStartDate
	 */
	public String getPutawayStartDate() {
		return putawayStartDate;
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
	 * @return the weight
	 */
	public String getWeight() {
		return weight;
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
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}


	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}


	/**
	 * @param createDate the createDate to set
	 */
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}


	/**
	 * @param createUserId the createUserId to set
	 */
	public void setCreateUserId(int createUserId) {
		this.createUserId = createUserId;
	}


	/**
	 * @param deduction the deduction to set
	 */
	public void setDeduction(double deduction) {
		this.deduction = deduction;
	}


	/**
	 * @param guide the guide to set
	 */
	public void setGuide(String guide) {
		this.guide = guide;
	}


	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}


	/**
	 * @param lastUpdateDate the lastUpdateDate to set
	 */
	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}


	/**
	 * @param modifyDate the modifyDate to set
	 */
	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}


	/**
	 * @param modifyUserId the modifyUserId to set
	 */
	public void setModifyUserId(int modifyUserId) {
		this.modifyUserId = modifyUserId;
	}


	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * @param notice the notice to set
	 */
	public void setNotice(String notice) {
		this.notice = notice;
	}


	/**
	 * @param points the points to set
	 */
	public void setPoints(int points) {
		this.points = points;
	}


	/**
	 * @param price the price to set
	 */
	public void setPrice(double price) {
		this.price = price;
	}


	/**
	 * @param putawayEndDate the putawayEndDate to set
	 */
	public void setPutawayEndDate(String putawayEndDate) {
		this.putawayEndDate = putawayEndDate;
	}


	/**
	 * @param putawayStartDate the putawayStartDate to set
	 */
	public void setPutawayStartDate(String putawayStartDate) {
		this.putawayStartDate = putawayStartDate;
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


	/**
	 * @param weight the weight to set
	 */
	public void setWeight(String weight) {
		this.weight = weight;
	}

}
