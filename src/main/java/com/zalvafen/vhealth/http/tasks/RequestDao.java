/*
 * Holds the client's endpoint addresses and builds the parameter maps sent to them. A static
 * initializer chooses a server environment by filling the protected base fields from ServerDao's
 * constants, and the public URL constants are then formed by appending a path to BASE_URL. Each
 * static builder returns a new HashMap under the key names the server expects, and the caller
 * pairs it with a URL. getNet and setNet keep an environment code in PrefsStore under one fixed
 * key.
 */
package com.zalvafen.vhealth.http.tasks;

import com.zalvafen.vhealth.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取资源
 */
public class RequestDao extends ServerDao {
	/**
	 * Both flags are compile-time constants, so other classes that read them carry the value in
	 * their own compiled code and must be rebuilt when it changes.
	 */
	public static final boolean NEED_ENCRYPT = false;//是否加密
	public static final boolean IS_STOP_STATISTICS = false;

	/**
	 * Preference key shared by getNet and setNet for the stored environment code.
	 */
	private static final String SP_NET_DATA = "SP_NET_DATA";

	/**
	 * These base fields get no value here; whichever setNet method runs fills them, which is why
	 * they are not final.
	 */
	protected static String BASE_URL;
	protected static String CHECK_URL;
	/**
	 * IM_URL and BASE_URL_FOR_IMG are fixed and are not changed by any of the environment setters.
	 */
	public static final String IM_URL = "ws://203.0.113.11:80/chat";
	public static final String BASE_URL_FOR_IMG = "http://203.0.113.10:8013/";
	protected static String INFO_URL;
	public static String ASKDOC_URL;
	protected static String ASKDOC_BASEURL;
	protected static String BASE_REPORT_URL;
	protected static String COUPON_BASE_URL;
	protected static String BC_SHARE;

	static {
		//使用线上环境，须在下列接口地址拼接之前设置
		setNetOnlie();
	}

	public static final Short CHANNEL_APP=2;
	public static final Short HOSPITAL_GUIDE=1;

	/**
	 * Static initializers run in text order, so the static block above has already set BASE_URL
	 * when this and the following constants are built; moved above that block, each would begin
	 * with the four characters null. The value is computed once at class load, so a later change
	 * to BASE_URL does not reach it.
	 */
	public static final String QUERY_PAID_DETAIL=BASE_URL+"/order/queryPaidDetail.do";    // 查询缴费详情

	/**
	 * These paths have no leading slash and are joined straight onto BASE_URL, which as PRO_BASE
	 * ends in a slash.
	 */
	public static final String URL_COMMON_MESSAGE_HOME = BASE_URL+"notify/messageStatus.do";
	public static final String URL_COMMON_MESSAGE_DETAIL = BASE_URL+"notify/messageDetail.do";
	public static final String URL_COMMON_MESSAGE_DETAIL_DELETE = BASE_URL+"notify/disableMessage.do";

	//查询市
	public static final String QUERY_CITY=BASE_URL+"/cityArea/queryAreaList.do";
	public static final String URL_STATISTICS_GDT = BASE_URL+"gdt/report4Active.do";

	public static final String CMD_GET_APKVER = BASE_URL +"/apkVer/check.do";

    // 查询省份列表
	public static final String QUERY_ALL_ADDRESS=BASE_URL+"/cityArea/queryAllArea.do";
	//订单详情
	public static final String ORDER_DETAIL=BASE_URL+"/visit/getPaymentInfo.do";
	//备注
	public static final String CMD_CHECKIN=BASE_URL+"/order/addPatientMemo.do";

	//统一支付入口
	public static final String CMD_PAY_ORDER_UNIFIED=BASE_URL +"/pay/payOrderUnified.do";

	//近期订单
	public static final String CMD_COMING_ORDER=BASE_URL +"/order/queryComingOrder.do";
	//全部订单
	public static final String CMD_FULL_ORDER=BASE_URL+"/order/queryNewlyValidOrder.do";

