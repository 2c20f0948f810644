/*
 * Opens a web page either in this fragment-hosting screen or in the system viewer. All the public
 * entry points funnel into openUrlFull. That method packs the url, type, title flag and extra data
 * into a WebsiteInfoBean for MovementWebFragment's host. Links that must leave the app go out as
 * an ACTION_VIEW intent instead.
 */
package com.zalvafen.vhealth.ui.activities.movement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.domain.movement.WebsiteInfoBean;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;
import com.zalvafen.vhealth.ui.fragments.movement.MovementWebFragment;

import java.io.Serializable;

public class MovementWebActivity extends BasicFragmentActivity {

    @Override
    protected boolean showDefaultTitle() {
        return false;
    }

    @Override
    public Fragment createFragment() {
        return MovementWebFragment.newInstance();
    }

    @Override
    protected boolean isSlideBackEnabled() {
        return false;
    }

    private static void launchWithBean(Context context, @NonNull WebsiteInfoBean bean) {
        ActivityLauncher.start(context, MovementWebActivity.class, bean);
    }

    public static void openUrl(Context context, String url) {
        openUrlWithType(context, url, null);
    }

    /** openUrl under the name the health-point screen calls. */
    public static void start(Context context, String url) {
        openUrl(context, url);
    }

    /** openUrlWithType under the name the user screens call; the title they pass is the web type. */
    public static void start(Context context, String url, String title) {
        openUrlWithType(context, url, title);
    }

    /**
     * Keeps the title bar shown and attaches no extra data.
     */
    public static void openUrlWithType(Context context, String url, String type) {
        openUrlFull(context, url, type, false, null);
    }

    public static void openUrlFull(Context context, String url, String type, boolean hideTitle, Serializable data) {
        if (url != null && context != null) {
            // A null type becomes empty so the contains check below cannot fail on it.
            if (type == null) {
                type = "";
            }

            // A url containing "open_with_sys", or a type containing "支付", goes to the system
            // viewer. For example, the type "支付订单" opens outside the app. A null url or context
            // does nothing.
            if (!url.contains("open_with_sys") && !type.contains("支付")) {
                WebsiteInfoBean bean = new WebsiteInfoBean();
                bean.setUrl(url);
                bean.setType(type);
                bean.setHideTitle(hideTitle);
                bean.setData(data);
                launchWithBean(context, bean);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        }
    }

}
