package com.zalvafen.vhealth.business.json.result;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * JSON字符串返回包裹类
 *
 *
 */
public class JsonResult implements Serializable
{

    /**
     * 把错误信息和状态标记整合成json字符串，如 { "errMsg": "...success" }
     *
     * @param errMsg 错误文字信息
     * @param success 错误信息状态（成功/失败）
     * @return json字符串
     */
    public String toErrJson(String errMsg, boolean success)
    {
        // The status word is appended directly to errMsg: "paid" with false gives
        // {"errMsg":"paidfail"}.
        return String.format("{\"errMsg\":%s}", JSONObject.quote(errMsg + (success ? "success" : "fail")));
    }

}
