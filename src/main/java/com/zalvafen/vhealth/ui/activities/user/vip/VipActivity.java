/*
 * Hosts a web tab fragment and provides static helpers that pack a URL, title, visibility flag and
 * payload into a WebsiteInfoBean before launching this screen with it.
 */
package com.zalvafen.vhealth.ui.activities.user.vip;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.domain.movement.WebsiteInfoBean;
import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.user.vip.VipWebTabFragment;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;

import java.io.Serializable;

public class VipActivity extends BasicFragmentActivity {

    @Override
    public Fragment createFragment() {
        return VipWebTabFragment.newInstance();
    }

    /**
     * Shortcut with no title, the title bar shown and no extra data.
     */
    public static void openWebSite(Context context, String url) {
        openWebSite(context, url, null, false, null);
    }

    /**
     * Does nothing if url or context is null. A null title becomes an empty string and is stored
     * as the bean's type, so readers never see null there.
     */
    public static void openWebSite(Context context, String url, String defaultTitle, boolean hidden, Serializable data) {
        if (null == url || null == context) return;

        if (null == defaultTitle) defaultTitle = "";

        WebsiteInfoBean bean = new WebsiteInfoBean();
        bean.setUrl(url);
        bean.setType(defaultTitle);
        bean.setHideTitle(hidden);
        bean.setData(data);
        launchWebsite(context, bean);
    }

    private static void launchWebsite(Context context, @NonNull WebsiteInfoBean bean) {
        ActivityLauncher.launchActivity(context, VipActivity.class, bean);
    }

    /**
     * Back simply finishes this screen, whatever the hosted web fragment's history holds.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
