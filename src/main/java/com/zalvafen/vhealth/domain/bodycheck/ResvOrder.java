/*
 * Holds one health-card reservation order as a serializable bean of mostly string fields, with
 * flags coded as "0"/"1" strings and a list of OrderBean entries. Callers fill it through setters
 * and read it through getters. canComment is the only method that derives a value: it turns the
 * isShowScoreBtn string into a boolean. The public string constants use the same code style as
 * those fields, and none of them is referenced inside the class. Only isShowScoreBtn, hasAddItem,
 * resvType, isCounselor and counselorUrl have defaults; every other field stays null until set.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：---健康卡详细信息
 */
public class ResvOrder implements Serializable {
	/**
	 * Fixed at 1L so that instances serialized earlier still deserialize after compatible changes
	 * to the class.
	 */
	private static final long serialVersionUID = 1L;
	
	/**是否可以评价的tag*/
	private String isShowScoreBtn = "0";
	
	/**
	 * This is an exact string match against "1". A null flag (the setter accepts null) or "0"
	 * gives false, and since the field defaults to "0", a fresh object reports false until the
	 * flag is set to "1".
	 */
	public boolean canComment(){
		return "1".equals(isShowScoreBtn);
	}

	/**
	 * TAG_TEEM_EXAM and TAG_SINGED both hold "1", so they give the same result in any comparison.
	 */
	public static final String TAG_TEEM_EXAM = "1"; // 团体体检
	public static final String TAG_SINGED = "1"; // 订单已签名
	/*
	 * 状态:1待支付
	 */
	public static final String STATE_WAIT_FOR_PAY = "1"; // 待支付
	public static final String RESV_TYPE_CARD_RESERVE = "2"; // 健康卡再次预约

	/**
	 * IS_TEAM_EXAM holds "3", a different code from the "1" in TAG_TEEM_EXAM, so the two give
	 * different results in a comparison.
	 */
	public static final String IS_TEAM_EXAM = "3"; // 团体体检
	
	/**
	 * 预约来源 1:健康卡预约体检 
	 */
	public static final String RESV_SOURCE_ONE="1";
	/**
	 * 预约来源 2:健康卡预约个体体检
	 */
	public static final String RESV_SOURCE_TWO="2";

	private String topText; // topText : 顶部文案[未签名:1，未支付:2]

	private String consumerName; // 姓名

	private String consumerId; // 身份证号

	private String reserveDate; // 预约时间

	private String hospitalName; // 预约医院

	private String isSign; // 是否签名 1:有；0:没有

	private String isReserve; // 是否展示预约按钮 1:有；0:没有

	private String examContents; // 预约套餐

	// orderList:"订单列表"
	private List<OrderBean> orderList;
	// resvOrderStat:"订单状态",

	private String resvOrderStat;

	/**
	 * Starts as "0", while the related flags isHideAddItem and isAddResvOrder have no default and
	 * stay null until set.
	 */
	private String hasAddItem = "0"; // 是否有加项
	/**
	 * Empty by default, so getResvType returns null only after the setter is given null.
	 */
	private String resvType="";
	/**
	 * 0:正常体检方式；1:团体体检
	 */
	public String getIsTeamExam() {
		return isTeamExam;
	}

	public void setIsTeamExam(String isTeamExam) {
		this.isTeamExam = isTeamExam;
	}

	private String isTeamExam;

	/**是否显示咨询师的标识：0:不显示 1:显示 */
	public String getIsCounselor() {
		return isCounselor;
	}

	public void setIsCounselor(String isCounselor) {
		this.isCounselor = isCounselor;
	}

	/** 进入产品详情需要的id（现在是经保服务的id） */
	public String getResvOrderId() {
		return resvOrderId;
	}

	public void setResvOrderId(String resvOrderId) {
		this.resvOrderId = resvOrderId;
	}

	/** 详情地址模板 */
	public String getCounselorUrl() {
		return counselorUrl;
	}

	public void setCounselorUrl(String counselorUrl) {
		this.counselorUrl = counselorUrl;
	}