	//历史订单
	public static final String CMD_HISTORY_ORDER=BASE_URL+"/order/queryHistoryOrder.do";
	// 支付方式
	public static final String CMD_QUERY_PAY_TYPE= BASE_URL +"/pay/queryPayTypes.do";
	// 查询广告
	public static final String CMD_GETAD=BASE_URL+"/advert/queryAdvertModule.do";
	// 上传广告用户是否显示行为
	public static final String CMD_UPADSET=BASE_URL+"/advert/addAdvertStatistics.do";
	// 查询助理预约
	public static final String QUERYASSISTANTORDER=BASE_URL+"/assistant/queryAssistantOrder.do";
	// 查询助理列表
	public static final String QUERYASSISTANTLIST=BASE_URL+"/assistant/queryAssistantList.do";
	// 助理预约
	public static final String addAssistantOrder=BASE_URL+"/assistant/addAssistantOrder.do";
	// 查询新省份列表
	public static final String queryProvinceDetailVersion=BASE_URL+"/cityArea/queryProvinceDetailVersion.do";
	//查询支付结果 统一返回 已交费的信息
	public static final String QUERY_PAY_ORDER_UNIFIED= BASE_URL+"/pay/queryPayOrderUnified.do";


	/**
	 * 查询支付结果
	 * @param orderId
	 * @param phoneNumber
	 * @param channel
	 * @param sign
	 */

	public static Map<String, String> queryPayOrder(String orderId,String phoneNumber,String channel,String sign){
		// Every builder follows this pattern: a new HashMap is filled with the arguments under
		// fixed keys and returned with no checks, so a null argument becomes a null value and key
		// order is not kept.
		Map<String, String> params=new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("phoneNumber", phoneNumber);
		params.put("channel", channel);
		params.put("sign", sign);
		return params;
	}

	/**
	 * 查询用户余额
	 * @param phoneNumber
	 * @param sign
	 */

	public static Map<String, String> getBalance4Client(String phoneNumber,String sign){
		Map<String, String> params=new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("sign", sign);
		return params;
	}

	/**
	 * 查询剩余服务次数
	 * @param phoneNumber
	 * @param sign
	 * @param busiType
	 */
	public static Map<String, String> queryRemainingNumberOfService(String phoneNumber,String sign,String busiType){
		// busiType is passed through unchanged as a third key beside phoneNumber and sign.
		Map<String, String> params=new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("sign", sign);
		params.put("busiType", busiType);
		return params;
	}


	/**
	 * 充值(会员卡): type is the chosen amount.
	 */
	public static Map<String, String> recharge(String phoneNumber,String type){
		// Unlike most builders this map has no sign entry; only phoneNumber and type are sent.
		Map<String, String> params=new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("type", type);
		return params;
	}

	/**
	 * 查询卡订单
	 */
	public static Map<String, String> queryCardOrder(String orderId){
		Map<String, String> params=new HashMap<String, String>();
		params.put("orderId", orderId);
		return params;
	}

	/**
	 * 修改卡密码; the passwords arrive already signed.
	 */
	public static Map<String, String> updatePwd4Client(String phoneNumber,String sign,String oldpassword,String newpassword){
		// Both password values go into the map exactly as given, so any signing has to happen
		// before this call.
		Map<String, String> params=new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("sign", sign);
		params.put("oldpassword", oldpassword);
		params.put("newpassword", newpassword);
		return params;
	}

	/**
	 * 绑定会员卡; the passwords arrive already signed.
	 */
	public static Map<String, String> bindingCard4Client(String phoneNumber,String cardNum,String cardPwd,String type,String pwd,String newPwd){
		// Six keys and no sign entry; cardPwd, pwd and newPwd are stored as passed, so the caller
		// supplies them in their final form.
		Map<String, String> params=new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("cardNum", cardNum);
		params.put("cardPwd", cardPwd);
		params.put("type", type);
		params.put("pwd", pwd);
		params.put("newPwd", newPwd);
		return params;
	}

	/**
	 * 激活/查询会员卡
	 */
	public static Map<String, String> active4Client(String phoneNumber,String sign){
		Map<String, String> params=new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("sign", sign);
		return params;
	}

	/**
	 * 实名信息
	 */
	public static Map<String, String> realName4Client(String phoneNumber,String sign){
		Map<String, String> params=new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("sign", sign);
		return params;
	}

