/*
 * Holds the request addresses for the account side of the app: points and coupon exchange, the
 * wallet, membership packages and family numbers, electronic coupons, the points store, login and
 * registration, and the /fulidou/ account. Most constants join RequestDao.BASE_URL to a server
 * path and are fixed when the class is initialized; callers read them and pass them on to the
 * request layer. Both coupon-receiving pieces depart from that: one is a bare path suffix with no
 * base, the other is built on RequestDao.COUPON_BASE_URL.
 */
package com.zalvafen.vhealth.http;

import com.zalvafen.vhealth.http.tasks.RequestDao;

/**
 * Subclassing RequestDao puts its base addresses in scope, though every constant here still names
 * RequestDao explicitly.
 */
public class UserUrl extends RequestDao {
    //领取优惠券URL部分
    public static final String RECEIVE_COUPON_URL_PART_THREE = "/get.html";

    //积分查询
    public static final String URL_INTEGRAL_GET_POINTS = RequestDao.BASE_URL + "/telefen/getPoints.do";

    //优惠券列表
    public static final String URL_INTEGRAL_COUPON_LIST = RequestDao.BASE_URL + "/telefen/getCoupon.do";

    //获取健康豆兑换比例
    public static final String URL_INTEGRAL_HEALTH_POINT_SCALE = RequestDao.BASE_URL + "/telefen/getPointRate.do";

    //兑换优惠券
    public static final String URL_INTEGRAL_EXCHANGE = RequestDao.BASE_URL + "/telefen/exchange.do";

    //兑换结果查询
    public static final String URL_INTEGRAL_QUERY = RequestDao.BASE_URL + "/telefen/query.do";

    //用户钱包
    //钱包信息查询
    public static final String URL_WALLET_QUERY_INFO = RequestDao.BASE_URL + "/wallet/getWalletAccount4Client.do";
    //钱包注册
    public static final String URL_WALLET_REG = RequestDao.BASE_URL + "/wallet/registerWallet4Client.do";
    //钱包重置支付密码
    public static final String URL_WALLET_RE_SETPWD = RequestDao.BASE_URL + "/wallet/updatePayPassword4Client.do";
    //钱包请求随机码 用于重置支付密码
    public static final String URL_WALLET_GET_RANDOM_CODE = RequestDao.BASE_URL + "/wallet/sendResetPwdRandomCode4Client.do";
    //钱包通过随机码重置密码
    public static final String URL_WALLET_RESET_PWD_BY_RANDOM_CODE = RequestDao.BASE_URL + "/wallet/resetPayPassword4Client.do";
    //钱包免输支付密码金额限额更新
    public static final String URL_WALLET_UPDATE_NO_PWD = RequestDao.BASE_URL + "/wallet/updateNoPwdLimit4Client.do";
    //钱包注销
    public static final String URL_WALLET_CANCLE = RequestDao.BASE_URL + "/wallet/destroyWallet4Client.do";
    //钱包支出记录查询
    public static final String URL_WALLET_PAY_LIST = RequestDao.BASE_URL + "/wallet/getPayRecord4Client.do";
    //钱包充值记录查询
    public static final String URL_WALLET_CHARGE_LIST = RequestDao.BASE_URL + "/wallet/getChargeRecord4Client.do";
    //钱包充值请求
    public static final String URL_WALLET_RECHARGE = RequestDao.BASE_URL + "/wallet/chargeRequest4Client.do";