	/**
	 * resvOrderId has no default, while isCounselor and counselorUrl start as empty strings, so of
	 * these three only resvOrderId is null on a fresh object.
	 */
	private String resvOrderId;
	private String isCounselor="";
	private String counselorUrl="";

	public String getIsHideCancel() {
		return isHideCancel;
	}
	public void setIsHideCancel(String isHideCancel) {
		this.isHideCancel = isHideCancel;
	}
	private String isHideCancel;
	
    /**
     * 是否展示加项加项 1:有；0:没有
     */
	public String getIsAddResvOrder() {
		return isAddResvOrder;
	}
	public void setIsAddResvOrder(String isAddResvOrder) {
		this.isAddResvOrder = isAddResvOrder;
	}
	private String isAddResvOrder; //用于筛选是否展示加项按钮
	
	
	
	public String getHasAddItem() {
		return hasAddItem;
	}
	public void setHasAddItem(String hasAddItem) {
		this.hasAddItem = hasAddItem;
	}

	private String isHideAddItem; // 是否隐藏已选加项 0:否；1:是

	public String getIsHideAddItem() {
		return isHideAddItem;
	}

	public void setIsHideAddItem(String isHideAddItem) {
		this.isHideAddItem = isHideAddItem;
	}

	public String getResvOrderStat() {
		return resvOrderStat;
	}

	public void setResvOrderStat(String resvOrderStat) {
		this.resvOrderStat = resvOrderStat;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it show up in this
	 * object; it is null until setOrderList is called.
	 */
	public List<OrderBean> getOrderList() {
		return orderList;
	}

	/**
	 * Keeps the caller's list reference, so later edits to that list by the caller are visible
	 * here.
	 */
	public void setOrderList(List<OrderBean> orderList) {
		this.orderList = orderList;
	}

	public String getTopText() {
		return topText;
	}

	public void setTopText(String topText) {
		this.topText = topText;
	}

	public String getConsumerName() {
		return consumerName;
	}

	public void setConsumerName(String consumerName) {
		this.consumerName = consumerName;
	}

	public String getConsumerId() {
		return consumerId;
	}

	
	public String getIsShowScoreBtn() {
		return isShowScoreBtn;
	}

	public void setIsShowScoreBtn(String isShowScoreBtn) {
		this.isShowScoreBtn = isShowScoreBtn;
	}

	public void setConsumerId(String consumerId) {
		this.consumerId = consumerId;
	}

	public String getReserveDate() {
		return reserveDate;
	}

	public void setReserveDate(String reserveDate) {
		this.reserveDate = reserveDate;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getIsSign() {
		return isSign;
	}

	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}

	public String getIsReserve() {
		return isReserve;
	}

	public void setIsReserve(String isReserve) {
		this.isReserve = isReserve;
	}

	public String getExamContents() {
		return examContents;
	}

	public void setExamContents(String examContents) {
		this.examContents = examContents;
	}
	public String getGroupsCheckMsg() {
		return groupsCheckMsg;
	}

	public void setGroupsCheckMsg(String groupsCheckMsg) {
		this.groupsCheckMsg = groupsCheckMsg;
	}

	public String getGroupsBatchId() {
		return groupsBatchId;
	}

	public void setGroupsBatchId(String groupsBatchId) {
		this.groupsBatchId = groupsBatchId;
	}
	private String groupsCheckMsg;
	private String groupsBatchId;
	public String getHospitalId() {
		return hospitalId;
	}
	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}
	private String hospitalId;
	
	private String resvSource; // 预约来源
   
    public String getResvSource() {
        return resvSource;
    }

    public void setResvSource(String resvSource) {
        this.resvSource = resvSource;
    }

    public String getResvType() {
    	return resvType;
    }

	public void setResvType(String resvType) {
		this.resvType = resvType;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getConsumerSex() {
		return consumerSex;
	}

	public void setConsumerSex(String consumerSex) {
		this.consumerSex = consumerSex;
	}

	/**
	 * custId, cardNo and consumerSex have no defaults and read back null until set; consumerSex is
	 * a string code, not a number.
	 */
	private String custId; // 客户Id
	private String cardNo; // 健康卡号
	private String consumerSex;  //体检者性别1：男 2: 女
	
	
		
}
