package cn.com.chinatelecom.account.lib.ct;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.com.chinatelecom.account.lib.SdkVersionHelper;
import cn.com.chinatelecom.account.lib.StateCodeDescription;
import cn.com.chinatelecom.account.lib.net.NetAccessRequest;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;

/** One-step sign-in by the SIM: the server signs in the subscriber of this SIM (by its IMSI). */
class SmsLoginRequest {
    private final Context context;
    private final String appId;
    private final String appSecret;

    SmsLoginRequest(Context context, String appId, String appSecret) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /** The server's answer, or a -7998 result when this device has no readable SIM. */
    @SuppressWarnings("unchecked")
    JSONObject login() {
        String imsi = DeviceInfoUtil.getIMSI(context);
        if (imsi.isEmpty()) {
            return StateCodeDescription.setResultCodeAndMsg(new JSONObject(), -7998, "无法读取SIM卡信息!");
        }
        Map params = new HashMap();
        params.put("imsi", imsi);
        params.put("imei", DeviceInfoUtil.getIMEI(context));
        return NetAccessRequest.requestPost("30020", "json", "v1.3", appId, appSecret,
                SdkVersionHelper.buildApiUrl("api/simLogin"), null, params);
    }
}
