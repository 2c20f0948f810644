package com.zalvafen.vhealth.business.json.result;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON字符串返回包裹类
 *
 *
 */
public class MapJsonResult extends JsonResult
{

    /**
     * Fields added through putParam stay in this map, so a reused instance keeps earlier fields.
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * 增加json的字段及值
     *
     * @param key   字段
     * @param value 字段的值
     */
    public void putParam(String key, Object value)
    {
        this.params.put(key, value);
    }

    /**
     * 把错误信息和状态标记连同已增加的字段整合成json字符串
     *
     * @param errMsg 错误文字信息
     * @param success 错误信息状态（成功/失败）
     * @return json字符串
     */
    @Override
    public String toErrJson(String errMsg, boolean success)
    {
        // Written last, so it replaces any "errMsg" set through putParam, and it stays in the map
        // afterwards.
        this.params.put("errMsg", errMsg + (success ? "success" : "fail"));
        return new Gson().toJson(this.params);
    }
}
