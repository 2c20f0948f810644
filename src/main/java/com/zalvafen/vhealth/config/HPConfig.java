package com.zalvafen.vhealth.config;

import android.content.Context;

import com.zalvafen.vhealth.ui.helper.UriLinkHelper;

/**
 * Health-point (健康积分) settings shared by the task lists and the goods-order screens.
 */
public class HPConfig {

    /** Goods order waiting to be shipped. */
    public static final String GOODS_ORDER_UNSHIPPED = "0";
    /** Goods order shipped. */
    public static final String GOODS_ORDER_SHIPPED = "1";
    /** Goods order received, finished. */
    public static final String GOODS_ORDER_FINISHED = "2";

    /**
     * Opens the target of a task's "去完成" button. The task's code is its target link and goes
     * through the app's link router (native:// pages, web pages; other text shows "不支持的链接").
     */
    public static void taskJump(Context context, String code) {
        UriLinkHelper.openLink(context, code);
    }

    /**
     * The text shown for a goods order's status; an unknown status is shown as it is.
     */
    public static String getGoodsOrderState(String status) {
        if (GOODS_ORDER_UNSHIPPED.equals(status)) {
            return "待发货";
        } else if (GOODS_ORDER_SHIPPED.equals(status)) {
            return "已发货";
        } else if (GOODS_ORDER_FINISHED.equals(status)) {
            return "已完成";
        }
        return status == null ? "" : status;
    }
}
