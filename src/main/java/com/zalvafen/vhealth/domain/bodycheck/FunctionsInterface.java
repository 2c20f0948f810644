/*
 * Declares five no-argument callbacks, one for each order action.
 */
package com.zalvafen.vhealth.domain.bodycheck;

/**
 * 订单操作回调
 */
public interface FunctionsInterface {
    //RV，MV，加项，取消预约，评价
    void reserve() ;
    void modify() ;
    void extra() ;
    void cancel() ;
    void comment() ;

}
