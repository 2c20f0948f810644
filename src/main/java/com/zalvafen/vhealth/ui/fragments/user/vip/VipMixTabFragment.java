/*
 * Shows three VIP pages in a NoScrollViewPager and picks one from the session's service status
 * each time the fragment becomes visible to the user. The adapter builds the pages on demand from
 * the child fragment manager. updateCurrentTab maps the status to a page index, and the adapter
 * maps each index to a page fragment.
 */
package com.zalvafen.vhealth.ui.fragments.user.vip;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.NoScrollViewPager;

public class VipMixTabFragment extends BaseFragment {
    private NoScrollViewPager viewPager;

    @Override
    protected boolean hasDeferredState() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_mix_tab;
    }

    @Override
    public void initView(View view) {
        viewPager = (NoScrollViewPager) findView(R.id.vp_pager);
        viewPager.setAdapter(new VipPagerAdapter(getChildFragmentManager()));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            updateCurrentTab();
        }
    }

    private void updateCurrentTab() {
        // setUserVisibleHint can be called before initView has created the pager, so a null pager
        // skips the selection until a later visible call.
        if (viewPager != null) {
            String serviceStatus = UserManager.getInstance().getServiceStatus();
            // An empty or "0" status selects page 0, "6" or "7" selects page 1, and any other
            // value, e.g. "5", selects page 2.
            if (TextUtils.isEmpty(serviceStatus) || "0".equals(serviceStatus)) {
                viewPager.setCurrentItem(0);
            } else if ("6".equals(serviceStatus) || "7".equals(serviceStatus)) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(2);
            }
        }
    }


    //    pager adapter
    private static class VipPagerAdapter extends FragmentPagerAdapter {

        VipPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                // Case labels match regardless of their order, so position 0 and any position
                // other than 1 or 2 get VipUpdateFragment.
                default:
                    fragment = VipUpdateFragment.newInstance();
                    break;
                case 1:
                    fragment = VipMyServiceFragment.newInstance();
                    break;
                case 2:
                    fragment = VipMyServiceSupportFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Three pages, matching the indices 0 to 2 that updateCurrentTab can select.
            return 3;
        }
    }

}
