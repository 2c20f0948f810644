package com.zalvafen.vhealth.http;

import com.zalvafen.vhealth.http.tasks.RequestDao;

/**
 * Extends RequestDao to reuse its base URLs. WEIXIN_BASE_URL is joined with no separator, so it
 * must end with "/". Login paths bring their own leading "/".
 */
public class WeixinUrl extends RequestDao {
    /** The Weixin-side web site (ServerConfig's H5 base, ending with "/"). */
    public static final String WEIXIN_BASE_URL = ServerConfig.H5_BASE_URL;
    /** The unified login service, ServerConfig's H5 login base without its closing "/". */
    public static final String LOGIN_BASE_URL = ServerConfig.H5_BASE_URL_LOGIN.substring(0, ServerConfig.H5_BASE_URL_LOGIN.length() - 1);

    public static final String VIP_BASE_URL = WEIXIN_BASE_URL + "vip/index";


    /**
     * 改版登录配置项
     **/
    public static final String LOGIN_ENTRY_CONFIG = LOGIN_BASE_URL + "/getConfig";
    /**
     * 统一登录
     **/
    public static final String UNIFIED_LOGIN = LOGIN_BASE_URL + "/unifyLoginSubmit";
    /**
     * 发送验证码接口
     **/
    public static final String UNIFIED_SEND_CODE = LOGIN_BASE_URL + "/unifyAccountSms/send";
    /**
     * 绑定手机号接口
     **/
    public static final String UNIFIED_BIND_MOBILE = LOGIN_BASE_URL + "/mobileBind";

    /**
     * 提交修改后的用户信息
     */
    public static final String CHANGE_USER_INFO = LOGIN_BASE_URL + "/changeUserInfo";


    /**
     * 重置密码
     */
    public static final String RESET_PASSWORD = LOGIN_BASE_URL + "/resetPassword";


}
