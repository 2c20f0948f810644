package cn.com.chinatelecom.account.lib.base.entities;

/** What CtAuth reports of a sign-in: the result code, its message and, on success, the access token. */
public class AuthResultModel {
    public int result;
    public String msg;
    public String accessToken;
}
