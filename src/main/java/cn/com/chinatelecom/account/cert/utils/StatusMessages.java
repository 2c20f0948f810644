/*
 * Maps each result code of the certification flow to the Chinese message shown to the user;
 * ErrorMessages reads the same table.
 */
package cn.com.chinatelecom.account.cert.utils;

/** The message reported with each result code of the certification flow. */
public class StatusMessages {
    public static String getMessage(int code) {
        switch (code) {
            case 0:
                return "认证成功";
            case -10000:
                return "参数错误";
            case -10001:
                return "请授予应用相机权限";
            case -10002:
                return "人脸识别请求失败，请检查网络或稍后再试";
            case -10003:
                return "网络不可用";
            case -10004:
                return "识别超时，请重试";
            case -10005:
                return "人脸验证失败";
            case -99999:
                return "用户取消";
            // Any code not listed here, including server codes and NETWORK_ERROR, gets the
            // unknown-error text.
            default:
                return "未知错误";
        }
    }
}
