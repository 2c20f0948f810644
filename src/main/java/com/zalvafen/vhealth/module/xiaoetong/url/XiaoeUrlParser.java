/*
 * Parses JSON text into a XiaoETongUrlBean with Gson and returns null instead of throwing on bad
 * input.
 */
package com.zalvafen.vhealth.module.xiaoetong.url;

import com.google.gson.Gson;
import com.zalvafen.vhealth.domain.xiaoetong.XiaoETongUrlBean;

public class XiaoeUrlParser {

    public static XiaoETongUrlBean parseUrlBean(String jsonStr) {
        try {
            return new Gson().fromJson(jsonStr, XiaoETongUrlBean.class);
        } catch (Exception e) {
            return null;
        }
    }
}
