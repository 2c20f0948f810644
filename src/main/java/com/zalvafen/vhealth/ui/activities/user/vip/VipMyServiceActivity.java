/*
 * Opens the member service screen and picks its fragment from the member type that UserManager
 * holds. Each start also posts a CollectionChangeEvent tagged with VipUpdateFragment's simple
 * class name, so subscribers to EventBusHelper can react to the visit.
 */
package com.zalvafen.vhealth.ui.activities.user.vip;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.business.event.CollectionChangeEvent;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.user.vip.VipMyServiceFragment;
import com.zalvafen.vhealth.ui.fragments.user.vip.VipMyServiceSupportFragment;
import com.zalvafen.vhealth.ui.fragments.user.vip.VipUpdateFragment;

public class VipMyServiceActivity extends BasicFragmentActivity {

    public static void start(Context context) {
        ActivityNavigator.open(context, VipMyServiceActivity.class);
        EventBusHelper.post(new CollectionChangeEvent(VipUpdateFragment.class.getSimpleName()));
    }

    @Override
    public Fragment createFragment() {
        UserManager manager = UserManager.getInstance();
        String memberType = manager.getMemberType();
        // A null or empty member type, or the values "6" and "7", yields VipMyServiceFragment; any
        // other non-empty value, such as "3", yields VipMyServiceSupportFragment.
        return TextUtils.isEmpty(memberType) ?
                VipMyServiceFragment.newInstance() :
                ("6".equals(memberType) || "7".equals(memberType) ?
                        VipMyServiceFragment.newInstance() : VipMyServiceSupportFragment.newInstance());
    }

}
