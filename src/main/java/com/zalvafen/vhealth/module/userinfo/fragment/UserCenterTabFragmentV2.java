package com.zalvafen.vhealth.module.userinfo.fragment;

import com.zalvafen.vhealth.module.userinfo.event.UserInfoRefreshEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * The "mine" tab of MainActivity5: the user centre, refreshed also on a UserInfoRefreshEvent.
 */
public class UserCenterTabFragmentV2 extends UserCenterTabFragment {

    public static UserCenterTabFragmentV2 newInstance() {
        return new UserCenterTabFragmentV2();
    }

    @Subscribe
    public void refreshEvent(UserInfoRefreshEvent event) {
        refreshUserInfo();
    }
}
