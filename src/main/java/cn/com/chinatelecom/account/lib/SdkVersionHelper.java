package cn.com.chinatelecom.account.lib;

import cn.com.chinatelecom.account.lib.bean.EnumSdkName;
import cn.com.chinatelecom.account.standin.CtAccountServer;

/** The SDK version sent with each request, and the address of each account API. */
public class SdkVersionHelper {
    public static String getVersion(EnumSdkName sdkName) {
        return sdkName == EnumSdkName.SDK_THIRD ? "third-v1.3" : "ct-v1.3";
    }

    /** The full address of an API path (on the account server stand-in). */
    public static String buildApiUrl(String path) {
        return CtAccountServer.BASE_URL + path;
    }
}
