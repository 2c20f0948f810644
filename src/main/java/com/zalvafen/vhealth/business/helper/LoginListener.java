/*
 * Receives a login attempt's outcome: success with its result, failure, or skipped without
 * running.
 */
package com.zalvafen.vhealth.business.helper;

import com.zalvafen.vhealth.domain.user.UnifiedLoginResult;

/**
 * 登录监听器
 */

public interface LoginListener {

    void onFailure();//登录失败

    void onSuccess(UnifiedLoginResult result);

    void onFinish();//登录正在进行或仍在冷却期内，本次未执行

}
