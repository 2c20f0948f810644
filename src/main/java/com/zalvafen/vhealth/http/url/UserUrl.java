/*
 * Holds the client's server endpoint addresses as string constants, grouped by feature: points,
 * wallet, VIP membership, coupons, step-reward points, login and registration, welfare beans, SMS
 * codes and step data. Each value joins a base address inherited from ServerConfig with a path, so
 * changing a base moves every endpoint built on it at once. The class has no methods. Paths on
 * BASE_URL start with a slash and end in .do. The paths on H5_BASE_URL and BASE_NEW_URL start
 * without a slash, so any separator there comes from the base value.
 */
package com.zalvafen.vhealth.http.url;

import com.zalvafen.vhealth.http.ServerConfig;

/**
 * Subclassing ServerConfig lets the initialisers name BASE_URL, COUPON_URL, H5_BASE_URL and
 * BASE_NEW_URL without qualification. UserUrl adds only static fields, with no instance state or
 * behaviour.
 */
public class UserUrl extends ServerConfig {

    /**
     * This path sits under /cgi-bin/v1/3 on BASE_URL, outside the feature folders the other
     * BASE_URL constants use. Refer to it by the name as written, URL_INTEGTATION.
     */
    public static final String URL_INTEGTATION = BASE_URL + "/cgi-bin/v1/3/get21CnPoint.do";

    /**
     * Query for the latest order still waiting to be checked, served from the /order folder on
     * BASE_URL.
     */
    public static final String URL_LATEST_ORDER = BASE_URL + "/order/queryLatestToCheckOrder.do";

    /**
     * 获得用户当前积分余额
     */
    public static final String URL_INTEGRAL_GET_POINTS = BASE_URL + "/telefen/getPoints.do";
    /**
     * 积分优惠券列表
     */
    public static final String URL_INTEGRAL_COUPON_LIST = BASE_URL + "/telefen/getCoupon.do";
    /**
     * 积分换取健康值比例
     */
    public static final String URL_INTEGRAL_HEALTH_POINT_SCALE = BASE_URL + "/telefen/getPointRate.do";
    /**
     * 积分对换
     */
    public static final String URL_INTEGRAL_EXCHANGE = BASE_URL + "/telefen/exchange.do";
    /**
     * 积分查询
     */
    public static final String URL_INTEGRAL_QUERY = BASE_URL + "/telefen/query.do";

    /**
     * 获取用户钱包详情信息
     */
    public static final String URL_WALLET_QUERY_INFO = BASE_URL + "/wallet/getWalletAccount4Client.do";
    /**
     * 钱包 - 注册钱包
     */
    public static final String URL_WALLET_REG = BASE_URL + "/wallet/registerWallet4Client.do";
    /**
     * 钱包 - 重设密码
     */
    public static final String URL_WALLET_RE_SETPWD = BASE_URL + "/wallet/updatePayPassword4Client.do";
    /**
     * 钱包 - 获取重置随机数
     */
    public static final String URL_WALLET_GET_RANDOM_CODE = BASE_URL + "/wallet/sendResetPwdRandomCode4Client.do";
    /**
     * 钱包 - 随机数重设密码
     */
    public static final String URL_WALLET_RESET_PWD_BY_RANDOM_CODE = BASE_URL + "/wallet/resetPayPassword4Client.do";
    /**
     * 钱包 - 修改免密码设置
     */
    public static final String URL_WALLET_UPDATE_NO_PWD = BASE_URL + "/wallet/updateNoPwdLimit4Client.do";
    /**
     * 钱包 - 注销钱包
     */
    public static final String URL_WALLET_CANCLE = BASE_URL + "/wallet/destroyWallet4Client.do";
    /**
     * 钱包 - 用户钱包支付记录
     */
    public static final String URL_WALLET_PAY_LIST = BASE_URL + "/wallet/getPayRecord4Client.do";
    /**
     * 钱包 - 用户钱包充值记录
     */
    public static final String URL_WALLET_CHARGE_LIST = BASE_URL + "/wallet/getChargeRecord4Client.do";
    /**
     * 钱包 - 用户充值
     */
    public static final String URL_WALLET_RECHARGE = BASE_URL + "/wallet/chargeRequest4Client.do";