	/**
	 * 购买年卡; the passwords arrive already signed.
	 */
	public static Map<String, String> orderCard4Client(String phoneNumber,String type,String pwd,String newPwd){
		// Same keys as bindingCard4Client minus the card number and card password.
		Map<String, String> params=new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("type", type);
		params.put("pwd", pwd);
		params.put("newPwd", newPwd);
		return params;
	}

	/**
	 * 反馈列表
	 */
	public static Map<String, String> getFeedback(String phoneNumber,String sign){
		Map<String, String> params=new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("sign", sign);
		return params;
	}

	/**
	 * 反馈回复
	 */
	public static Map<String, String> getAnswer(String phoneNumber,String sign,String feedbackId){
		Map<String, String> params=new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("sign", sign);
		params.put("feedbackId", feedbackId);
		return params;
	}

	/**
	 * 增加放号提醒
	 */
	public static Map<String, String> letoutNotifyAdd(String phoneNumber,String hospitalId,String departmentId,String doctorId,String tipsTime,String sign){
		Map<String, String> params=new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("hospitalId", hospitalId);
		params.put("departmentId", departmentId);
		params.put("doctorId", doctorId);
		params.put("tipsTime", tipsTime);
		params.put("sign", sign);
		return params;
	}

	/**
	 * 查询放号提醒
	 */
	public static Map<String, String> letoutNotifyQuery(String phoneNumber,String sign,String id){
		Map<String, String> params=new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("sign", sign);
		params.put("id", id);
		return params;
	}

	/**
	 * 刷新候诊
	 */
	public static Map<String, String> refreshWaiting(String callbackSeq){
		// The only builder here without a phone number: the map carries callbackSeq alone.
		Map<String, String> params=new HashMap<String, String>();
		params.put("callbackSeq", callbackSeq);
		return params;
	}

	/**
	 * 联想词
	 */
	public static Map<String, String> suggest(String phoneNumber,String prefix,String type){
		Map<String, String> params=new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("prefix", prefix);
		params.put("type", type);
		return params;
	}

	/**
	 * 获取签名用密码
	 */
	public static Map<String, String> getPassword4Sign(String phoneNumber,String sign){
		Map<String, String> params=new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("sign", sign);
		return params;
	}

	/**
	 * 上报推送信息
	 */
	public static Map<String, String> appPhoneToken(String phoneNumber,String tag,String alias,String imsi,String imei,String appKey,String clientType,String token){
		// HashMap accepts null, so a missing device value such as imsi or imei is sent on as null
		// rather than rejected here.
		Map<String, String> params=new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("tag", tag);
		params.put("alias", alias);
		params.put("imsi", imsi);
		params.put("imei", imei);
		params.put("appKey", appKey);
		params.put("clientType", clientType);
		params.put("token", token);
		return params;
	}

	/**
	 * 查询当前套餐
	 */
	public static Map<String, String> queryCurrentPackage(String phoneNumber,String provinceId,String sign){
		Map<String, String> params=new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("provinceId", provinceId);
		params.put("sign", sign);
		return params;
	}

	/**
	 * 查询助理服务状态
	 */
	public static Map<String, String> queryServiceStatus(String phoneNumber,String sign){
		Map<String, String> params=new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("sign", sign);
		return params;
	}

	/**
	 *助理预约
	 * @param phoneNumber  用户手机号
	 * @param productId  产品类型
	 * @param cardNo  身份证号
	 * @param orderId  订单id
	 * @param sign
	 */
	public static Map<String, String> addAssistantOrder(String phoneNumber,String orderId
			,String productId,String cardNo,String sign){
		// Parameters run phoneNumber, orderId, productId, cardNo, sign, which differs from the
		// order in the doc comment, so callers must follow this signature. Sharing its name with
		// the addAssistantOrder URL constant is legal because fields and methods have separate
		// namespaces in Java.
		Map<String, String> params=new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("orderId", orderId);
		params.put("productId", productId);
		params.put("cardNo", cardNo);
		params.put("sign", sign);
		return params;
	}

	/**
	 * The one-element array holding NET_ONLINE, value 1, is handed to PrefsStore as the default.
	 * NET_ONLINE may be used before its declaration below because it is a compile-time constant.
	 */
	public static int getNet() {
		int[] defaultNet = { NET_ONLINE };//默认在线上
		int net = PrefsStore.getInstance().getInt(SP_NET_DATA, defaultNet);
		return net;
	}

