package com.zalvafen.vhealth.domain.healthpoint;

import java.io.Serializable;

/**
 * Amounts are int here but double in GoodsInfo, so copying across drops any fraction: a cast turns
 * 9.5 into 9.
 */
public class GoodsDetailInfo implements Serializable {

	private int id;
	/**
	 * Text fields start as "" so unset ones read empty, but setters store null as given.
	 */
	private String code = "";// 商品编号
	private String name = "";// 商品名称
	private String bigImgUrl = "";// 商品大图URL
	private String smallImgUrl = "";// 商品小图URL
	/**
	 * Nothing here checks deduction against price; both are stored exactly as given.
	 */
	private int price;// 商品价格
	private int deduction;// 减免后的金额
	private String guide = "";// 兑换指南
	private String notice = "";// 温馨提示
	private int points;// 积分
	/**
	 * Default is "" here but "0" in GoodsInfo, so an unset status reads differently between the
	 * two.
	 */
	private String status = "";// 商品状态
	/**
	 * Dates are plain text that is never parsed here. Comparing them as strings orders them
	 * correctly only when all share one fixed-width layout.
	 */
	private String putawayStartDate = "";
	private String putawayEndDate = "";
	private String channel = "";
	/**
	 * Weight is text, not a number; as strings "10" sorts before "9", so parse it before ordering.
	 */
	private String weight = "";
	private String lastUpdateDate = "";
	private String createDate = "";
	/**
	 * Int fields start at 0, so an unset user id cannot be told apart from a real id 0.
	 */
	private int createUserId;
	private String modifyDate = "";
	private int modifyUserId;
	/**
	 * Content starts as "" and is stored as given, with no length limit applied here.
	 */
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
	public int getDeduction() {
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
	public int getPrice() {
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
	public void setDeduction(int deduction) {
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
	public void setPrice(int price) {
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
