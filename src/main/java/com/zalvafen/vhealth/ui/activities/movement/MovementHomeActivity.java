/*
 * Supplies MovementHomeFragment as the single fragment of this screen, through its createFragment
 * override of the fragment-hosting base activity.
 */
package com.zalvafen.vhealth.ui.activities.movement;

import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.movement.MovementHomeFragment;

public class MovementHomeActivity extends BasicFragmentActivity {
    
    @Override
    public Fragment createFragment() {
        return MovementHomeFragment.newInstance();
    }
}
