/*
 * Keeps one auth info field that is read through its getter; nothing here sets it.
 */
package com.zalvafen.vhealth.module.xiaoetong.session;

import com.zalvafen.vhealth.domain.xiaoetong.XiaoeAuthInfo;

public class XiaoeSessionHolder {

    private XiaoeAuthInfo authInfo;

    public XiaoeAuthInfo getAuthInfo() {
        return authInfo;
    }

}
