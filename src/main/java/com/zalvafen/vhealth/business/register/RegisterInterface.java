/*
 * Declares the single callback through which RegisterBusiness delivers a newly added order.
 */
package com.zalvafen.vhealth.business.register;

import com.zalvafen.vhealth.domain.RegisterOrder;

/**
 * 挂号模块接口
 */
public interface RegisterInterface {

    /*
    添加订单接口
     */
    interface EditAndAddOrderCallback {
        void onResult(RegisterOrder order);
    }
}