    //会员绑卡
    public static final String URL_VIP_BIND_CARD_4_CLIENT = RequestDao.BASE_URL + "/card/bindingCard4Client.do";
    //套餐信息查询
    public static final String URL_VIP_MEAL_QUERY = RequestDao.BASE_URL + "/member/getAvailablePackages.do";
    //会员等级积分查询
    public static final String URL_VIP_USER_INFO_QUERY = RequestDao.BASE_URL + "/user/query.do";
    //当前套餐查询
    public static final String URL_VIP_USER_CURRENT_MEAL_QUERY = RequestDao.BASE_URL + "/member/getCurrentPackages.do";
    //当前套餐查询 加入最新的
    public static final String URL_VIP_USER_CURRENT_MEAL_SUPPORT_QUERY = RequestDao.BASE_URL + "/quota/queryCurrentPackage.do";
    //绑定家属号码查询
    public static final String URL_VIP_HOME_NUMBER_QUERY = RequestDao.BASE_URL + "/member/getSubPhoneNumber.do";
    //获取验证码
    public static final String URL_VIP_BIND_CODE_GET = RequestDao.BASE_URL + "/notify/sendVerificationCode.do";
    //绑定家属号码
    public static final String URL_VIP_HOME_NUMBER_BIND = RequestDao.BASE_URL + "/member/addSubPhoneNumber.do";
    //升级套餐查询
    public static final String URL_VIP_UPDATE_MEAL_QUERY = RequestDao.BASE_URL + "/member/getExtensions.do";
    //升级套餐下单
    public static final String URL_VIP_UPDATE_ORDER = RequestDao.BASE_URL + "/member/orderExtensions.do";
    // 电子优惠券获取、查询
    public static final String GETCOUPON_PAYABLE = RequestDao.BASE_URL + "/coupon/getPayableCoupon.do";
    /**
     * The /coupon/ family: GETCOUPON_PAYABLE above asks for payable coupons, this and the next two
     * read current, historical and exchange coupons, COUPONDETAIL looks one up by record number,
     * and GETGROUPCONFIG reads group configuration; none of these share the /telefen/ coupon list
     * at the top.
     */
    public static final String GETCOUPON = RequestDao.BASE_URL + "/coupon/getCoupon.do";
    public static final String GETHISTORYCOUPON = RequestDao.BASE_URL + "/coupon/getHistoryCoupon.do";
    public static final String GETCOUPONEXCHANGE = RequestDao.BASE_URL + "/coupon/getExchangeCoupon.do";
    //优惠券详情
    public static final String COUPONDETAIL = RequestDao.BASE_URL + "/coupon/getCouponByRecordNo.do";
    /**
     * The receive-coupon address after this one joins RequestDao.COUPON_BASE_URL to a path with no
     * leading slash, so any separator between them has to come from that base value.
     */
    public static final String GETGROUPCONFIG = RequestDao.BASE_URL + "/coupon/getGroupConfig.do";
    //药店优惠列表
    public static final String PREFER_URL = RequestDao.BASE_URL + "/prefer/getDrugStorePreferInfo.do";
    //领取优惠券URL部分
    public static final String RECEIVE_COUPON_URL_PART_ONE = RequestDao.COUPON_BASE_URL + "weixinActivity/y16/coupon/146275561269204421/";
    //积分
    public static final String GETPOINTS = RequestDao.BASE_URL + "/points/getPoints.do";
    /**
     * Along with GETPOINTS above, these /points/ paths cover tasks, goods by code, goods orders by
     * order number, goods and coupon exchange, earning detail, game settings and a combined
     * points-and-coupon count.
     */
    public static final String GETTASK = RequestDao.BASE_URL + "/points/getTask.do";
    public static final String GETGOODSBYCODE = RequestDao.BASE_URL + "/points/getGoodsByCode.do";
    public static final String GETGOODSORDERBYORDERNO = RequestDao.BASE_URL + "/points/getGoodsOrderByOrderNo.do";
    public static final String EXCHANGEGOODS = RequestDao.BASE_URL + "/points/exchangeGoods.do";
    public static final String GETADDPOINTSDETAIL = RequestDao.BASE_URL + "/points/getAddPointsDetail.do";
    public static final String GETGAMECONFIG = RequestDao.BASE_URL + "/points/getGameConfig.do";
    public static final String GETPOINTSANDCOUPONNUM = RequestDao.BASE_URL + "/points/getPointsAndCouponNum.do";
    /**
     * Exchanging points for a coupon goes through /points/ here, while URL_INTEGRAL_EXCHANGE at
     * the top goes through /telefen/; the two are distinct endpoints.
     */
    public static final String EXCHANGECOUPON = RequestDao.BASE_URL + "/points/exchangeCoupon.do";
    public static final String TASK_SHARE = RequestDao.BASE_URL + "/points/share.do";
    //付费积分查询
    public static final String GETPAIDPOINTS = RequestDao.BASE_URL + "/points/getPaidPoints.do";
    //兑吧页面登录
    public static final String DUI_BA_LOGIN = RequestDao.BASE_URL + "/points/duibaLogin.do";
    //隐藏积分
    public static final String HIDE_PAID_POINTS = RequestDao.BASE_URL + "/points/hidePaidPoints.do";
    //检查绑卡赠送积分
    public static final String CHECK_FIRST_LOGIN = RequestDao.BASE_URL + "/points/checkFirstLogin.do";


    /**
     * Alternative sign-ins under /user/: by invitation, by authorization code and by IMSI, with
     * GET_PHONE_NUMBER_BY_IMSI resolving a number from the IMSI first; password login is
     * CMD_LOGIN2 below.
     */
    public static final String LOGIN_BY_INVITE = RequestDao.BASE_URL + "/user/loginByInvite.do";
    public static final String LOGIN_BY_AUTH_CODE = RequestDao.BASE_URL + "/user/loginByAuthCode.do";
    /**
     * Password recovery here is forgetPassword.do; CMD_GETPASSWORD below calls getPassword.do, a
     * different endpoint, and changing a known password uses CMD_CHANGEPASSWORD.
     */
    public static final String FORGET_PASSWORD = RequestDao.BASE_URL + "/user/forgetPassword.do";
    public static final String GET_PHONE_NUMBER_BY_IMSI = RequestDao.BASE_URL + "/user/getPhoneNumberByIMSI.do";
    public static final String LOGIN_BY_IMSI = RequestDao.BASE_URL + "/user/loginByIMSI.do";

    /**
     * The wallet and member sections above request their codes on other paths
     * (URL_WALLET_GET_RANDOM_CODE, URL_VIP_BIND_CODE_GET), so this /user/ random code is not
     * shared with them.
     */
    public static final String CMD_GETRANDOMCODE = RequestDao.BASE_URL + "/user/getRandomCode.do";
    public static final String CMD_REG = RequestDao.BASE_URL + "/user/reg.do";
    public static final String CMD_CHANGE_LOGIN_INFO = RequestDao.BASE_URL + "/user/changeLoginInfo.do";
    public static final String CMD_LOGIN2 = RequestDao.BASE_URL + "/user/login2.do";
    public static final String CMD_LOGOUT = RequestDao.BASE_URL + "/user/logout.do";
    public static final String CMD_CHANGEPASSWORD = RequestDao.BASE_URL + "/user/changePassword.do";
    /**
     * Last of the /user/ group; the /fulidou/ constants after it set a password and read account
     * info and payments on their own prefix, apart from the wallet's updatePayPassword4Client
     * path.
     */
    public static final String CMD_GETPASSWORD = RequestDao.BASE_URL + "/user/getPassword.do";

    //福利豆设置密码
    public static final String BC_WELFARE_BEAN_SET_PASS = RequestDao.BASE_URL + "/fulidou/updatePassword.do";
    //福利豆账户查询
    public static final String BC_WELFARE_BEAN_INFO = RequestDao.BASE_URL + "/fulidou/queryUserInfo.do";
    //福利豆消费记录
    public static final String BC_WELFARE_RECORD = RequestDao.BASE_URL + "/fulidou/queryUserPayment.do";


}
