package cn.com.chinatelecom.account.lib.apk;

/** Sign-in answer of the carrier's account app: result 0 with the access token, open id and nick name, else an error description. */
public class AccountAuthorizeResult {
    public int result;
    public String accessToken;
    public String openId;
    public String nickName;
    public String errorDescription;
}
