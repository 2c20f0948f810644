package com.zalvafen.vhealth.business.json.result;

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
        return String.format("{\"errMsg\":\"%s\"}", escapeJson(errMsg + (success ? "success" : "fail")));
    }

    private static String escapeJson(String s)
    {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.toString();
    }

}
