/*
 * Lists the five bottom tabs of the main screen, each constant tying a position to a title string,
 * an icon and the fragment class the tab shows. The index given to each constant equals its
 * ordinal, 0 to 4 in declaration order, so values()[i].getIndex() is i for every tab.
 */
package com.zalvafen.vhealth.ui.helper.tab;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.ui.fragments.bodycheck.BCHomeFragment;
import com.zalvafen.vhealth.ui.fragments.healthinfo.HealthHomeFragment;
import com.zalvafen.vhealth.ui.fragments.movement.MovementHomeFragment;
import com.zalvafen.vhealth.ui.fragments.register.TabRegisterFragment;
import com.zalvafen.vhealth.ui.fragments.user.UserFragment;

/**
 * The tabs of MainActivity, in page order: title, icon and the fragment each shows.
 */
public enum HomeTab {
    HOME_REGISTRATION(0, R.string.page_home, R.mipmap.tab1, TabRegisterFragment.class),
    HOME_BC(1, R.string.page_check, R.mipmap.tab2, BCHomeFragment.class),
    HOME_HEALTH(2, R.string.page_health, R.mipmap.tab3, HealthHomeFragment.class),
    HOME_ACTIVITY(3, R.string.page_activity, R.mipmap.tab4, MovementHomeFragment.class),
    HOME_USER(4, R.string.page_mine, R.mipmap.tab5, UserFragment.class);

    /**
     * Stored apart from ordinal(), so reordering the constants without renumbering them would make
     * the two differ.
     */
    private final int index;
    private final int titleRes;
    private final int iconRes;
    private final Class<?> fragmentClass;

    HomeTab(int index, int titleRes, int iconRes, Class<?> fragmentClass) {
        this.index = index;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.fragmentClass = fragmentClass;
    }

    public int getIndex() {
        return index;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }
}