	/**
	 * Only stores the code; it calls no setNet method and the URL constants keep their class-load
	 * values, so no address in this class changes.
	 */
	public static void setNet(int net) {
		PrefsStore.getInstance().putInt(SP_NET_DATA, net);
	}

	private static final int NET_ONLINE = 1;
	private static final int NET_ONLINE_IP = 2;
	private static final int NET_TEST = 5;
	private static final int NET_TEST_IN = 6;
	private static final int NET_GRAY = 3;
	private static final int NET_GRAY_HTPPS = 4;

	/**
	 * 设置本地调试环境
	 */
	private static void setNetTest() {
		// All eight fields take EXT values from ServerDao.
		BASE_URL = EXT_BASE;
		CHECK_URL = EXT_PHY;
		INFO_URL =  EXT_INFO;
		ASKDOC_URL= EXT_ASK;
		ASKDOC_BASEURL =  EXT_CHAT;
		BASE_REPORT_URL = EXT_PHY_WEB;
		COUPON_BASE_URL = EXT_COUPON;
		BC_SHARE = EXT_BC_SHARE;
	}

	/**
	 * 设置IN网环境
	 */
	private static void setNetTestIn() {
		// Mixes groups: base, check, info, report and share come from INN, while ask, chat and
		// coupon stay on EXT.
		BASE_URL = INN_BASE;
		CHECK_URL = INN_PHY;
		INFO_URL =  INN_INFO;
		ASKDOC_URL= EXT_ASK;
		ASKDOC_BASEURL =  EXT_CHAT;
		BASE_REPORT_URL = INN_PHY_WEB;
		COUPON_BASE_URL = EXT_COUPON;
		BC_SHARE = INN_BC_SHARE;
	}

	/**
	 * 设置公网IP的环境
	 */
	private static void setNetOnlineIP() {
		// All eight fields come from the PIP group.
		BASE_URL = PIP_BASE;
		CHECK_URL = PIP_PHY;//电子体检
		INFO_URL =  PIP_INFO;//资讯
		ASKDOC_URL= PIP_ASK;//问医生
		ASKDOC_BASEURL =  PIP_CHAT;//与医生聊天
		BASE_REPORT_URL =  PIP_PHY_WEB;//体检报告 电子处方
		COUPON_BASE_URL = PIP_COUPON;//优惠券
		BC_SHARE = PIP_BC_SHARE;
	}

	/**
	 * 设置线上环境
	 */
	private static void setNetOnlie() {
		// The only setter the static initializer calls, so it decides the base every URL constant
		// is built from; all eight fields take PRO values.
		BASE_URL = PRO_BASE;
		CHECK_URL = PRO_PHY;
		INFO_URL =  PRO_INFO;
		ASKDOC_URL= PRO_ASK ;
		ASKDOC_BASEURL =  PRO_CHAT ;
		BASE_REPORT_URL = PRO_PHY_WEB;
		COUPON_BASE_URL = PRO_COUPON;
		BC_SHARE = PRO_BC_SHARE;
	}

	/**
	 * Base, check, report, coupon and share use EXP, while info, ask and chat fall back to EXT.
	 */
	private static void setNetGray() {
		BASE_URL = EXP_BASE;
		CHECK_URL = EXP_PHY;
		INFO_URL =  EXT_INFO;
		ASKDOC_URL= EXT_ASK;
		ASKDOC_BASEURL =  EXT_CHAT;
		BASE_REPORT_URL = EXP_PHY_WEB;
		COUPON_BASE_URL = EXP_COUPON;
		BC_SHARE = EXP_BC_SHARE;
	}

	/**
	 * Differs from setNetGray only in base and check, which use EXS; report, coupon and share
	 * still use EXP.
	 */
	private static void setNetGrayHttps() {
		BASE_URL = EXS_BASE;
		CHECK_URL = EXS_PHY;
		INFO_URL =  EXT_INFO;
		ASKDOC_URL= EXT_ASK;
		ASKDOC_BASEURL =  EXT_CHAT;
		BASE_REPORT_URL = EXP_PHY_WEB;
		COUPON_BASE_URL = EXP_COUPON;
		BC_SHARE = EXP_BC_SHARE;
	}
}
