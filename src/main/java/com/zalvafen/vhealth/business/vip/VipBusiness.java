/*
 * Handles the VIP membership entry points. openVip and openVipTab send logged-out users to login.
 * Logged-in users get the VIP web page, and a sticky event selects a tab. isVip reads the member
 * flag of the logged-in user. showVipTipDialog asks whether to order membership, tracks the choice
 * and opens the VIP tab on acceptance.
 */
package com.zalvafen.vhealth.business.vip;

import android.app.Activity;
import android.text.TextUtils;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.TaskExecutor;
import com.zalvafen.vhealth.business.analytics.UedTracker;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.event.target.TargetedEvent;
import com.zalvafen.vhealth.domain.user.UnifiedUserInfo;
import com.zalvafen.vhealth.http.url.App5Url;
import com.zalvafen.vhealth.ui.activities.user.vip.VipActivity;
import com.zalvafen.vhealth.ui.fragments.user.vip.VipWebTabFragment;
import com.zalvafen.vhealth.ui.widget.dialogf.NoticeDialogF;

/**
 * VIP业务
 */
public class VipBusiness extends TaskExecutor {

    public static void openVip(Activity activity) {
        openVipTab(activity, null);
    }

    public static void openVipTab(Activity activity, String tab) {
        // A logged-out user only gets the login screen. The VIP page is not opened and no tab
        // event is posted.
        if (LoginManager.isLoggedOut()) {
            LoginManager.startLogin(activity);
        } else {
            VipActivity.openWebSite(activity, App5Url.VIP_BASE_URL);
            // The event is sticky so that VipWebTabFragment still receives it if it subscribes
            // after the post, once the page is up. A null or empty tab posts nothing.
            if (!TextUtils.isEmpty(tab)) {
                TargetedEvent targetedEvent = new TargetedEvent(tab, false, VipWebTabFragment.class);
                EventBusHelper.postStickyOnMainThread(targetedEvent);
            }
        }
    }

    /**
     * No user info means false.
     */
    public static boolean isVip() {
        UnifiedUserInfo userInfo = LoginManager.getUserInfo();
        if (userInfo != null) {
            String memberFlag = userInfo.getMemberFlag();
            // Any flag other than "0", including null, counts as VIP, e.g. "0" gives false while
            // "1" gives true.
            return !("0".equals(memberFlag));
        }
        return false;
    }

    /**
     * 提示是否订购会员
     */
    public static void showVipTipDialog(final Activity activity) {
        // Both buttons call super first to keep the base dismiss behavior. Each then sends its own
        // tracking event.
        NoticeDialogF.newInstance("放号提醒", "放弃", "订购会员",
                        YjkApplication.getMString(R.string.user_home_dialog_member_tips))
                .setListener(new NoticeDialogF.DismissNoticeListener() {

                    @Override
                    public void onLeftClick(NoticeDialogF dialog) {
                        super.onLeftClick(dialog);
                        UedTracker.trackEvent("sy_doctorhomepage_reminder_vip_no");
                    }

                    @Override
                    public void onRightClick(NoticeDialogF dialog) {
                        super.onRightClick(dialog);
                        UedTracker.trackEvent("sy_doctorhomepage_reminder_vip_yes");
                        // Passes VIP_BASE_URL_FROM_TIPS as the tab value, so this path also goes
                        // through the login check in openVipTab.
                        VipBusiness.openVipTab(activity, App5Url.VIP_BASE_URL_FROM_TIPS);
                    }
                })
                .show(activity);
    }

}