    /**
     * vip - 用户绑定VIP卡
     */
    public static final String URL_VIP_BIND_CARD_4_CLIENT = BASE_URL + "/card/bindingCard4Client.do";
    /**
     * vip - 查询可供VIP用户选择的套餐
     */
    public static final String URL_VIP_MEAL_QUERY = BASE_URL + "/member/getAvailablePackages.do";
    /**
     * vip - 查询用户信息
     */
    public static final String URL_VIP_USER_INFO_QUERY = BASE_URL + "/user/query.do";
    /**
     * vip - 查询用户当前套餐
     */
    public static final String URL_VIP_USER_CURRENT_MEAL_QUERY = BASE_URL + "/member/getCurrentPackages.do";
    /**
     * vip - 查询用户当前套餐额度
     */
    public static final String URL_VIP_USER_CURRENT_MEAL_SUPPORT_QUERY = BASE_URL + "/quota/queryCurrentPackage.do";
    /**
     * vip - 查询子号码
     */
    public static final String URL_VIP_HOME_NUMBER_QUERY = BASE_URL + "/member/getSubPhoneNumber.do";
    /**
     * vip - 获取子号码验证码
     */
    public static final String URL_VIP_BIND_CODE_GET = BASE_URL + "/notify/sendVerificationCode.do";
    /**
     * vip - 绑定子号码
     */
    public static final String URL_VIP_HOME_NUMBER_BIND = BASE_URL + "/member/addSubPhoneNumber.do";
    /**
     * vip - 获取可供续订的套餐
     */
    public static final String URL_VIP_UPDATE_MEAL_QUERY = BASE_URL + "/member/getExtensions.do";
    /**
     * vip - 提交续订请求
     */
    public static final String URL_VIP_UPDATE_ORDER = BASE_URL + "/member/orderExtensions.do";

    /**
     * 查询可支付优惠券列表
     */
    public static final String GETCOUPON_PAYABLE = BASE_URL + "/coupon/getPayableCoupon.do";
    /**
     * 获取可用优惠券列表
     */
    public static final String GETCOUPON = BASE_URL + "/coupon/getCoupon.do";
    /**
     * 历史优惠券列表
     */
    public static final String GETHISTORYCOUPON = BASE_URL + "/coupon/getHistoryCoupon.do";
    /**
     * 兑换优惠券列表
     */
    public static final String GETCOUPONEXCHANGE = BASE_URL + "/coupon/getExchangeCoupon.do";
    /**
     * 优惠券详情
     */
    public static final String COUPONDETAIL = BASE_URL + "/coupon/getCouponByRecordNo.do";

    /**
     * 获取分组配置
     */
    public static final String GETGROUPCONFIG = BASE_URL + "/coupon/getGroupConfig.do";
    /**
     * 获取药店优惠信息
     */
    public static final String PREFER_URL = BASE_URL + "/prefer/getDrugStorePreferInfo.do";
    /**
     * 领券广场-第一部分
     */
    public static final String RECEIVE_COUPON_URL_PART_ONE = COUPON_URL + "/weixinActivity/y16/coupon/146275561269204421/";
    /**
     * 领券广场-第三部分
     */
    public static final String RECEIVE_COUPON_URL_PART_THREE = "/get.html";

    /**
     * 健步金元列表
     */
    public static final String GETPOINTS = BASE_URL + "/points/getPoints.do";
    /**
     * 健步金元任务列表
     */
    public static final String GETTASK = BASE_URL + "/points/getTask.do";
    /**
     * 根据二维码获取商品
     */
    public static final String GETGOODSBYCODE = BASE_URL + "/points/getGoodsByCode.do";
    /**
     * 根据订单号获取兑换详情
     */
    public static final String GETGOODSORDERBYORDERNO = BASE_URL + "/points/getGoodsOrderByOrderNo.do";
    /**
     * 兑换
     */
    public static final String EXCHANGEGOODS = BASE_URL + "/points/exchangeGoods.do";
    /**
     * 健步金元明细列表
     */
    public static final String GETADDPOINTSDETAIL = BASE_URL + "/points/getAddPointsDetail.do";
    /**
     * 游戏配置文件
     */
    public static final String GETGAMECONFIG = BASE_URL + "/points/getGameConfig.do";
    /**
     * 获取我的健步金元和优惠券数量
     */
    public static final String GETPOINTSANDCOUPONNUM = BASE_URL + "/points/getPointsAndCouponNum.do";
    /**
     * 兑换优惠券
     */
    public static final String EXCHANGECOUPON = BASE_URL + "/points/exchangeCoupon.do";
    /**
     * 健步金元分享任务接口
     */
    public static final String TASK_SHARE = BASE_URL + "/points/share.do";
    /**
     * 获取已经支付的积分
     */
    public static final String GETPAIDPOINTS = BASE_URL + "/points/getPaidPoints.do";
    /**
     * 隐藏已经支付积分的入口
     */
    public static final String HIDE_PAID_POINTS = BASE_URL + "/points/hidePaidPoints.do";
    /**
     * 检查是否首次登录
     */
    public static final String CHECK_FIRST_LOGIN = BASE_URL + "/points/checkFirstLogin.do";

