/*
 * Shows one fragment, chosen by an integer type in the launching intent, inside the
 * R.id.subContent slot. handleIntent reads fragment_type and builds the argument Bundle, and
 * showFragment asks FragmentFactory for the instance and replaces whatever is in the slot. Back
 * presses first check a stored push-message flag and the current fragment. Activity results are
 * passed to whichever fragment occupies the slot.
 */
package com.zalvafen.vhealth.module.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.ui.fragments.FragmentFactory;
import com.zalvafen.vhealth.ui.helper.SubActivityLauncher;
import com.zalvafen.vhealth.ui.helper.view.StatusBarUtils;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.PrefsStore;

/**
 * 根据fragment类型承载子页面的容器Activity
 */
public class SubActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);
        handleIntent(getIntent());
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Reapplies the status bar setting each time any fragment attaches.
        StatusBarUtils.setImmersiveStatusBar(this, false);
    }


    public Fragment getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentById(R.id.subContent);
    }

    @Override
    public void onBackPressed() {
        // Runs before any other back handling: if a push-message type was stored (any value 0 or
        // above), it launches the default sub activity and resets the value to -1, so this happens
        // once per stored message.
        pushBack();
        Fragment fragment = getCurrentFragment();

        // A BaseFragment that reports shouldCheckNetwork takes the press entirely, so neither
        // finish nor pop happens.
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).shouldCheckNetwork())
            return;
        // With zero or one back-stack entry, back finishes the activity instead of popping;
        // exceptions from the default pop are logged rather than thrown.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
    }

    public void pushBack(){
        int msgType = PrefsStore.getInstance().getInt("pushMessageType", -1);
        if (msgType > -1) {
            SubActivityLauncher.startDefaultSubActivity(this);
            PrefsStore.getInstance().putInt("pushMessageType", -1);
        }
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        setIntent(intent);

        // Type 0 is used when the extra is absent.
        int type = intent.getIntExtra("fragment_type", 0);


        boolean addToBack = false;

        Bundle bundle = intent.getBundleExtra("args");
        // When an args Bundle is given, its anim flag chooses the slide animations and only that
        // Bundle becomes the arguments; otherwise all top-level extras, fragment_type included,
        // are copied into a new Bundle and no animation is used.
        if (bundle != null) {
            addToBack = bundle.getBoolean("anim");
        } else {
            bundle = new Bundle();
            if (intent.getExtras() != null) {
                bundle.putAll(intent.getExtras());
            }
        }

        this.showFragment(type, bundle, R.id.subContent, addToBack);
    }

    protected void showFragment(int type, Bundle bundle, int holderId, boolean isUseAnim) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (isUseAnim) {
            ft.setCustomAnimations(R.anim.open_slide_in, R.anim.open_slide_out, R.anim.close_slide_in, R.anim.close_slide_out);
        }
        Fragment fragment = FragmentFactory.getInstance().createFragment(type);

        //将重复打开的Fragment去掉
        if (fragment == fm.findFragmentById(holderId)) {
            return;
        }

        // A null fragment still commits the empty transaction, leaving the slot as it was.
        if (fragment != null) {
            if (bundle != null) fragment.setArguments(bundle);
            // The fragment is tagged with its type, so type 5 gets the tag "5".
            ft.replace(holderId, fragment, String.valueOf(type));
        }
        // Allows the commit after state is saved, but this change is lost if the activity is later
        // restored from that state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment f = getCurrentFragment();
        // Results are passed to the fragment in the content slot, if there is one.
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

}
