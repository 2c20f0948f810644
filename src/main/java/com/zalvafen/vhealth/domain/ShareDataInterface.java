/*
 * Callback that hands back a ShareInfo together with a boolean isOK flag.
 */
package com.zalvafen.vhealth.domain;

import com.zalvafen.vhealth.domain.coupon.ShareInfo;

public interface ShareDataInterface {
    public void loadDataCallBack(ShareInfo shareInfo, boolean isOK);
}