    /**
     * 邀请码登录
     */
    public static final String LOGIN_BY_INVITE = BASE_URL + "/user/loginByInvite.do";
    /**
     * 授权码登录
     */
    public static final String LOGIN_BY_AUTH_CODE = BASE_URL + "/user/loginByAuthCode.do";
    /**
     * 忘记密码
     */
    public static final String FORGET_PASSWORD = BASE_URL + "/user/forgetPassword.do";
    /**
     * 根据IMSI获取手机号码
     */
    public static final String GET_PHONE_NUMBER_BY_IMSI = BASE_URL + "/user/getPhoneNumberByIMSI.do";
    /**
     * 根据IMSI登录
     */
    public static final String LOGIN_BY_IMSI = BASE_URL + "/user/loginByIMSI.do";
    /**
     * 获取验证码
     */
    public static final String CMD_GETRANDOMCODE = BASE_URL + "/user/getRandomCode.do";

    /**
     * Account registration. CMD_REG and the CMD_ constants after it share the /user folder with
     * the login, password and IMSI endpoints above.
     */
    public static final String CMD_REG = BASE_URL + "/user/reg.do";

    /**
     * 更改登录方式
     */
    public static final String CMD_CHANGE_LOGIN_INFO = BASE_URL + "/user/changeLoginInfo.do";
    /**
     * 通用登录
     */
    public static final String CMD_LOGIN2 = BASE_URL + "/user/login2.do";

    /**
     * Logout. Like the other /user endpoints, its address changes only with BASE_URL.
     */
    public static final String CMD_LOGOUT = BASE_URL + "/user/logout.do";

    /**
     * Changing a known password. This is separate from FORGET_PASSWORD above and CMD_GETPASSWORD
     * below, each of which has its own /user path.
     */
    public static final String CMD_CHANGEPASSWORD = BASE_URL + "/user/changePassword.do";

    /**
     * A third password-related address under /user, distinct from both FORGET_PASSWORD and
     * CMD_CHANGEPASSWORD.
     */
    public static final String CMD_GETPASSWORD = BASE_URL + "/user/getPassword.do";

    /**
     * 福利豆：设置密码
     */
    public static final String BC_WELFARE_BEAN_SET_PASS = BASE_URL + "/fulidou/updatePassword.do";

    /**
     * 福利豆：获取福利豆信息
     */
    public static final String BC_WELFARE_BEAN_INFO = BASE_URL + "/fulidou/queryUserInfo.do";
    /**
     * 福利豆：获取福利豆记录
     */
    public static final String BC_WELFARE_RECORD = BASE_URL + "/fulidou/queryUserPayment.do";
    /**
     * e189：登录：获取用户信息
     */
    public static final String USER_LOGIN_E189_INFO = BASE_URL + "/user/getE189UserInfoByAccessToken.do";

    /**
     * 发送验证码
     */
    public static final String SEND_RANDOM_CODE = BASE_URL + "/sms/sendRandomCode.do";
    /**
     * 校验验证码
     */
    public static final String VERIFY_RANDOM_CODE = BASE_URL + "/sms/verifyRandomCode.do";

    /**
     * A complete literal address rather than a base plus a path, so it does not follow changes to
     * the base addresses in ServerConfig. It names a static HTML page, not a .do endpoint.
     */
    public static final String USER_PRIVACY = "https://www.health-app.example/v2.0.0/static/pages/private_protocol.html";//隐私保护政策

    /**
     * Built on H5_BASE_URL with no leading slash on the path, so the base value supplies the
     * separator. Like the privacy page, it is a page path rather than a .do endpoint.
     */
    public static final String USER_NEW_INTEGRAL = H5_BASE_URL + "jf21cn/wall/entrance";//新积分入口

    //数据中心
    public static final String URL_GET_STEPS_STATISTICAL = BASE_NEW_URL + "datacenter/app/steps/getStepsStatistical";
    /**
     * Fetches step records for a given date from the same data-center path family as
     * URL_GET_STEPS_STATISTICAL. These BASE_NEW_URL paths carry no .do suffix, unlike the BASE_URL
     * ones.
     */
    public static final String URL_GET_STEPSDATABYDATE = BASE_NEW_URL + "datacenter/app/steps/getStepsDataByDate";
    /**
     * Uploads step data to the data center. It sits beside the two read endpoints, so all step
     * traffic shares the BASE_NEW_URL base.
     */
    public static final String URL_UPLOADSTEPS = BASE_NEW_URL + "datacenter/app/steps/uploadStepsData";

}
