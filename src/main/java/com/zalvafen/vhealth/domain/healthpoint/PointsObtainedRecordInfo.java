package com.zalvafen.vhealth.domain.healthpoint;

import java.io.Serializable;

/**
 * Every reference field is null and every int 0 until set, and nothing is validated on set.
 * taskWeight is text while taskWeightPoints is int, so parse the weight before arithmetic.
 */
public class PointsObtainedRecordInfo implements Serializable {

	private int id;
	private int loginInfoId;
	private String userName;// 用户真实名字
	/**
	 * Phone number is text, so leading zeros and a leading "+" survive; keep it that way.
	 */
	private String phoneNumber;
	/**
	 * Plain text that is never parsed here; expiry comparisons need a parsed date or a fixed-width
	 * layout.
	 */
	private String expiresDate;
	private String memo;
	private String lastUpdateDate;// 最后更新时间
	private String createDate;
	/**
	 * Free text; no set of allowed values is enforced here.
	 */
	private String status;// 积分状态
	/**
	 * Separate from taskPoints and taskWeightPoints; nothing here computes points from them.
	 */
	private int points;// 某项任务得的积分
	private String taskName;// 任务名称
	/**
	 * pointsId and id are separate ints, and both read 0 until set, the same as a real 0.
	 */
	private int pointsId;
	/**
	 * Text, not a boolean, so its meaning depends on the exact string stored.
	 */
	private String enabled;
	/** 任务编号 */
	private String taskCode;
	/** 任务完成一次获取的积分 */
	private int taskPoints;
	/** 任务权重 */
	private String taskWeight;
	/** 根据任务权重对应的增加积分 */
	private int taskWeightPoints;
	/** 各种身体指标中，三种单项指标的上传权重 */
	private int taskMaxWeightCount;
	private String cityName;// 隶属该项积分的城市名字
	/**
	 * channel and cityName are text stored as given; nothing here restricts them.
	 */
	private String channel;// 获得该项积分的客户端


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
	 * @return the createDate
	 */
	public String getCreateDate() {
		return createDate;
	}


	/**
	 * @return the enabled
	 */
	public String getEnabled() {
		return enabled;
	}


	/**
	 * @return the expiresDate
	 */
	public String getExpiresDate() {
		return expiresDate;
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
	 * @return the loginInfoId
	 */
	public int getLoginInfoId() {
		return loginInfoId;
	}


	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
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
	 * @return the pointsId
	 */
	public int getPointsId() {
		return pointsId;
	}


	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}


	/**
	 * @return the taskCode
	 */
	public String getTaskCode() {
		return taskCode;
	}


	/**
	 * @return the taskMaxWeightCount
	 */
	public int getTaskMaxWeightCount() {
		return taskMaxWeightCount;
	}


	/**
	 * @return the taskName
	 */
	public String getTaskName() {
		return taskName;
	}


	/**
	 * @return the taskPoints
	 */
	public int getTaskPoints() {
		return taskPoints;
	}


	/**
	 * @return the taskWeight
	 */
	public String getTaskWeight() {
		return taskWeight;
	}


	/**
	 * @return the taskWeightPoints
	 */
	public int getTaskWeightPoints() {
		return taskWeightPoints;
	}


	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}


	/**
	 * @param channel the channel to set
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}


	/**
	 * @param cityName the cityName to set
	 */
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}


	/**
	 * @param createDate the createDate to set
	 */
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}


	/**
	 * @param enabled the enabled to set
	 */
	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}


	/**
	 * @param expiresDate the expiresDate to set
	 */
	public void setExpiresDate(String expiresDate) {
		this.expiresDate = expiresDate;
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
	 * @param loginInfoId the loginInfoId to set
	 */
	public void setLoginInfoId(int loginInfoId) {
		this.loginInfoId = loginInfoId;
	}


	/**
	 * @param memo the memo to set
	 */
	public void setMemo(String memo) {
		this.memo = memo;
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
	 * @param pointsId the pointsId to set
	 */
	public void setPointsId(int pointsId) {
		this.pointsId = pointsId;
	}


	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}


	/**
	 * @param taskCode the taskCode to set
	 */
	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}


	/**
	 * @param taskMaxWeightCount the taskMaxWeightCount to set
	 */
	public void setTaskMaxWeightCount(int taskMaxWeightCount) {
		this.taskMaxWeightCount = taskMaxWeightCount;
	}


	/**
	 * @param taskName the taskName to set
	 */
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}


	/**
	 * @param taskPoints the taskPoints to set
	 */
	public void setTaskPoints(int taskPoints) {
		this.taskPoints = taskPoints;
	}


	/**
	 * @param taskWeight the taskWeight to set
	 */
	public void setTaskWeight(String taskWeight) {
		this.taskWeight = taskWeight;
	}


	/**
	 * @param taskWeightPoints the taskWeightPoints to set
	 */
	public void setTaskWeightPoints(int taskWeightPoints) {
		this.taskWeightPoints = taskWeightPoints;
	}


	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

}
