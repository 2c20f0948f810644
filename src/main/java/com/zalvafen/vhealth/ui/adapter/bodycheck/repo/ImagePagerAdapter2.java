package com.zalvafen.vhealth.ui.adapter.bodycheck.repo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalvafen.vhealth.domain.bodycheck.BCScanRepoBean;
import com.zalvafen.vhealth.ui.fragments.bodycheck.camera.BCRepoViewFragment;

/**
 * One page per image of a scanned report, each shown by BCRepoViewFragment with the report's
 * secret and token. The report's path list is read live, so a deleted image disappears on notify.
 */
public class ImagePagerAdapter2 extends FragmentStatePagerAdapter {

    private final BCScanRepoBean repoBean;

    public ImagePagerAdapter2(FragmentManager fm, BCScanRepoBean repoBean) {
        super(fm);
        this.repoBean = repoBean;
    }

    @Override
    public Fragment getItem(int position) {
        return BCRepoViewFragment.newInstance(repoBean.getPaths().get(position),
                repoBean.getSecret(), repoBean.getToken());
    }

    @Override
    public int getCount() {
        return repoBean == null || repoBean.getPaths() == null ? 0 : repoBean.getPaths().size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
