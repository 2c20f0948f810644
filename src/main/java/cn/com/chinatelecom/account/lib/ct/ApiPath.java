package cn.com.chinatelecom.account.lib.ct;

import cn.com.chinatelecom.account.lib.SdkVersionHelper;

/** Addresses of the account server's APIs and pages. */
final class ApiPath {
    static final String LOGIN = SdkVersionHelper.buildApiUrl("api/login");
    static final String PASSWORD_LOGIN = SdkVersionHelper.buildApiUrl("api/passwordLogin");
    static final String LOGIN_RESPONSE_PATH = SdkVersionHelper.buildApiUrl("api/loginResponse");
    static final String ACCOUNT_RESPONSE_PATH = SdkVersionHelper.buildApiUrl("api/accountResponse");
    static final String AUTHORIZE_PAGE = SdkVersionHelper.buildApiUrl("page/authorize");
    static final String QUERY_SIM_APP_ID = SdkVersionHelper.buildApiUrl("api/querySimAppId");
    static final String ACCESS_TOKEN_VERIFY = SdkVersionHelper.buildApiUrl("api/accessTokenVerify");
    static final String QUERY_USER_INFO = SdkVersionHelper.buildApiUrl("api/queryUserInfo");
    static final String QUERY_BALANCE = SdkVersionHelper.buildApiUrl("api/queryBalance");
    static final String QUERY_MOBILE_BY_IMSI = SdkVersionHelper.buildApiUrl("api/queryMobileByImsi");
    static final String QUERY_USER_PACKAGE = SdkVersionHelper.buildApiUrl("api/queryUserPackage");
    static final String QQ_TOKEN_VERIFY = SdkVersionHelper.buildApiUrl("api/qqTokenVerify");
    static final String WECHAT_CODE_VERIFY = SdkVersionHelper.buildApiUrl("api/weChatCodeVerify");
    static final String WECHAT_TOKEN_VERIFY = SdkVersionHelper.buildApiUrl("api/weChatTokenVerify");
    static final String WEIBO_TOKEN_VERIFY = SdkVersionHelper.buildApiUrl("api/weiboTokenVerify");
    static final String ABOUT = SdkVersionHelper.buildApiUrl("page/about");
    static final String ACCOUNT_CHECK = SdkVersionHelper.buildApiUrl("page/accountCheck");
    static final String ACCOUNT_INFO = SdkVersionHelper.buildApiUrl("page/accountInfo");
    static final String DISCOVER = SdkVersionHelper.buildApiUrl("page/discover");
    static final String MY_PAGE = SdkVersionHelper.buildApiUrl("page/my");
    static final String SECURITY_CENTER = SdkVersionHelper.buildApiUrl("page/securityCenter");

    private ApiPath() {
    }
}
