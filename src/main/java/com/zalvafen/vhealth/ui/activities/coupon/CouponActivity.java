/*
 * Hosts two coupon fragments in R.id.coupon_group: the list of owned coupons and a page for
 * getting coupons. On start it shows the list when the "coupon_count" extra is non-zero, and
 * otherwise goes straight to the get page. The right title button slides the get page over the
 * list as a back-stack entry, and a back-stack listener flips the button's visibility on every
 * push or pop. Activity results are also handed to ShareHelper.
 */
package com.zalvafen.vhealth.ui.activities.coupon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.util.ShareHelper;
import com.zalvafen.vhealth.ui.fragments.coupon.CouponGetFragment;
import com.zalvafen.vhealth.ui.fragments.coupon.CouponListFragment;

public class CouponActivity extends SuperActivity implements View.OnClickListener{

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * These instances are replaced in initBody, so the listener and every transaction use the ones
     * created there.
     */
    private CouponListFragment listFragment = new CouponListFragment();
    private CouponGetFragment getFragment = new CouponGetFragment();

    /**
     * Hides the right button, shows the notice, and replaces the container contents with the get
     * page without a back-stack entry, so Back then leaves the activity instead of returning to
     * the list.
     */
    @SuppressLint("CommitTransaction")
    private void showGetFragment(){
        if(rightButton != null) rightButton.setVisibility(View.GONE);
        getFragment.setNoticeHidden(false);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(listFragment);
        fragmentTransaction.replace(R.id.coupon_group, getFragment);
        fragmentTransaction.commit();
    }

    private CouponListFragment.EmptyListener listFragmentListener = new CouponListFragment.EmptyListener() {
        @SuppressLint("CommitTransaction")
        @Override
        public void onEmptyChanged(boolean isEm) {
            if(!isEm) showGetFragment();
        }
    };

    @Override
    protected void setRightButton(String s, int i, View.OnClickListener onClickListener) {
        super.setRightButton(s, i, onClickListener);
    }

    @Override
    protected void setTitleText(String s) {
        super.setTitleText(s);
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.coupon);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void initBody() {
        // Clicks on the right button are routed to onClick, where its R.id.btn_right case opens
        // the get page.
        setRightButton(getResources().getString(R.string.get_coupon), 0, this);
        listFragment = new CouponListFragment();
        getFragment = new CouponGetFragment();
        // A missing "coupon_count" defaults to 0, which leads to the get page.
        Bundle bundle = getIntent().getExtras(); int couponCount = bundle.getInt("coupon_count", 0);
        listFragment.setEmptyListener(listFragmentListener);

        fragmentManager = getSupportFragmentManager();
        // Visibility is toggled rather than set. Example: the button is visible, onClick pushes
        // the get page, and the change hides it; Back pops the entry and the next change shows it
        // again.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (rightButton.getVisibility() == View.GONE) rightButton.setVisibility(View.VISIBLE);
                else rightButton.setVisibility(View.GONE);
            }
        });

        // A non-zero count adds the list fragment as the first screen.
        if(couponCount != 0){
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.coupon_group, listFragment);
            fragmentTransaction.commit();
        }else{
            showGetFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.handleActivityResult(this, requestCode, resultCode, data);
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_right:
                EventTracker.onEvent(context, "PC_Receive");
                // The notice is hidden on this path, unlike showGetFragment, which shows it.
                getFragment.setNoticeHidden(true);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(listFragment);
                // Custom animations apply only to operations added after this call, so the add
                // below slides in but the hide above does not.
                fragmentTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out,
                        R.anim.slide_right_in, R.anim.slide_right_out);
                fragmentTransaction.add(R.id.coupon_group, getFragment);
                // The back-stack entry lets Back remove the get page and bring the list back.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
